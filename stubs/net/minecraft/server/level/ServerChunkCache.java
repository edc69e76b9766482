// Stand-in for Minecraft's ServerChunkCache (the host is not available here).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.RandomState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

/**
 * The chunks of a server level. A chunk is made on first request: terrain, surface and carvers;
 * then decoration once its eight neighbours have terrain; then it becomes a {@link LevelChunk}
 * and ChunkEvent.Load is posted with isNewChunk true.
 */
public class ServerChunkCache extends ChunkSource {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final Map<Long, LevelChunk> loaded = new LinkedHashMap<>();
    private final Map<Long, ProtoChunk> protos = new HashMap<>();

    ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        this.level = level;
        this.generator = generator;
        this.randomState = generator.createRandomState(level.getSeed());
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public RandomState randomState() {
        return randomState;
    }

    @Override
    public LevelChunk getChunkNow(int x, int z) {
        return loaded.get(ChunkPos.asLong(x, z));
    }

    /** A chunk ticks when it and its eight neighbours are loaded, so ticks never make new chunks. */
    public boolean isTicking(int x, int z) {
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) if (getChunkNow(x + dx, z + dz) == null) return false;
        return true;
    }

    List<LevelChunk> loadedChunks() {
        return new ArrayList<>(loaded.values());
    }

    public LevelChunk getChunk(int x, int z) {
        long key = ChunkPos.asLong(x, z);
        LevelChunk chunk = loaded.get(key);
        if (chunk != null) return chunk;
        ChunkAccess made = generate(x, z, 2);
        if (made instanceof LevelChunk lc) return lc;
        protos.remove(key);
        chunk = new LevelChunk(level, (ProtoChunk) made);
        loaded.put(key, chunk);
        for (CompoundTag tag : ((ProtoChunk) made).getEntities()) addEntity(tag);
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, level, true));
        return chunk;
    }

    /** Spawns an entity saved in a proto chunk (loaded from its data), when its type is registered here. */
    private void addEntity(CompoundTag tag) {
        EntityType<?> type = Registry.root(Registries.ENTITY_TYPE).get(ResourceLocation.tryParse(tag.getString("id")));
        Entity e = type == null ? null : type.create(level);
        if (e == null) return;
        e.load(tag);
        level.addFreshEntity(e);
    }

    /** The chunk with at least the given steps done (1 terrain to carvers, 2 decoration), or the loaded chunk. */
    ChunkAccess generate(int x, int z, int status) {
        long key = ChunkPos.asLong(x, z);
        LevelChunk done = loaded.get(key);
        if (done != null) return done;
        ProtoChunk chunk = protos.get(key);
        if (chunk == null) {
            chunk = new ProtoChunk(new ChunkPos(x, z), level);
            protos.put(key, chunk);
        }
        if (chunk.status < 1) {
            chunk.status = 1;
            WorldGenRegion region = new WorldGenRegion(level, chunk);
            BiomeManager biomes = new BiomeManager(region, level.getSeed());
            generator.createBiomes(randomState, chunk);
            generator.fillFromNoise(randomState, chunk);
            generator.buildSurface(region, level.structureManager(), randomState, chunk);
            for (GenerationStep.Carving step : GenerationStep.Carving.values())
                generator.applyCarvers(region, level.getSeed(), randomState, biomes, level.structureManager(), chunk, step);
        }
        if (status >= 2 && chunk.status < 2) {
            chunk.status = 2;
            for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) generate(x + dx, z + dz, 1);
            generator.applyBiomeDecoration(new WorldGenRegion(level, chunk), chunk, level.structureManager());
        }
        return chunk;
    }
}
