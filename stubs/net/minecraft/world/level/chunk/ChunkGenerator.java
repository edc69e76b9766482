// Stand-in for Minecraft's ChunkGenerator (the host is not available here).
package net.minecraft.world.level.chunk;

import com.mojang.serialization.MapCodec;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Makes chunks in steps, in this order: biomes, terrain (fillFromNoise), surface, carvers (AIR
 * then LIQUID), then decoration, which places the features of the chunk's biomes.
 */
public abstract class ChunkGenerator {
    protected final BiomeSource biomeSource;

    protected ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    protected abstract MapCodec<? extends ChunkGenerator> codec();

    public BiomeSource getBiomeSource() {
        return biomeSource;
    }

    public int getSeaLevel() {
        return 63;
    }

    public RandomState createRandomState(long seed) {
        return new RandomState(seed, getSeaLevel());
    }

    public void createBiomes(RandomState randomState, ChunkAccess chunk) {
        chunk.fillBiomesFromNoise(q -> biomeSource.getNoiseBiome(q[0], q[1], q[2], randomState.sampler()));
    }

    public abstract void fillFromNoise(RandomState randomState, ChunkAccess chunk);

    public abstract void buildSurface(WorldGenRegion region, StructureManager structures, RandomState randomState, ChunkAccess chunk);

    public abstract void applyCarvers(WorldGenRegion region, long seed, RandomState randomState, BiomeManager biomeManager,
                                      StructureManager structures, ChunkAccess chunk, GenerationStep.Carving step);

    /** First free y above the generated terrain of the kind, before any feature is placed. */
    public abstract int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState);

    /** Places, step by step, each placed feature of the biomes in the chunk once, from the chunk's corner. */
    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
        int qx = chunk.getPos().x << 2, qz = chunk.getPos().z << 2;
        Set<Holder<Biome>> biomes = new LinkedHashSet<>();
        for (int qy = chunk.getMinBuildHeight() >> 2; qy < chunk.getMaxBuildHeight() >> 2; qy++)
            for (int i = 0; i < 16; i++) biomes.add(chunk.getNoiseBiome(qx + (i & 3), qy, qz + (i >> 2)));
        BlockPos origin = new BlockPos(chunk.getPos().getMinBlockX(), chunk.getMinBuildHeight(), chunk.getPos().getMinBlockZ());
        int index = 0;
        for (GenerationStep.Decoration step : GenerationStep.Decoration.values()) {
            Set<Holder<PlacedFeature>> features = new LinkedHashSet<>();
            for (Holder<Biome> b : biomes) features.addAll(b.value().getFeatures(step));
            for (Holder<PlacedFeature> f : features) {
                RandomSource random = RandomSource.create(level.getSeed() ^ chunk.getPos().toLong() * 341873128712L ^ (long) index++ * 132897987541L);
                f.value().placeWithBiomeCheck(level, this, random, origin);
            }
        }
    }
}
