// Stand-in for Minecraft's ServerLevel (the host is not available here).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.saveddata.DimensionDataStorage;

/** A level run by the server: chunks generated on demand by its generator, and the tick loop. */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final StructureManager structureManager = new StructureManager(this);
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private int rainTime = 12000;
    private int thunderTime = 12000;
    /** The last particles sent to clients, kept for the host to read (nothing renders them here). */
    public final List<ParticleOptions> sentParticles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, ChunkGenerator generator) {
        super(dimension, type, false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this, generator);
    }

    @Override
    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public long getSeed() {
        return server.getWorldSeed();
    }

    @Override
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunkSource.getChunk(chunkX, chunkZ);
    }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        return chunkSource.getChunkNow(chunkX, chunkZ) != null;
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    /** Where players (re)spawn: on top of the column at 0, 0. */
    public BlockPos getSharedSpawnPos() {
        // Always the top of column 0, 0 in this stub, unlike Minecraft, where the spawn point is
        // kept in the level data and can be changed.
        return new BlockPos(0, getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0);
    }

    @Override
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Fixed at normal difficulty with no inhabited time in this stub, whereas Minecraft
        // derives it from the world difficulty, the chunk's inhabited time and the moon phase.
        return new DifficultyInstance(Difficulty.NORMAL, dayTime, 0L, 1.0F);
    }

    /** Returns how many players are near enough to see the particles. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        // Particles are only recorded here, not sent to clients in packets; the returned count
        // still uses the 32-block range Minecraft applies to particles that are not forced.
        if (sentParticles.size() >= 1024) sentParticles.remove(0);
        sentParticles.add(particle);
        int n = 0;
        for (ServerPlayer p : players()) if (p.distanceToSqr(x, y, z) < 32 * 32) n++;
        return n;
    }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
        this.rainTime = raining ? weatherTime : clearTime;
        this.thunderTime = thundering ? weatherTime : clearTime;
    }

    /**
     * One game tick: time and weather, then in the ticking chunks (those whose neighbours are all
     * loaded) scheduled ticks, random ticks (randomTickSpeed per section), block entities, entities.
     */
    public void tick(BooleanSupplier hasTime) {
        gameTime++;
        if (getGameRules().getBoolean(GameRules.RULE_DAYLIGHT)) dayTime++;
        if (getGameRules().getBoolean(GameRules.RULE_WEATHER_CYCLE)) tickWeather();
        for (Ticks.Tick<Block> t : blockTicks.due(gameTime)) {
            if (!ticking(t.pos())) blockTicks.requeue(t);
            else if (getBlockState(t.pos()).is(t.type())) getBlockState(t.pos()).tick(this, t.pos(), random);
        }
        for (Ticks.Tick<Fluid> t : fluidTicks.due(gameTime)) {
            if (!ticking(t.pos())) fluidTicks.requeue(t);
            else if (getFluidState(t.pos()).is(t.type())) getFluidState(t.pos()).tick(this, t.pos());
        }
        int speed = getGameRules().getInt(GameRules.RULE_RANDOMTICKING);
        List<LevelChunk> chunks = chunkSource.loadedChunks();
        // Chunks tick here whenever their eight neighbours are loaded, whether or not any player
        // is near, unlike Minecraft, which ticks only chunks within a player's simulation range.
        chunks.removeIf(c -> !chunkSource.isTicking(c.getPos().x, c.getPos().z));
        for (LevelChunk c : chunks) tickChunk(c, speed);
        // Block entities tick before entities in this stub, while Minecraft ticks entities first.
        for (LevelChunk c : chunks) for (BlockEntity be : c.blockEntityList()) tickBlockEntity(be);
        for (Entity e : new ArrayList<>(entities)) if (!e.isRemoved() && ticking(e.blockPosition())) e.tick();
        entities.removeIf(Entity::isRemoved);
    }

    private boolean ticking(BlockPos pos) {
        return chunkSource.isTicking(pos.getX() >> 4, pos.getZ() >> 4);
    }

    private void tickWeather() {
        if (--thunderTime <= 0) {
            thundering = !thundering;
            thunderTime = thundering ? 3600 + random.nextInt(12000) : 12000 + random.nextInt(168000);
        }
        if (--rainTime <= 0) {
            raining = !raining;
            rainTime = raining ? 12000 + random.nextInt(12000) : 12000 + random.nextInt(168000);
        }
    }

    private void tickChunk(LevelChunk chunk, int speed) {
        int x0 = chunk.getPos().getMinBlockX(), z0 = chunk.getPos().getMinBlockZ();
        LevelChunkSection[] sections = chunk.getSections();
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].hasOnlyAir()) continue;
            int y0 = getSectionYFromSectionIndex(i) << 4;
            for (int n = 0; n < speed; n++) {
                BlockPos pos = new BlockPos(x0 + random.nextInt(16), y0 + random.nextInt(16), z0 + random.nextInt(16));
                BlockState s = sections[i].getBlockState(pos.getX(), pos.getY(), pos.getZ());
                if (s.isRandomlyTicking()) s.randomTick(this, pos, random);
                FluidState f = s.getFluidState();
                if (f.isRandomlyTicking()) f.randomTick(this, pos, random);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntity(BlockEntity be) {
        if (be.isRemoved()) return;
        BlockState state = getBlockState(be.getBlockPos());
        if (!(state.getBlock() instanceof EntityBlock eb)) return;
        BlockEntityTicker ticker = eb.getTicker(this, state, be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }
}
