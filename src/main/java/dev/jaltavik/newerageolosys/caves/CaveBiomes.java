/*
 * Decorates the underground air of one chunk by cave type, resolved from seed, biome lookup and
 * position for each 2x2x2 block of cells. One bottom-up sweep over every air cell at least 8
 * blocks below its column's heightmap top rewrites host floors, ceilings and walls, then rolls
 * features and flora for the cell. Pool sites, animal spots, dead-cave floors and spawn points are
 * gathered in a per-chunk Ctx during the sweep. Afterwards the pools are flooded and fauna
 * spawned, a ruin may be built on one dead floor, and dead mob groups are spawned last. Host
 * materials come from a lazily built static block set shared by every call.
 */
package dev.jaltavik.newerageolosys.caves;

import dev.jaltavik.newerageolosys.block.DirectionalFloraBlock;
import dev.jaltavik.newerageolosys.block.GeoFormationBlock;
import dev.jaltavik.newerageolosys.block.IcicleBlock;
import dev.jaltavik.newerageolosys.generator.Geo;
import dev.jaltavik.newerageolosys.generator.GeologicalChunkProcessor;
import dev.jaltavik.newerageolosys.registry.ModBlocks;
import dev.jaltavik.newerageolosys.registry.ModFlora;
import dev.jaltavik.newerageolosys.registry.ModFluids;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.MultifaceBlock;
import net.minecraft.world.level.block.PinkPetalsBlock;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * Underground cave-biome decoration.
 *
 * <p>One sweep per chunk visits every cave air cell and decorates it according to its
 * {@link CaveType}: floor, ceiling and wall surfaces, extra features and flora. Pools collected
 * during the sweep are flooded afterwards, then fauna is spawned and {@link CaveRuins} may build
 * on a dead-cave floor.
 */
public final class CaveBiomes {
    /**
     * Holds only static members; the private constructor keeps it from being instantiated.
     */
    private CaveBiomes() {}

    /**
     * Surface kind codes passed to surface() and compared there to choose per-kind odds and
     * blocks.
     */
    private static final int FLOOR = 0;
    private static final int CEIL = 1;
    private static final int WALL = 2;

    /** A pooled-fluid site collected during the sweep, flooded after every surface is laid. */
    static final class Pool {
        /**
         * The lowest liquid cell; the bed goes one block below it.
         */
        final BlockPos pos;
        /**
         * Number of liquid cells stacked upward from pos: 1 for sulfur and living pools, 2 for
         * geyser pools.
         */
        final int depth;
        final BlockState liquid;
        final BlockState bed;
        /**
         * Placed into air beside each liquid cell, skipping cells that belong to any pool.
         */
        final BlockState rim;
        /**
         * Together with a clay bed, lets placePools roll an axolotl for the pool.
         */
        final boolean water;

        Pool(BlockPos pos, int depth, BlockState liquid, BlockState bed, BlockState rim, boolean water) {
            this.pos = pos;
            this.depth = depth;
            this.liquid = liquid;
            this.bed = bed;
            this.rim = rim;
            this.water = water;
        }
    }

    /** Per-chunk sweep state threaded to the sub-passes. */
    static final class Ctx {
        final WorldGenLevel level;
        final ChunkAccess chunk;
        final Function<BlockPos, Holder<Biome>> biomes;
        final RandomSource random;
        /**
         * Noise fields built from the world seed, so the same seed gives the same patterns in
         * every chunk.
         */
        final Geo.N noise;
        /**
         * World X of the chunk's west edge; world X minus minX gives the local column index 0 to
         * 15.
         */
        final int minX;
        final int minZ;
        /**
         * Lowest build height of the level, the floor used by get(), set() and the sweep.
         */
        final int minY;
        final long seed;
        /**
         * Reused positions, so get() and set() do not allocate; each is overwritten by the next
         * call.
         */
        final BlockPos.MutableBlockPos readPos = new BlockPos.MutableBlockPos();
        final BlockPos.MutableBlockPos writePos = new BlockPos.MutableBlockPos();
        /**
         * Pool sites queued by floorSpecial, flooded by placePools after the sweep.
         */
        final List<Pool> pools = new ArrayList<>();
        final List<BlockPos> animalSpots = new ArrayList<>();
        /**
         * Ruin candidate positions, filled only from dead-cave floors.
         */
        final List<BlockPos> deadFloors = new ArrayList<>();
        final List<BlockPos> deadSpots = new ArrayList<>();
        final List<BlockPos> fungalSpots = new ArrayList<>();
        /**
         * Huge mushrooms grown so far in this chunk; fungalFloor stops growing them at 5.
         */
        int hugeMushrooms;

        Ctx(
                WorldGenLevel level,
                ChunkAccess chunk,
                RandomSource random,
                Function<BlockPos, Holder<Biome>> biomes
        ) {
            this.level = level;
            this.chunk = chunk;
            this.random = random;
            this.biomes = biomes;
            this.seed = level.getSeed();
            this.noise = Geo.noise(seed);
            this.minX = chunk.getPos().getMinBlockX();
            this.minZ = chunk.getPos().getMinBlockZ();
            this.minY = level.getMinBuildHeight();
        }

        /**
         * Reads straight from the chunk rather than the level; any Y outside the build range reads
         * as void air.
         */
        BlockState get(int x, int y, int z) {
            if (y < minY || y >= level.getMaxBuildHeight()) return Blocks.VOID_AIR.defaultBlockState();
            return chunk.getBlockState(readPos.set(x, y, z));
        }

        void set(int x, int y, int z, BlockState state) {
            // The bottom and top build layers are never written.
            if (y <= minY || y >= level.getMaxBuildHeight() - 1) return;
            level.setBlock(writePos.set(x, y, z), state, Block.UPDATE_CLIENTS); // no neighbor updates
        }

        void set(int x, int y, int z, Block block) {
            set(x, y, z, block.defaultBlockState());
        }

        /**
         * Asks the block's own survival rule, given the level and a fresh position, whether it can
         * stand at this cell.
         */
        boolean canSurvive(BlockState state, int x, int y, int z) {
            return state.canSurvive(level, new BlockPos(x, y, z));
        }

        /**
         * Writes only into air and only when the state can survive there; the return value reports
         * whether the write was issued.
         */
        boolean setIfSurvives(int x, int y, int z, BlockState state) {
            if (get(x, y, z).isAir() && canSurvive(state, x, y, z)) {
                set(x, y, z, state);
                return true;
            }
            return false;
        }

        /** True when the local column lies within this chunk. */
        boolean inside(int lx, int lz) {
            // Takes local coordinates; callers subtract minX and minZ first or pass lx and lz as
            // given.
            return lx >= 0 && lx <= 15 && lz >= 0 && lz <= 15;
        }
    }

    // ============================================================ Host detection

    private static volatile Set<Block> hosts;

    /** True for every cave shell material the sweep may decorate (cached at first use). */
    static boolean isHost(BlockState state) {
        // Reads the field once so the rest of the call uses one set even if another thread assigns
        // the field meanwhile.
        Set<Block> hs = hosts;
        // On first use the set is filled into a local and only then published, so the field never
        // holds a partly filled set; the deferred block lookups require block registration to be
        // complete by then.
        if (hs == null) {
            hs = new HashSet<>();
            // Only each mod stone family's base stone counts, plus every grass-covered and
            // snow-covered variant.
            for (ModBlocks.StoneFamily family : ModBlocks.stones().values()) {
                hs.add(family.stone().get());
            }
            for (DeferredBlock<Block> block : ModBlocks.grassCovered().values()) hs.add(block.get());
            for (DeferredBlock<Block> block : ModBlocks.snowCovered().values()) hs.add(block.get());
            hs.add(Blocks.STONE);
            hs.add(Blocks.DEEPSLATE);
            hs.add(Blocks.TUFF);
            hs.add(Blocks.GRANITE);
            hs.add(Blocks.DIORITE);
            hs.add(Blocks.ANDESITE);
            hs.add(Blocks.CALCITE);
            hs.add(Blocks.DRIPSTONE_BLOCK);
            hs.add(Blocks.BASALT);
            hs.add(Blocks.SMOOTH_BASALT);
            hosts = hs;
        }
        // Matches on the Block, so every state of a host block counts.
        return hs.contains(state.getBlock());
    }

    // ================================================================ Entry point

    /** Decorates a chunk of a live server level using its world-surface heightmap. */
    public static void decorate(ServerLevel level, int chunkX, int chunkZ, RandomSource random) {
        // Resolves the chunk from the server level and hands on the level-wide biome lookup and
        // the WORLD_SURFACE heightmap.
        decorate(level, level.getChunk(chunkX, chunkZ), random, Geo.biomes(level), Heightmap.Types.WORLD_SURFACE);
    }

    /**
     * Decorates one chunk. Only air cells at least 8 blocks below the given heightmap are visited;
     * {@code biomes} supplies the biome lookup used to resolve each cell's cave type.
     */
    public static void decorate(
            WorldGenLevel level,
            ChunkAccess chunk,
            RandomSource random,
            Function<BlockPos, Holder<Biome>> biomes,
            Heightmap.Types heightmap
    ) {
        Ctx ctx = new Ctx(level, chunk, random, biomes);

        // Heightmap top for each local column, indexed [lx][lz].
        int[][] surf = new int[16][16];
        // Starts at minY so an empty column cannot raise the section cutoff.
        int maxSurf = ctx.minY;

        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                // The chunk height query already gives the topmost block in the column.
                surf[lx][lz] = chunk.getHeight(heightmap, lx, lz);
                maxSurf = Math.max(maxSurf, surf[lx][lz]);
            }
        }

        // The cave type is resolved once per 2x2x2 cell of the chunk.
        Map<Integer, CaveType> typeCache = new HashMap<>();

        // Sections are walked in rising Y, which lets the cutoff below end the loop rather than
        // skip ahead.
        for (int si = 0; si < chunk.getSectionsCount(); si++) {
            // Section Y shifted by 4 is the block Y of the section's bottom, for example section
            // -4 starts at Y -64.
            int baseY = chunk.getSectionYFromSectionIndex(si) << 4;
            // Example: with the highest column at 70 the cutoff is 62; a section starting at 64
            // ends the loop, while one starting at 48 is still swept for cells up to each column's
            // own limit.
            if (baseY > maxSurf - 8) break; // the remaining sections are too close to the surface

            LevelChunkSection sec = chunk.getSection(si);
            // The section's palette test skips sections that cannot contain air at all.
            if (!sec.maybeHas(BlockState::isAir)) continue;

            for (int ly = 0; ly < 16; ly++) {
                int y = baseY + ly;
                // The two lowest layers are skipped: set() never writes minY, and floors here
                // would read from it.
                if (y <= ctx.minY + 1) continue;

                for (int lx = 0; lx < 16; lx++) {
                    for (int lz = 0; lz < 16; lz++) {
                        // Example: for a column whose heightmap value is 70, cells up to Y 62
                        // qualify.
                        if (y > surf[lx][lz] - 8) continue; // no caves this close to the surface
                        // The section state is read for the current cell, so blocks placed earlier
                        // in the sweep, such as mushroom stems grown upward, are no longer air and
                        // are skipped.
                        if (!sec.getBlockState(lx, ly, lz).isAir()) continue;

                        int x = ctx.minX + lx;
                        int z = ctx.minZ + lz;
                        // Y relative to minY halved sits above bit 6, lx/2 in bits 3 to 5 and lz/2
                        // in bits 0 to 2. Example: y -60 with minY -64, lx 5, lz 9 gives (2 << 6)
                        // | (2 << 3) | 4 = 148.
                        int key = (((y - ctx.minY) >> 1) << 6) | ((lx >> 1) << 3) | (lz >> 1);
                        CaveType type = typeCache.get(key);
                        if (type == null) {
                            // The first air cell visited in each 2x2x2 block decides the type for
                            // the whole block.
                            type = CaveRegions.typeAt(ctx.seed, ctx.biomes, x, y, z);
                            typeCache.put(key, type);
                        }
                        // Typeless caves get only the sparse ordinary decoration.
                        if (type == CaveType.NONE) {
                            decorateOrdinary(ctx, x, y, z, lx, lz);
                        } else {
                            decorateAir(ctx, type, x, y, z, lx, lz);
                        }
                    }
                }
            }
        }

        // Pools are flooded only after every surface is laid, so surface patches cannot overwrite
        // their beds, liquid or rims.
        placePools(ctx);
        spawnFauna(ctx);
        // At most one ruin attempt per chunk, at a uniformly chosen dead floor, taken 55% of the
        // time.
        if (!ctx.deadFloors.isEmpty() && random.nextFloat() < 0.55f) {
            BlockPos site = ctx.deadFloors.get(random.nextInt(ctx.deadFloors.size()));
            CaveRuins.tryBuild(ctx, site);
        }
        // Dead mobs come after the ruin attempt, so ruin blocks already stand when they are
        // placed.
        spawnDeadMobs(ctx);
    }

    // ============================================ Ordinary caves

    /** Sparse floor plants and ceiling growth for caves without a cave type. */
    private static void decorateOrdinary(Ctx ctx, int x, int y, int z, int lx, int lz) {
        RandomSource rand = ctx.random;
        // One roll drives both floor and ceiling choices. Only rolls of at most 0.055 do anything,
        // so about 5.5% of typeless cells are touched.
        float roll = rand.nextFloat();
        if (roll > 0.055f) return;

        BlockState below = ctx.get(x, y - 1, z);
        BlockState above = ctx.get(x, y + 1, z);

        // Floor plants use rolls below 0.034 (1.5% bush, 1.1% ash shroom, 0.8% brown mushroom);
        // each still has to pass setIfSurvives.
        if (isHost(below) && ctx.get(x, y, z).isAir()) {
            if (roll < 0.015f) {
                ctx.setIfSurvives(x, y, z, ModFlora.CAVE_BUSH.get().defaultBlockState());
            } else if (roll < 0.026f) {
                ctx.setIfSurvives(x, y, z, ModFlora.ASH_SHROOM.get().defaultBlockState());
            } else if (roll < 0.034f) {
                ctx.setIfSurvives(x, y, z, Blocks.BROWN_MUSHROOM.defaultBlockState());
            }
        }

        // Ceiling growth needs a sturdy downward face above. Its roll ranges lie above 0.040, so a
        // cell never gets both a floor plant and ceiling growth, and rolls from 0.034 to 0.040
        // place nothing.
        if (above.isFaceSturdy(ctx.level, new BlockPos(x, y + 1, z), Direction.DOWN) && ctx.get(x, y, z).isAir()) {
            if (roll > 0.040f && roll < 0.050f) {
                caveVines(ctx, x, y, z);
            } else if (roll >= 0.050f) {
                lichen(ctx, x, y, z);
            }
        }
    }

    // ============================================ Cave-type cells

    private static void decorateAir(Ctx ctx, CaveType type, int x, int y, int z, int lx, int lz) {
        // Floor and ceiling count only when the block below or above is a host; non-host
        // neighbours such as already placed moss are left alone.
        BlockState below = ctx.get(x, y - 1, z);
        BlockState above = ctx.get(x, y + 1, z);
        boolean floor = isHost(below);
        boolean ceil = isHost(above);

        // A floor consumed by floorSpecial gets neither a surface patch nor floor extras.
        if (floor && !floorSpecial(ctx, type, x, y, z, lx, lz)) {
            BlockState put = surface(ctx, type, FLOOR, x, y - 1, z);
            if (put != null) ctx.set(x, y - 1, z, put);
            // Runs even when surface() left the host in place, with a null placed floor.
            floorExtras(ctx, type, x, y, z, lx, lz, put);
        }
        if (ceil) {
            BlockState put = surface(ctx, type, CEIL, x, y + 1, z);
            if (put != null) ctx.set(x, y + 1, z, put);
            ceilExtras(ctx, type, x, y, z);
        }

        // Each horizontal host neighbour inside this chunk is a wall, so a cell with two walls
        // rolls wall patches and extras twice; walls in the neighbouring chunks are left alone.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            int nlx = lx + dir.getStepX();
            int nlz = lz + dir.getStepZ();
            if (!ctx.inside(nlx, nlz)) continue;
            int nx = x + dir.getStepX();
            int nz = z + dir.getStepZ();
            if (!isHost(ctx.get(nx, y, nz))) continue;
            BlockState put = surface(ctx, type, WALL, nx, y, nz);
            if (put != null) ctx.set(nx, y, nz, put);
            wallExtras(ctx, type, x, y, z, dir);
        }
    }

    /** Patch replacements for floor/ceiling/wall host blocks (null = leave the host). */
    private static BlockState surface(Ctx ctx, CaveType type, int kind, int x, int y, int z) {
        // A single roll per call is compared against stacked thresholds, so each branch's share is
        // the gap between consecutive bounds.
        RandomSource rand = ctx.random;
        float roll = rand.nextFloat();
        return switch (type) {
            case SULFUR -> {
                // Noise above 0.30 turns a sulfur patch into cinnabar, so the two minerals form
                // separate blobs.
                boolean red = ctx.noise.mass2.getValue(x / 14.0, y / 10.0, z / 14.0) > 0.30;
                Block block = ModBlocks.mineral(red ? "cinnabar" : "sulfur");
                // Odds of replacing the host: 80% on floors, 75% on ceilings, 55% on walls.
                float threshold = kind == FLOOR ? 0.80f : kind == CEIL ? 0.75f : 0.55f;
                yield roll < threshold ? block.defaultBlockState() : null;
            }
            case COLD -> {
                if (kind == FLOOR) {
                    // Floors: 8% packed ice, 52% snow block, 40% unchanged.
                    yield roll < 0.60f
                            ? (roll < 0.08f ? Blocks.PACKED_ICE : Blocks.SNOW_BLOCK).defaultBlockState() : null;
                }
                if (kind == CEIL) {
                    yield roll < 0.45f ? (roll < 0.12f ? Blocks.PACKED_ICE : Blocks.ICE).defaultBlockState() : null;
                }
                // Walls: 12% packed ice, 10% ice, 16% snow block, 62% unchanged.
                yield roll < 0.38f
                        ? (roll < 0.12f ? Blocks.PACKED_ICE : roll < 0.22f ? Blocks.ICE : Blocks.SNOW_BLOCK)
                                .defaultBlockState() : null;
            }
            case GEYSER -> {
                if (kind == FLOOR) {
                    // Below Y 0 the deepslate gold ore is used, matching the deepslate layer.
                    boolean deep = y < 0;
                    // Floor shares: 14% magma, 8% basalt, 5% blackstone, 10% gold ore, 4% raw
                    // gold, 0.5% gold block.
                    if (roll < 0.14f) yield Blocks.MAGMA_BLOCK.defaultBlockState();
                    if (roll < 0.22f) yield Blocks.BASALT.defaultBlockState();
                    if (roll < 0.27f) yield Blocks.BLACKSTONE.defaultBlockState();
                    if (roll < 0.37f) yield (deep ? Blocks.DEEPSLATE_GOLD_ORE : Blocks.GOLD_ORE).defaultBlockState();
                    if (roll < 0.41f) yield Blocks.RAW_GOLD_BLOCK.defaultBlockState();
                    if (roll < 0.415f) yield Blocks.GOLD_BLOCK.defaultBlockState();
                    yield null;
                }
                if (kind == CEIL) {
                    if (roll < 0.15f) yield Blocks.BASALT.defaultBlockState();
                    if (roll < 0.25f) yield (y < 0 ? Blocks.DEEPSLATE_GOLD_ORE : Blocks.GOLD_ORE).defaultBlockState();
                    if (roll < 0.28f) yield Blocks.RAW_GOLD_BLOCK.defaultBlockState();
                    yield null;
                }
                // Wall shares: 10% gold ore, 8% magma, 12% blackstone, 3% raw gold.
                if (roll < 0.10f) yield (y < 0 ? Blocks.DEEPSLATE_GOLD_ORE : Blocks.GOLD_ORE).defaultBlockState();
                if (roll < 0.18f) yield Blocks.MAGMA_BLOCK.defaultBlockState();
                if (roll < 0.30f) yield Blocks.BLACKSTONE.defaultBlockState();
                if (roll < 0.33f) yield Blocks.RAW_GOLD_BLOCK.defaultBlockState();
                yield null;
            }
            case LIVING -> {
                if (kind == FLOOR) {
                    if (roll < 0.45f) yield Blocks.GRASS_BLOCK.defaultBlockState();
                    if (roll < 0.70f) yield Blocks.MOSS_BLOCK.defaultBlockState();
                    if (roll < 0.78f) yield Blocks.COARSE_DIRT.defaultBlockState();
                    yield null;
                }
                if (kind == CEIL) yield roll < 0.22f ? Blocks.MOSS_BLOCK.defaultBlockState() : null;
                yield roll < 0.22f ? Blocks.MOSS_BLOCK.defaultBlockState() : null;
            }
            case DEAD -> {
                if (kind == FLOOR) {
                    if (roll < 0.16f) yield Blocks.GRAVEL.defaultBlockState();
                    if (roll < 0.24f) yield Blocks.COARSE_DIRT.defaultBlockState();
                    if (roll < 0.30f) yield Blocks.SOUL_SOIL.defaultBlockState();
                    if (roll < 0.305f) yield Blocks.BONE_BLOCK.defaultBlockState();
                    yield null;
                }
                // Dead ceilings are never patched, and walls only 5% of the time with gravel.
                yield kind == WALL && roll < 0.05f ? Blocks.GRAVEL.defaultBlockState() : null;
            }
            case CRYSTAL -> {
                // Floors and ceilings use 0.34 (26.52% calcite, then amethyst up to 34%); walls
                // use 0.30 (23.4% calcite, amethyst up to 30%, then budding amethyst up to 34%).
                float threshold = kind == WALL ? 0.30f : 0.34f;
                if (roll < threshold * 0.78f) yield Blocks.CALCITE.defaultBlockState();
                if (roll < threshold) yield Blocks.AMETHYST_BLOCK.defaultBlockState();
                if (kind == WALL && roll < threshold + 0.04f) yield Blocks.BUDDING_AMETHYST.defaultBlockState();
                yield null;
            }
            case FUNGAL -> kind == FLOOR
                    ? (roll < 0.55f ? Blocks.MYCELIUM.defaultBlockState()
                            : roll < 0.63f ? Blocks.PODZOL.defaultBlockState() : null)
                    : kind == CEIL
                            ? (roll < 0.05f ? Blocks.SHROOMLIGHT.defaultBlockState() : null)
                            : roll < 0.16f ? Blocks.MYCELIUM.defaultBlockState() : null;
            // Typeless and any other cave types keep their host blocks.
            default -> null;
        };
    }

    /**
     * Special floors that replace the normal surface patch: pools, ice seams, powder snow and
     * burning magma, chosen by the cave's noise fields.
     *
     * @return true when the floor column was consumed
     */
    private static boolean floorSpecial(Ctx ctx, CaveType type, int x, int y, int z, int lx, int lz) {
        RandomSource rand = ctx.random;
        // Pools and ice seams need a column one step inside every chunk edge, so their horizontal
        // neighbours stay in this chunk.
        boolean interior = lx >= 1 && lx <= 14 && lz >= 1 && lz <= 14;
        Geo.N n = ctx.noise;

        switch (type) {
            case SULFUR -> {
                // Sulfur pools need pl noise above 0.46 at scale 9 and air overhead; they are only
                // queued here and flooded by placePools.
                if (interior && n.pl.getValue(x / 9.0, z / 9.0) > 0.46 && ctx.get(x, y + 1, z).isAir()) {
                    boolean red = n.mass2.getValue(x / 14.0, y / 10.0, z / 14.0) > 0.30;
                    ctx.pools.add(new Pool(new BlockPos(x, y, z), 1,
                            ModFluids.SOURCE.get().defaultFluidState().createLegacyBlock(),
                            ModBlocks.GEYSER_VENT.get().defaultBlockState(),
                            ModBlocks.mineral(red ? "cinnabar" : "sulfur").defaultBlockState(), true));
                    return true;
                }
                return false;
            }
            case COLD -> {
                // The absolute value of the noise is small only near its zero crossing, so the
                // 0.045 test picks out thin winding seams.
                double ridge = Math.abs(n.fac.getValue(x / 38.0, z / 38.0));
                if (interior && ridge < 0.045) {
                    // Seam floors: 20% blue ice, 30% packed ice, 50% ice.
                    float roll = rand.nextFloat();
                    ctx.set(x, y - 1, z, roll < 0.20f ? Blocks.BLUE_ICE
                            : roll < 0.50f ? Blocks.PACKED_ICE : Blocks.ICE);
                    // The water pocket needs a host two below that is walled by non-air on all
                    // four sides inside this chunk.
                    if (isHost(ctx.get(x, y - 2, z)) && enclosed(ctx, x, y - 2, z)) {
                        ctx.set(x, y - 2, z, Blocks.WATER); // water pocket under the ice
                    }
                    return true;
                }
                // Powder snow drifts have no interior check; they replace the floor, a host below
                // it with more powder snow, and a host one further down with snow block.
                if (n.mass2.getValue(x / 13.0, y / 9.0, z / 13.0) > 0.38) {
                    ctx.set(x, y - 1, z, Blocks.POWDER_SNOW);
                    if (isHost(ctx.get(x, y - 2, z))) ctx.set(x, y - 2, z, Blocks.POWDER_SNOW);
                    if (isHost(ctx.get(x, y - 3, z))) ctx.set(x, y - 3, z, Blocks.SNOW_BLOCK);
                    return true;
                }
                return false;
            }
            case GEYSER -> {
                // Geyser pools are two cells deep, so both cells above the floor must be air.
                if (interior && n.fac2.getValue(x / 11.0, z / 11.0) > 0.52
                        && ctx.get(x, y + 1, z).isAir() && ctx.get(x, y + 2, z).isAir()) {
                    // The vent choice comes from a hash of seed and position, about one pool in
                    // nine, and does not draw from the random source.
                    boolean vent = Math.floorMod(Geo.mix(Geo.hash3D(ctx.seed, x, y, z, 28181)), 9) == 0;
                    ctx.pools.add(new Pool(new BlockPos(x, y, z), 2, Blocks.WATER.defaultBlockState(),
                            (vent ? ModBlocks.GEYSER_VENT.get() : Blocks.MAGMA_BLOCK).defaultBlockState(),
                            Blocks.BASALT.defaultBlockState(), true));
                    return true;
                }
                // Outside pools, strong pl noise makes burning magma floors; the fire only goes in
                // if it can survive.
                if (n.pl.getValue(x / 9.0, z / 9.0) > 0.52) {
                    ctx.set(x, y - 1, z, Blocks.MAGMA_BLOCK);
                    ctx.setIfSurvives(x, y, z, Blocks.FIRE.defaultBlockState());
                    return true;
                }
                return false;
            }
            case LIVING -> {
                if (interior && n.pl.getValue(x / 8.0, z / 8.0) > 0.56
                        && ctx.get(x, y + 1, z).isAir()) {
                    ctx.pools.add(new Pool(new BlockPos(x, y, z), 1, Blocks.WATER.defaultBlockState(),
                            Blocks.CLAY.defaultBlockState(), Blocks.MOSS_BLOCK.defaultBlockState(), true));
                    return true;
                }
                return false;
            }
            default -> {
                return false;
            }
        }
    }

    /** All four horizontal neighbours lie inside the chunk and are not air. */
    private static boolean enclosed(Ctx ctx, int x, int y, int z) {
        // Converts world coordinates back to local ones for the inside() test.
        int lx = x - ctx.minX;
        int lz = z - ctx.minZ;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            if (!ctx.inside(lx + dir.getStepX(), lz + dir.getStepZ())) return false;
            if (ctx.get(x + dir.getStepX(), y, z + dir.getStepZ()).isAir()) return false;
        }
        return true;
    }

    // ---------------------------------------------------------- floor features

    private static void floorExtras(
            Ctx ctx,
            CaveType type,
            int x,
            int y,
            int z,
            int lx,
            int lz,
            BlockState placedFloor
    ) {
        RandomSource rand = ctx.random;
        // One roll per cell is split into type-specific stacked ranges; the living and fungal
        // branches reuse it in their own helpers.
        float roll = rand.nextFloat();
        switch (type) {
            case SULFUR -> {
                // Sulfur floors: 2.8% spike, 2.7% blossom, 1.8% bush, 1.3% brown mushroom.
                if (roll < 0.028f) spike(ctx, x, y, z, false);
                else if (roll < 0.055f) ctx.setIfSurvives(x, y, z, ModFlora.SULFUR_BLOSSOM.get().defaultBlockState());
                else if (roll < 0.073f) ctx.setIfSurvives(x, y, z, ModFlora.CAVE_BUSH.get().defaultBlockState());
                else if (roll < 0.086f) ctx.setIfSurvives(x, y, z, Blocks.BROWN_MUSHROOM.defaultBlockState());
            }
            case COLD -> {
                // Snow layers are one to three deep.
                if (roll < 0.32f) {
                    BlockState snow = Blocks.SNOW.defaultBlockState()
                            .setValue(SnowLayerBlock.LAYERS, 1 + rand.nextInt(3));
                    ctx.setIfSurvives(x, y, z, snow);
                } else if (roll < 0.40f) ctx.setIfSurvives(x, y, z, ModFlora.FROST_BLOSSOM.get().defaultBlockState());
                else if (roll < 0.46f) ctx.setIfSurvives(x, y, z, ModFlora.CAVE_BUSH.get().defaultBlockState());
                else if (roll < 0.49f) placeIcicle(ctx.level, new BlockPos(x, y, z), Direction.UP, rand);
            }
            case GEYSER -> {
                // Fire needs the magma floor placed in this same call, not one already present.
                if (placedFloor != null && placedFloor.is(Blocks.MAGMA_BLOCK) && roll < 0.18f) {
                    ctx.setIfSurvives(x, y, z, Blocks.FIRE.defaultBlockState());
                } else if (roll < 0.25f) ctx.setIfSurvives(x, y, z, ModFlora.ASH_SHROOM.get().defaultBlockState());
                else if (roll < 0.31f) ctx.setIfSurvives(x, y, z, ModFlora.SULFUR_BLOSSOM.get().defaultBlockState());
            }
            case LIVING -> livingFloor(ctx, x, y, z, lx, lz, placedFloor, roll);
            case DEAD -> {
                // Cobwebs use set(), so they are placed without an air or survival check.
                if (roll < 0.05f) ctx.set(x, y, z, Blocks.COBWEB);
                else if (roll < 0.062f) {
                    BlockState skull = Blocks.SKELETON_SKULL.defaultBlockState()
                            .setValue(SkullBlock.ROTATION, rand.nextInt(16));
                    ctx.setIfSurvives(x, y, z, skull);
                } else if (roll < 0.072f) ctx.setIfSurvives(x, y, z, Blocks.DEAD_BUSH.defaultBlockState());
                // Ruin candidates are kept to columns 1 to 7 on both axes, 6% of the floors there.
                if (lx >= 1 && lx <= 7 && lz >= 1 && lz <= 7 && rand.nextFloat() < 0.06f) {
                    ctx.deadFloors.add(new BlockPos(x, y, z));
                }
                // About 1.2% of dead floors become points for dead mob groups, independent of what
                // was placed.
                if (rand.nextFloat() < 0.012f) ctx.deadSpots.add(new BlockPos(x, y, z));
            }
            case CRYSTAL -> {
                // Crystal floors: 11% upward amethyst bud, 7% orchid, 6% bellflower.
                if (roll < 0.11f) cluster(ctx, x, y, z, Direction.UP);
                else if (roll < 0.18f) ctx.setIfSurvives(x, y, z, ModFlora.CRYSTAL_ORCHID.get().defaultBlockState());
                else if (roll < 0.24f) ctx.setIfSurvives(x, y, z, ModFlora.CAVE_BELLFLOWER.get().defaultBlockState());
            }
            case FUNGAL -> fungalFloor(ctx, x, y, z, lx, lz, roll);
            default -> { }
        }
        // The depth-based flora runs for every floor cell after the type features and gives up if
        // the cell is no longer air.
        newFloorFlora(ctx, type, x, y, z, placedFloor);
    }

    private static void livingFloor(
            Ctx ctx,
            int x,
            int y,
            int z,
            int lx,
            int lz,
            BlockState floor,
            float roll
    ) {
        RandomSource rand = ctx.random;
        // Works only on grass or moss placed by this sweep, as passed in; existing grass does not
        // qualify.
        if (floor == null) return;
        boolean grass = floor.is(Blocks.GRASS_BLOCK);
        boolean moss = floor.is(Blocks.MOSS_BLOCK);
        if (!grass && !moss) return;

        // Shares of the roll: 34% carpet or short grass by floor, 13% fern, 7% bush, 5% flower, 5%
        // bellflower, 4% azalea, 2.5% petals.
        if (roll < 0.34f) {
            BlockState turf = moss ? Blocks.MOSS_CARPET.defaultBlockState() : Blocks.SHORT_GRASS.defaultBlockState();
            ctx.setIfSurvives(x, y, z, turf);
        } else if (roll < 0.47f) ctx.setIfSurvives(x, y, z, Blocks.FERN.defaultBlockState());
        else if (roll < 0.54f) ctx.setIfSurvives(x, y, z, ModFlora.CAVE_BUSH.get().defaultBlockState());
        else if (roll < 0.59f) {
            Block[] flowers = {
                    Blocks.DANDELION, Blocks.POPPY, Blocks.AZURE_BLUET, Blocks.OXEYE_DAISY,
                    Blocks.CORNFLOWER, Blocks.BLUE_ORCHID
            };
            ctx.setIfSurvives(x, y, z, flowers[rand.nextInt(flowers.length)].defaultBlockState());
        } else if (roll < 0.64f) ctx.setIfSurvives(x, y, z, ModFlora.CAVE_BELLFLOWER.get().defaultBlockState());
        else if (roll < 0.68f) {
            ctx.setIfSurvives(x, y, z, (rand.nextBoolean() ? Blocks.AZALEA : Blocks.FLOWERING_AZALEA).defaultBlockState());
        } else if (roll < 0.705f) {
            BlockState petals = Blocks.PINK_PETALS.defaultBlockState()
                    .setValue(PinkPetalsBlock.AMOUNT, 1 + rand.nextInt(4))
                    .setValue(PinkPetalsBlock.FACING, Direction.Plane.HORIZONTAL.getRandomDirection(rand));
            ctx.setIfSurvives(x, y, z, petals);
        }

        // Animal spots are rolled separately, 5% of grass floors, whether or not a plant was
        // placed.
        if (grass && rand.nextFloat() < 0.05f) ctx.animalSpots.add(new BlockPos(x, y, z));
    }

    private static void fungalFloor(
            Ctx ctx,
            int x,
            int y,
            int z,
            int lx,
            int lz,
            float roll
    ) {
        RandomSource rand = ctx.random;
        // Reads the floor back from the chunk, so mycelium or podzol already present counts as
        // well as patches just placed.
        BlockState floor = ctx.get(x, y - 1, z);
        if (!floor.is(Blocks.MYCELIUM) && !floor.is(Blocks.PODZOL)) return;

        // Shares of the roll: 6.5% red or brown mushroom, 4% glowcap, 3.5% ash shroom, 2% huge
        // mushroom attempt.
        if (roll < 0.065f) {
            ctx.setIfSurvives(x, y, z, (rand.nextBoolean()
                    ? Blocks.RED_MUSHROOM : Blocks.BROWN_MUSHROOM).defaultBlockState());
        } else if (roll < 0.105f) ctx.setIfSurvives(x, y, z, ModFlora.GLOWCAP.get().defaultBlockState());
        else if (roll < 0.140f) ctx.setIfSurvives(x, y, z, ModFlora.ASH_SHROOM.get().defaultBlockState());
        else if (roll < 0.160f && ctx.hugeMushrooms < 5 && lx >= 3 && lx <= 12 && lz >= 3 && lz <= 12
                && hugeMushroom(ctx, x, y, z)) {
            ctx.hugeMushrooms++;
        }

        // Mooshroom spots are 0.8% of mycelium floors, rolled apart from the plants.
        if (floor.is(Blocks.MYCELIUM) && rand.nextFloat() < 0.008f) {
            ctx.fungalSpots.add(new BlockPos(x, y, z)); // mooshroom site
        }
    }

    /** Stem + cap, grown only when the whole volume is air. @return true if grown */
    private static boolean hugeMushroom(Ctx ctx, int x, int y, int z) {
        RandomSource rand = ctx.random;
        // Height is 3 to 5 stem blocks.
        int height = 3 + rand.nextInt(3);
        // Checks the full volume first: the stem column, a radius-2 cap layer without corners (21
        // cells) at height, and a 3x3 top one above. Example: height 4 needs air from y to y+3,
        // the cap ring at y+4 and the top at y+5.
        for (int k = 0; k <= height + 1; k++) {
            int rad = k == height ? 2 : (k == height + 1 ? 1 : 0);
            for (int dx = -rad; dx <= rad; dx++) {
                for (int dz = -rad; dz <= rad; dz++) {
                    if (rad == 2 && Math.abs(dx) == 2 && Math.abs(dz) == 2) continue; // rounded rim
                    // Any non-air cell cancels the whole mushroom before anything is written.
                    if (!ctx.get(x + dx, y + k, z + dz).isAir()) return false;
                }
            }
        }
        // One cap block type is chosen for both cap layers.
        BlockState cap = (rand.nextBoolean() ? Blocks.RED_MUSHROOM_BLOCK
                : Blocks.BROWN_MUSHROOM_BLOCK).defaultBlockState();
        for (int k = 0; k < height; k++) ctx.set(x, y + k, z, Blocks.MUSHROOM_STEM);
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (Math.abs(dx) == 2 && Math.abs(dz) == 2) continue;
                ctx.set(x + dx, y + height, z + dz, cap);
            }
        }
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) ctx.set(x + dx, y + height + 1, z + dz, cap);
        }
        return true;
    }

    // --------------------------------------------------------- ceiling features

    private static void ceilExtras(
            Ctx ctx,
            CaveType type,
            int x,
            int y,
            int z
    ) {
        RandomSource rand = ctx.random;
        // One roll per ceiling cell, split in stacked ranges by type.
        float roll = rand.nextFloat();
        switch (type) {
            case SULFUR -> {
                // Sulfur ceilings: 4.5% hanging spike, 4% glow lichen, 5.5% lumivine of 2 to 5
                // blocks.
                if (roll < 0.045f) spike(ctx, x, y, z, true);
                else if (roll < 0.085f) lichen(ctx, x, y, z);
                else if (roll < 0.140f) lumivine(ctx, x, y, z, 2 + rand.nextInt(4), false);
            }
            case COLD -> {
                if (roll < 0.11f) placeIcicle(ctx.level, new BlockPos(x, y, z), Direction.DOWN, rand);
            }
            case LIVING -> {
                // Living ceilings: 8.5% cave vines, 3.5% lumivine, 3% spore blossom, 4% glow
                // lichen, 4% hanging roots.
                if (roll < 0.085f) caveVines(ctx, x, y, z);
                else if (roll < 0.120f) lumivine(ctx, x, y, z, 2 + rand.nextInt(6), rand.nextBoolean());
                else if (roll < 0.150f) ctx.setIfSurvives(x, y, z, Blocks.SPORE_BLOSSOM.defaultBlockState());
                else if (roll < 0.190f) lichen(ctx, x, y, z);
                else if (roll < 0.230f) ctx.setIfSurvives(x, y, z, Blocks.HANGING_ROOTS.defaultBlockState());
            }
            case DEAD -> {
                if (roll < 0.08f) ctx.set(x, y, z, Blocks.COBWEB);
            }
            case CRYSTAL -> {
                if (roll < 0.12f) cluster(ctx, x, y, z, Direction.DOWN);
            }
            case FUNGAL -> {
                if (roll < 0.028f) lichen(ctx, x, y, z);
                else if (roll < 0.055f) lumivine(ctx, x, y, z, 2 + rand.nextInt(5), true);
                else if (roll < 0.075f) ctx.setIfSurvives(x, y, z, Blocks.SPORE_BLOSSOM.defaultBlockState());
            }
            default -> { }
        }
        // The depth-based ceiling flora always follows and gives up if the cell was filled.
        newCeilingFlora(ctx, type, x, y, z);
    }

    // ------------------------------------------------------------ wall features

    private static void wallExtras(
            Ctx ctx,
            CaveType type,
            int x,
            int y,
            int z,
            Direction toWall
    ) {
        RandomSource rand = ctx.random;
        // toWall points from the air cell into the wall, so its opposite faces the cluster out of
        // the wall into the cave.
        if (type == CaveType.CRYSTAL && rand.nextFloat() < 0.06f) cluster(ctx, x, y, z, toWall.getOpposite());
        newWallFlora(ctx, type, x, y, z, toWall.getOpposite());
    }

    /**
     * Depth bands of 16 blocks, deeper means higher. Examples: Y 20 gives 0, Y 0 gives 1, Y -30
     * gives 3, Y -60 gives 5.
     */
    private static int depthTier(int y) {
        if (y >= 16) return 0;
        if (y >= -8) return 1;
        if (y >= -24) return 2;
        if (y >= -40) return 3;
        if (y >= -56) return 4;
        return 5;
    }

    /**
     * face is the direction pointing away from the support; it is applied only to blocks that have
     * the directional flora FACING property.
     */
    private static boolean plant(Ctx ctx, BlockPos pos, Block block, Direction face) {
        if (!ctx.get(pos.getX(), pos.getY(), pos.getZ()).isAir()) return false;
        BlockState state = block.defaultBlockState();
        if (state.hasProperty(DirectionalFloraBlock.FACING)) {
            state = state.setValue(DirectionalFloraBlock.FACING, face);
        }
        return ctx.setIfSurvives(pos.getX(), pos.getY(), pos.getZ(), state);
    }

    /**
     * Plants one block, then random-walks along the surface to grow a small patch of up to
     * {@code max} blocks within this chunk.
     *
     * @return the number of blocks placed
     */
    private static int surfacePatch(
            Ctx ctx,
            int x,
            int y,
            int z,
            Block block,
            Direction face,
            int max
    ) {
        int placed = 0;
        if (plant(ctx, new BlockPos(x, y, z), block, face)) placed++;
        // A patch grows only around a first block that stuck.
        if (placed == 0) return 0;

        int cx = x, cy = y, cz = z;
        // Example: max 3 gives 21 steps; the floor of 6 covers max 0.
        int attempts = Math.max(6, max * 7);
        for (int i = 0; i < attempts && placed < max; i++) {
            int nx = cx, ny = cy, nz = cz;
            // Floor and ceiling patches step one block in X or Z; wall patches step up or down, or
            // sideways along the wall, along X for walls facing north or south and along Z
            // otherwise.
            if (face == Direction.UP || face == Direction.DOWN) {
                if (ctx.random.nextBoolean()) nx += ctx.random.nextBoolean() ? 1 : -1;
                else nz += ctx.random.nextBoolean() ? 1 : -1;
            } else {
                if (ctx.random.nextBoolean()) ny += ctx.random.nextBoolean() ? 1 : -1;
                else if (face.getAxis() == Direction.Axis.Z) nx += ctx.random.nextBoolean() ? 1 : -1;
                else nz += ctx.random.nextBoolean() ? 1 : -1;
            }
            // A step leaving the chunk sends the walk back to the origin.
            if (!ctx.inside(nx - ctx.minX, nz - ctx.minZ)) {
                cx = x; cy = y; cz = z;
                continue;
            }
            if (plant(ctx, new BlockPos(nx, ny, nz), block, face)) {
                placed++; cx = nx; cy = ny; cz = nz;
            } else if (ctx.random.nextFloat() < 0.45f) {
                cx = x; cy = y; cz = z;
            }
        }
        return placed;
    }

    private static int garland(Ctx ctx, int x, int y, int z, Block block, int length) {
        int placed = 0;
        // Length is clamped to 1 to 7 blocks.
        int max = Math.min(7, Math.max(1, length));
        for (int k = 0; k < max; k++) {
            int py = y - k;
            // Grows straight down and stops at the first non-air cell or the first block that
            // cannot survive.
            if (!ctx.get(x, py, z).isAir() || !ctx.setIfSurvives(x, py, z, block.defaultBlockState())) break;
            placed++;
        }
        return placed;
    }

    /** Toxic ivy: hangs down from ceilings, runs along floors and climbs up or down walls. */
    private static boolean ivy(Ctx ctx, int x, int y, int z, Direction face, int length) {
        int placed = 0;
        // Length is clamped to 1 to 5 blocks.
        int max = Math.min(5, Math.max(1, length));
        // Floor ivy runs in one random horizontal direction; the UP fallback is used by the other
        // faces only as a placeholder.
        Direction floorStep = face == Direction.UP
                ? Direction.Plane.HORIZONTAL.getRandomDirection(ctx.random) : Direction.UP;
        // Wall ivy climbs up or down, chosen once for the whole run.
        int wallStep = ctx.random.nextBoolean() ? 1 : -1;
        for (int k = 0; k < max; k++) {
            int px = x;
            int py = y;
            int pz = z;
            if (face == Direction.DOWN) py -= k;
            else if (face == Direction.UP) {
                px += floorStep.getStepX() * k;
                pz += floorStep.getStepZ() * k;
            } else if (face.getAxis().isHorizontal()) {
                py += wallStep * k;
            }
            // Stops at the chunk edge or at the first failed plant, so runs are contiguous.
            if (!ctx.inside(px - ctx.minX, pz - ctx.minZ)
                    || !plant(ctx, new BlockPos(px, py, pz), ModFlora.TOXIC_IVY.get(), face)) break;
            placed++;
        }
        return placed > 0;
    }

    private static void newFloorFlora(
            Ctx ctx,
            CaveType type,
            int x,
            int y,
            int z,
            BlockState placedFloor
    ) {
        if (!ctx.get(x, y, z).isAir()) return;
        RandomSource rand = ctx.random;
        int tier = depthTier(y);
        // Chance per floor cell, peaking at 1% in tier 3. Example: a dead cave in tier 3 has 0.010
        // × 0.55 = 0.55%.
        float chance = switch (tier) {
            case 0 -> 0.004f;
            case 1 -> 0.006f;
            case 2 -> 0.009f;
            case 3 -> 0.010f;
            case 4 -> 0.008f;
            default -> 0.006f;
        };
        if (type == CaveType.DEAD) chance *= 0.55f;
        if (rand.nextFloat() >= chance) return;

        // The first matching branch wins; each branch's extra roll draws from the random source
        // even when it fails, and a failed roll falls through to the next branch.
        if (type == CaveType.COLD) {
            if (rand.nextBoolean()) {
                surfacePatch(ctx, x, y, z, ModFlora.CAVE_CLOVER.get(), Direction.UP, 2 + rand.nextInt(4));
            } else surfacePatch(ctx, x, y, z, ModFlora.FROST_BLOSSOM.get(), Direction.UP, 1 + rand.nextInt(3));
        } else if (type == CaveType.GEYSER && placedFloor != null
                && (placedFloor.is(Blocks.MAGMA_BLOCK) || placedFloor.is(Blocks.BASALT))
                && y < 8 && rand.nextFloat() < 0.70f) {
            surfacePatch(ctx, x, y, z, ModFlora.EMBER_LILY.get(), Direction.UP, 1 + rand.nextInt(3));
        } else if (type == CaveType.FUNGAL || (type == CaveType.NONE && tier >= 4
                && rand.nextFloat() < 0.22f)) {
            ctx.setIfSurvives(x, y, z, ModFlora.DEEP_MUSHROOM.get().defaultBlockState());
        } else if (type == CaveType.SULFUR && tier >= 3 && rand.nextFloat() < 0.16f) {
            ivy(ctx, x, y, z, Direction.UP, 2 + rand.nextInt(3));
        } else if (tier >= 5 && rand.nextFloat() < 0.24f) {
            ctx.setIfSurvives(x, y, z, ModFlora.DEEP_SPROUT.get().defaultBlockState());
        } else if (tier >= 4 && rand.nextFloat() < 0.18f) {
            surfacePatch(ctx, x, y, z, ModFlora.STAR_MOSS.get(), Direction.UP, 2 + rand.nextInt(4));
        } else if (tier >= 3 && rand.nextFloat() < 0.34f) {
            surfacePatch(ctx, x, y, z, ModFlora.CAVE_FERN.get(), Direction.UP, 2 + rand.nextInt(3));
        } else if (tier <= 2 && rand.nextFloat() < 0.55f) {
            surfacePatch(ctx, x, y, z, ModFlora.CAVE_CLOVER.get(), Direction.UP, 2 + rand.nextInt(4));
        } else {
            surfacePatch(ctx, x, y, z, ModFlora.CAVE_FERN.get(), Direction.UP, 2 + rand.nextInt(3));
        }
    }

    private static void newCeilingFlora(
            Ctx ctx,
            CaveType type,
            int x,
            int y,
            int z
    ) {
        if (!ctx.get(x, y, z).isAir()) return;
        RandomSource rand = ctx.random;
        int tier = depthTier(y);
        // Chance per ceiling cell: 1% in tiers 4 and 5, 0.7% in tiers 2 and 3, 0.4% nearer the
        // surface.
        float chance = tier >= 4 ? 0.010f : (tier >= 2 ? 0.007f : 0.004f);
        if (type == CaveType.DEAD) chance *= 0.45f;
        if (rand.nextFloat() >= chance) return;

        if (type == CaveType.COLD) {
            surfacePatch(ctx, x, y, z, ModFlora.FROST_LICHEN.get(), Direction.DOWN, 2 + rand.nextInt(4));
        } else if (type == CaveType.FUNGAL) {
            int len = 3 + rand.nextInt(4);
            if (rand.nextBoolean()) garland(ctx, x, y, z, ModFlora.SPORE_GARLAND.get(), len);
            else ivy(ctx, x, y, z, Direction.DOWN, len);
        } else if (type == CaveType.CRYSTAL && tier >= 4 && rand.nextFloat() < 0.45f) {
            surfacePatch(ctx, x, y, z, ModFlora.HANGING_MOSS.get(), Direction.DOWN, 2 + rand.nextInt(3));
        } else if (tier >= 5 && rand.nextFloat() < 0.30f) {
            surfacePatch(ctx, x, y, z, ModFlora.HANGING_MOSS.get(), Direction.DOWN, 2 + rand.nextInt(4));
        } else if (tier >= 3 && rand.nextFloat() < 0.50f) {
            surfacePatch(ctx, x, y, z, ModFlora.HANGING_MOSS.get(), Direction.DOWN, 2 + rand.nextInt(4));
        } else {
            // Anything not caught above hangs toxic ivy.
            ivy(ctx, x, y, z, Direction.DOWN, 2 + rand.nextInt(4));
        }
    }

    private static void newWallFlora(
            Ctx ctx,
            CaveType type,
            int x,
            int y,
            int z,
            Direction face
    ) {
        if (!ctx.get(x, y, z).isAir()) return;
        RandomSource rand = ctx.random;
        int tier = depthTier(y);
        // Chance per wall face: 0.8% in tiers 4 and 5, 0.6% in tiers 2 and 3, 0.35% nearer the
        // surface.
        float chance = tier >= 4 ? 0.008f : (tier >= 2 ? 0.006f : 0.0035f);
        if (type == CaveType.DEAD) chance *= 0.60f;
        if (rand.nextFloat() >= chance) return;

        if (type == CaveType.COLD) {
            surfacePatch(ctx, x, y, z, ModFlora.FROST_LICHEN.get(), face, 2 + rand.nextInt(4));
        } else if (type == CaveType.CRYSTAL) {
            // Crystal walls: 46% quartz lichen; otherwise star moss or stone lichen in tier 4 and
            // deeper, and stone lichen above that.
            if (rand.nextFloat() < 0.46f) {
                surfacePatch(ctx, x, y, z, ModFlora.QUARTZ_LICHEN.get(), face, 2 + rand.nextInt(4));
            } else if (tier >= 4 && rand.nextFloat() < 0.60f) {
                surfacePatch(ctx, x, y, z, ModFlora.STAR_MOSS.get(), face, 2 + rand.nextInt(4));
            } else if (tier >= 4) {
                surfacePatch(ctx, x, y, z, ModFlora.STONE_LICHEN.get(), face, 2 + rand.nextInt(4));
            } else surfacePatch(ctx, x, y, z, ModFlora.STONE_LICHEN.get(), face, 2 + rand.nextInt(4));
        } else if (type == CaveType.SULFUR) {
            // Sulfur walls favour toxic ivy in tier 3 and deeper, otherwise red root.
            if (tier >= 3 && rand.nextFloat() < 0.56f) ivy(ctx, x, y, z, face, 2 + rand.nextInt(4));
            else surfacePatch(ctx, x, y, z, ModFlora.RED_ROOT.get(), face, 2 + rand.nextInt(3));
        } else {
            if (tier >= 5 && rand.nextFloat() < 0.30f) {
                surfacePatch(ctx, x, y, z, ModFlora.STAR_MOSS.get(), face, 2 + rand.nextInt(4));
            } else if (tier >= 3 && rand.nextFloat() < 0.42f) ivy(ctx, x, y, z, face, 2 + rand.nextInt(3));
            else if (tier >= 2 && rand.nextFloat() < 0.54f) {
                surfacePatch(ctx, x, y, z, ModFlora.DEEP_MOSS.get(), face, 2 + rand.nextInt(5));
            } else surfacePatch(ctx, x, y, z, ModFlora.STONE_LICHEN.get(), face, 2 + rand.nextInt(4));
        }
    }

    // shared feature primitives

    /** A short sulfur formation chain rising from the floor or hanging from the ceiling. */
    private static void spike(Ctx ctx, int x, int y, int z, boolean hanging) {
        BlockPos pos = new BlockPos(x, y, z);
        Direction dir = hanging ? Direction.DOWN : Direction.UP;
        // Nothing is placed unless the formation check passes at this cell for the growth
        // direction.
        if (!GeologicalChunkProcessor.canPlaceFormation(ctx.level, pos, dir)) return;
        // Length is 1 to 3, cut to the free space reported for that direction.
        int len = Math.min(1 + ctx.random.nextInt(3), GeologicalChunkProcessor.freeLength(ctx.level, pos, hanging));
        if (len <= 0) return;
        // The formation placement gets a hash of seed and position with its own constant.
        GeologicalChunkProcessor.placeFormationChain(ctx.level, pos, dir, GeoFormationBlock.Material.SULFUR, len,
                Geo.hash3D(ctx.seed, x, y, z, 24321));
    }

    private static void lichen(Ctx ctx, int x, int y, int z) {
        // The UP face means the lichen sits on the underside of the block above, so it only
        // survives under a ceiling.
        BlockState state = Blocks.GLOW_LICHEN.defaultBlockState().setValue(MultifaceBlock.getFaceProperty(Direction.UP), true);
        ctx.setIfSurvives(x, y, z, state);
    }

    private static void caveVines(Ctx ctx, int x, int y, int z) {
        RandomSource rand = ctx.random;
        int len = 2 + rand.nextInt(5);
        int placed = 0;
        // Counts consecutive air cells going down, up to a planned length of 2 to 6.
        for (int k = 0; k < len && ctx.get(x, y - k, z).isAir(); k++) placed++;
        // Fewer than two free cells leaves nothing, so a vine always has a body piece and a head.
        if (placed < 2) return;
        // The berry flag is chosen once for the whole vine, 70% with berries.
        boolean berries = rand.nextFloat() < 0.70f;
        for (int k = 0; k < placed - 1; k++) {
            ctx.set(x, y - k, z, Blocks.CAVE_VINES_PLANT.defaultBlockState()
                    .setValue(BlockStateProperties.BERRIES, berries));
        }
        // The head block goes at the lowest counted cell, below the body pieces.
        ctx.set(x, y - (placed - 1), z, Blocks.CAVE_VINES.defaultBlockState()
                .setValue(BlockStateProperties.BERRIES, berries));
    }

    private static void lumivine(Ctx ctx, int x, int y, int z, int requestedLength, boolean extraGlow) {
        if (!ctx.get(x, y, z).isAir()) return;
        int placed = 0;
        // Requested length is capped at 8 blocks.
        int max = Math.min(requestedLength, 8);
        // Fills downward through consecutive air with set(), so no survival check applies to the
        // lumivine blocks.
        for (int k = 0; k < max && ctx.get(x, y - k, z).isAir(); k++) {
            ctx.set(x, y - k, z, ModFlora.LUMIVINE.get().defaultBlockState());
            placed++;
        }
        if (placed == 0 && extraGlow) {
            ctx.setIfSurvives(x, y, z, Blocks.GLOW_LICHEN.defaultBlockState()
                    .setValue(MultifaceBlock.getFaceProperty(Direction.UP), true));
        }
    }

    private static void cluster(Ctx ctx, int x, int y, int z, Direction facing) {
        RandomSource rand = ctx.random;
        float roll = rand.nextFloat();
        // Sizes: 30% full cluster, 25% large, 23% medium, 22% small bud.
        Block bud = roll < 0.30f ? Blocks.AMETHYST_CLUSTER
                : roll < 0.55f ? Blocks.LARGE_AMETHYST_BUD
                : roll < 0.78f ? Blocks.MEDIUM_AMETHYST_BUD : Blocks.SMALL_AMETHYST_BUD;
        ctx.setIfSurvives(x, y, z, bud.defaultBlockState().setValue(BlockStateProperties.FACING, facing));
    }

    /**
     * Places an icicle chain of one to four blocks growing in {@code dir} from a sturdy support,
     * with one random profile for the whole chain.
     */
    static void placeIcicle(LevelAccessor level, BlockPos pos, Direction dir, RandomSource random) {
        // Works on any LevelAccessor rather than Ctx, and writes with full updates instead of the
        // sweep's client-only flag.
        if (!level.getBlockState(pos).isAir()) return;
        BlockPos supportPos = pos.relative(dir.getOpposite());
        BlockState support = level.getBlockState(supportPos);
        // The support is the block behind the growth direction and must have a sturdy face toward
        // it.
        if (!support.isFaceSturdy(level, supportPos, dir)) return;

        int roll = random.nextInt(100);
        // Length odds: 55% one, 25% two, 14% three, 6% four.
        int length = roll < 55 ? 1 : roll < 80 ? 2 : roll < 94 ? 3 : 4;
        IcicleBlock.Profile profile = IcicleBlock.Profile.values()[
                random.nextInt(IcicleBlock.Profile.values().length)
        ];
        BlockPos.MutableBlockPos cursor = pos.mutable();
        for (int s = 0; s < length && level.getBlockState(cursor).isAir(); s++) {
            DripstoneThickness thickness;
            // The last piece is the tip and the one before it the frustum, then base first and
            // middle in between. Examples: length 4 gives base, middle, frustum, tip; length 3
            // gives base, frustum, tip; length 2 gives frustum, tip.
            if (length == 1 || s == length - 1) thickness = DripstoneThickness.TIP;
            else if (s == length - 2) thickness = DripstoneThickness.FRUSTUM;
            else if (s == 0) thickness = DripstoneThickness.BASE;
            else thickness = DripstoneThickness.MIDDLE;

            BlockState icicle = ModBlocks.ICICLE.get().defaultBlockState()
                    .setValue(IcicleBlock.VERTICAL_DIRECTION, dir)
                    .setValue(IcicleBlock.THICKNESS, thickness)
                    .setValue(IcicleBlock.PROFILE, profile)
                    .setValue(IcicleBlock.WATERLOGGED, false);
            // The chain stops at the first piece that cannot survive, or at the first non-air cell
            // per the loop condition.
            if (!icicle.canSurvive(level, cursor)) break;
            level.setBlock(cursor, icicle, Block.UPDATE_ALL);
            cursor.move(dir);
        }
        // The chain is passed to normalizeChain from its start whether or not every planned piece
        // was placed.
        IcicleBlock.normalizeChain(level, pos, dir);
    }

    // ------------------------------------------------------- pools + fauna

    private static void placePools(Ctx ctx) {
        if (ctx.pools.isEmpty()) return;
        // Packed positions of every liquid cell of every pool, used to keep rims off pool cells.
        java.util.Set<Long> cells = new java.util.HashSet<>();
        for (Pool pool : ctx.pools) {
            for (int d = 0; d < pool.depth; d++) cells.add(pool.pos.above(d).asLong());
        }
        // Beds and liquid for every pool are laid before any rim, so no rim can take a cell
        // another pool still has to fill.
        for (Pool pool : ctx.pools) {
            // The bed overwrites whatever is below the pool, including the host floor.
            ctx.set(pool.pos.getX(), pool.pos.getY() - 1, pool.pos.getZ(), pool.bed);
            for (int d = 0; d < pool.depth; d++) {
                BlockPos cellPos = pool.pos.above(d);
                // Only air cells receive liquid; a cell filled since the pool was queued stays as
                // it is.
                if (ctx.get(cellPos.getX(), cellPos.getY(), cellPos.getZ()).isAir()) {
                    ctx.set(cellPos.getX(), cellPos.getY(), cellPos.getZ(), pool.liquid);
                }
            }
        }
        for (Pool pool : ctx.pools) {
            for (int d = 0; d < pool.depth; d++) {
                BlockPos cellPos = pool.pos.above(d);
                for (Direction dir : Direction.Plane.HORIZONTAL) {
                    BlockPos n = cellPos.relative(dir);
                    if (cells.contains(n.asLong())) continue; // part of a pool; no rim needed
                    if (ctx.get(n.getX(), n.getY(), n.getZ()).isAir()) {
                        ctx.set(n.getX(), n.getY(), n.getZ(), pool.rim);
                    }
                }
            }
        }
        for (Pool pool : ctx.pools) {
            // Only clay-bed water pools, which come from living caves, roll the 10% axolotl.
            if (pool.water && pool.bed.is(Blocks.CLAY) && ctx.random.nextFloat() < 0.10f) {
                spawn(ctx.level, EntityType.AXOLOTL, pool.pos, true);
            }
        }
    }

    /**
     * Weighted pick list: cow, sheep, pig, chicken and rabbit appear twice, so each has 2 in 21,
     * and the other animals 1 in 21.
     */
    private static final EntityType<?>[] PEACEFUL = {
            EntityType.COW, EntityType.COW, EntityType.SHEEP, EntityType.SHEEP,
            EntityType.PIG, EntityType.PIG, EntityType.CHICKEN, EntityType.CHICKEN,
            EntityType.RABBIT, EntityType.RABBIT, EntityType.HORSE, EntityType.DONKEY,
            EntityType.LLAMA, EntityType.GOAT, EntityType.FOX, EntityType.CAT,
            EntityType.OCELOT, EntityType.PARROT, EntityType.ARMADILLO, EntityType.FROG,
            EntityType.BAT
    };

    /** Creates the entity and adds it with its passengers; null if it could not be created. */
    static Entity spawn(
            WorldGenLevel level,
            EntityType<?> type,
            BlockPos pos,
            boolean persistent
    ) {
        Entity entity = create(level, type, pos, persistent);
        if (entity == null) return null;
        level.addFreshEntityWithPassengers(entity);
        return entity;
    }

    /** Creates and positions the entity, finalizing mobs, without adding it to the level. */
    static Entity create(WorldGenLevel level, EntityType<?> type, BlockPos pos, boolean persistent) {
        // Created against the server level behind the world-gen level; null from the entity type
        // means it could not be created.
        Entity entity = type.create(level.getLevel());
        if (entity == null) return null;
        // Centred on the block in X and Z, standing at its Y, with a random yaw.
        entity.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
                level.getRandom().nextFloat() * 360f, 0f);
        if (entity instanceof Mob mob) {
            // Mobs are finalized as chunk-generation spawns without extra group data, then marked
            // persistent on request.
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), MobSpawnType.CHUNK_GENERATION, null);
            if (persistent) mob.setPersistenceRequired();
        }
        return entity;
    }

    private static void spawnFauna(Ctx ctx) {
        int spawned = 0;
        // Spots are tried in the order collected, which follows the bottom-up sweep, so once 6
        // animals stand, higher spots get none.
        for (BlockPos pos : ctx.animalSpots) {
            if (spawned >= 6) break;
            // Each spot is used half the time; only successful spawns count toward the cap.
            if (ctx.random.nextFloat() > 0.50f) continue;
            EntityType<?> type = PEACEFUL[ctx.random.nextInt(PEACEFUL.length)];
            if (spawn(ctx.level, type, pos, true) != null) spawned++;
        }
        int moo = 0;
        // At most two mooshrooms per chunk, each spot tried half the time.
        for (BlockPos pos : ctx.fungalSpots) {
            if (moo >= 2) break;
            if (ctx.random.nextFloat() > 0.50f) continue;
            if (spawn(ctx.level, EntityType.MOOSHROOM, pos, true) != null) moo++;
        }
    }

    private static void spawnDeadMobs(Ctx ctx) {
        int groups = 0;
        for (BlockPos pos : ctx.deadSpots) {
            // At most 8 groups per chunk, each spot taken 60% of the time.
            if (groups >= 8) break;
            if (ctx.random.nextFloat() > 0.60f) continue;
            CaveMobs.spawnDeadGroup(ctx.level, pos, ctx.random, true, false);
            // A group counts as soon as it is requested, whatever the spawn call produced.
            groups++;
        }
    }
}
