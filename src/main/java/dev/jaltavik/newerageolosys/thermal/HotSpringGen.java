/*
 * Plans hot-spring basins and paints them into chunks during world generation. generate maps each
 * chunk onto the 256-block cells it touches and fetches each cell's plan from a map keyed by seed
 * and cell, calling find on a miss; apply then writes only the part of the site inside that chunk.
 * find draws every random choice from one cell-seeded RandomSource: first a flat candidate spot,
 * then a spawn roll, then a water-depth grid built from a main funnel, satellite pools and
 * fissures. From that grid it derives the water level, a distance field and crust bands. apply
 * checks the real blocks in each column before it carves water, pool lining, rim walls and crust,
 * and it removes vegetation around the pools.
 */
package dev.jaltavik.newerageolosys.thermal;

import com.mojang.logging.LogUtils;

import dev.jaltavik.newerageolosys.block.TerrainSlabBlock;
import dev.jaltavik.newerageolosys.config.GeoConfig;
import dev.jaltavik.newerageolosys.generator.Geo;
import dev.jaltavik.newerageolosys.paleo.PaleoComplexGenerator;
import dev.jaltavik.newerageolosys.registry.ModBlocks;
import dev.jaltavik.newerageolosys.registry.ModThermal;
import dev.jaltavik.newerageolosys.volcano.VolcanoGen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.neoforged.neoforge.common.Tags;

/**
 * Hot-spring fields. Each 256-block cell may host one basin, planned once from a
 * 71×71 ground grid (flatness and biome checks, a jittered main funnel with
 * satellite pools and fissures) and cached; every chunk then paints only its own
 * slice of the shared {@link Site}.
 */
public final class HotSpringGen {
    private HotSpringGen() {}

    /**
     * Cells are indexed with floorDiv of block coordinates, and find places at most one site per
     * cell.
     */
    private static final int CELL = 256;
    /** Base spawn chance in percent, scaled by the biome weight. */
    private static final int BASE_PERCENT = 30;
    /**
     * The grid is SIZE × SIZE = 71 × 71 around the site centre. Index j stands for the offset (j %
     * SIZE - HALF, j / SIZE - HALF), so j = 0 is (-35, -35) and j = 2520 is the centre.
     */
    private static final int HALF = 35;
    private static final int SIZE = HALF * 2 + 1;
    /** Fissures stop at this distance from the basin centre. */
    private static final int WATER_REACH = 24;
    /**
     * Sea-level threshold for the candidate ground checks in find.
     */
    private static final int SEA = 63;
    /**
     * Salt passed to Geo.cellHash so this generator gets its own per-cell random stream.
     */
    private static final int SALT = 4738900;

    /**
     * Band values: 0 means no crust and 1–6 are heat bands. crustBlock treats SINTER (7) as its
     * geyserite/travertine/calcite mix.
     */
    private static final byte NONE = 0;
    private static final byte SINTER = 7;

    /** A planned spring: everything a chunk needs to paint its slice. */
    public record Site(int x, int z, int waterY, int[] ground, byte[] water, float[] dist, byte[] band,
                       int ventIdx) {
        /**
         * Maps world block coordinates to a grid index. It is only valid within HALF of the centre
         * on both axes, so callers must clip first: with x = 1000, bx = 965 gives column 0.
         */
        public int idx(int bx, int bz) {
            return (bz - z + HALF) * SIZE + (bx - x + HALF);
        }
    }

    /**
     * The seed is part of the key so worlds with different seeds never share a cached plan.
     */
    private record Key(long seed, int cx, int cz) {}

    /**
     * Failed cells are stored as Optional.empty, so a rejected cell is not planned again until
     * generate clears the map.
     */
    private static final Map<Key, Optional<Site>> CACHE = new ConcurrentHashMap<>();

    /**
     * Exclusion tags are checked first, so a biome tagged both ocean and snowy still returns 0. A
     * weight of 0 rules a point out, and the other weights scale the spawn chance in find.
     */
    private static float biomeWeight(Holder<Biome> b) {
        if (b.is(BiomeTags.IS_OCEAN) || b.is(BiomeTags.IS_RIVER) || b.is(BiomeTags.IS_BEACH)
            || b.is(BiomeTags.IS_NETHER) || b.is(BiomeTags.IS_END) || b.is(BiomeTags.IS_JUNGLE)
            || b.is(BiomeTags.IS_BADLANDS) || b.is(Tags.Biomes.IS_DESERT) || b.is(Tags.Biomes.IS_SWAMP)
            || b.is(Tags.Biomes.IS_MUSHROOM) || b.is(Tags.Biomes.IS_UNDERGROUND)) {
            return 0;
        }
        if (b.is(BiomeTags.IS_MOUNTAIN) || b.is(BiomeTags.IS_TAIGA)
            || b.is(Tags.Biomes.IS_SNOWY) || b.is(Tags.Biomes.IS_COLD_OVERWORLD)) return 2.0f;
        if (b.is(BiomeTags.IS_FOREST)) return 1.2f;
        return 0.7f;
    }

    private static Optional<Site> find(long seed, int cellX, int cellZ, PaleoComplexGenerator.Terrain terrain,
                                       Function<BlockPos, Holder<Biome>> biomes) {
        // Every later draw comes from this single stream in a fixed order. Adding, removing or
        // reordering a draw changes all the choices after it for the same seed and cell.
        RandomSource rng = RandomSource.create(Geo.cellHash(seed, cellX, cellZ, SALT) ^ 0x9e3779b97f4a7c15L);

        // 1) Candidate position: dry land, above sea level, fairly flat around the centre.
        int cx = 0, cz = 0;
        boolean ok = false;
        float weight = 0;
        for (int attempt = 0; attempt < 3 && !ok; attempt++) {
            // The centre is kept HALF + 6 = 41 blocks from the cell edges: nextInt(174) puts cx in
            // [cellX*256 + 41, cellX*256 + 214]. The ±35 grid therefore stays inside its own cell,
            // and sites from neighbouring cells cannot overlap.
            cx = cellX * CELL + HALF + 6 + rng.nextInt(CELL - 2 * (HALF + 6));
            cz = cellZ * CELL + HALF + 6 + rng.nextInt(CELL - 2 * (HALF + 6));
            int top = terrain.surface().applyAsInt(cx, cz) - 1;
            // The top block must lie in [66, 230], and floor() must equal surface() at the point;
            // otherwise this attempt is dropped.
            if (top < SEA + 3 || top > 230 || terrain.floor().applyAsInt(cx, cz) != top + 1) continue;
            weight = biomeWeight(biomes.apply(new BlockPos(cx, top, cz)));
            if (weight <= 0) continue;
            int lo = top, hi = top;
            boolean bad = false;
            // Sixteen samples on rings of radius 9 and 20 are taken, the outer ring rotated 0.4
            // rad. Each sample must be at least SEA + 1, pass the same floor test and have a
            // positive biome weight. The height spread over centre and samples must be at most 12.
            for (int ring = 0; ring < 2 && !bad; ring++) {
                int r = ring == 0 ? 9 : 20;
                for (int i = 0; i < 8; i++) {
                    double a = Math.PI * i / 4 + ring * 0.4;
                    int sx = cx + (int) Math.round(Math.cos(a) * r);
                    int sz = cz + (int) Math.round(Math.sin(a) * r);
                    int sy = terrain.surface().applyAsInt(sx, sz) - 1;
                    if (sy < SEA + 1 || terrain.floor().applyAsInt(sx, sz) != sy + 1
                        || biomeWeight(biomes.apply(new BlockPos(sx, sy, sz))) <= 0) {
                        bad = true;
                        break;
                    }
                    lo = Math.min(lo, sy);
                    hi = Math.max(hi, sy);
                }
            }
            if (!bad && hi - lo <= 12) ok = true;
        }
        if (!ok) return Optional.empty();

        // 2) Existence: per-cell roll weighted by biome; the wider band only passes near a volcano.
        double chance = BASE_PERCENT * weight;
        int roll = rng.nextInt(100);
        // Example: weight 0.7 gives chance 21 and an outer limit of min(92, 70.4). Rolls 0–20 pass
        // outright, rolls 21–70 pass only near a volcano, and 71+ fail. With weight 2.0 the limits
        // are 60 and 92.
        if (roll >= Math.min(92, chance * 2.4 + 20)) return Optional.empty();
        if (roll >= Math.min(92, chance)
            && !VolcanoGen.nearVolcano(seed, cx, cz, 420, terrain, biomes)) return Optional.empty();

        // 3) Raw ground grid for the planner.
        int[] ground = new int[SIZE * SIZE];
        final int fcx = cx, fcz = cz;
        // Each index is written by exactly one task, so the parallel fill needs no locking on the
        // array.
        IntStream.range(0, ground.length).parallel().forEach(j ->
            ground[j] = terrain.surface().applyAsInt(fcx + j % SIZE - HALF, fcz + j / SIZE - HALF) - 1);

        // 4) Basin: main funnel + satellite pools + fissure radicles.
        byte[] water = new byte[SIZE * SIZE];
        final double p1 = rng.nextDouble() * Math.PI * 2, p2 = rng.nextDouble() * Math.PI * 2;
        // The main funnel has radius 5–9 and depth 4–6 and is centred on the grid origin.
        int rm = 5 + rng.nextInt(5), dm = 4 + rng.nextInt(3);
        funnel(water, 0, 0, rm, dm, p1, p2);
        int satellites = rng.nextInt(4);
        for (int i = 0; i < satellites; i++) {
            double a = rng.nextDouble() * Math.PI * 2;
            // Satellite centres lie rm+3 to rm+9 from the centre. Their wobbly edges can still
            // touch the main funnel, and put keeps the deeper value wherever shapes overlap.
            double d = rm + 3 + rng.nextInt(7);
            funnel(water, (int) Math.round(Math.cos(a) * d), (int) Math.round(Math.sin(a) * d),
                2 + rng.nextInt(3), 2 + rng.nextInt(2), rng.nextDouble() * 6.28, rng.nextDouble() * 6.28);
        }
        int fissures = 1 + rng.nextInt(3);
        for (int f = 0; f < fissures; f++) {
            double a = rng.nextDouble() * Math.PI * 2;
            // Each fissure starts inside the main funnel at 0.6·rm and heads outward within ±0.3
            // rad. Its heading then wanders up to ±0.225 rad per step.
            double px = Math.cos(a) * rm * 0.6, pz = Math.sin(a) * rm * 0.6;
            double heading = a + (rng.nextDouble() - 0.5) * 0.6;
            int len = 10 + rng.nextInt(16);
            int baseDepth = 3 + rng.nextInt(3);
            double width = rng.nextBoolean() ? 0.9 : 1.5;
            for (int s = 0; s < len; s++) {
                px += Math.cos(heading);
                pz += Math.sin(heading);
                heading += (rng.nextDouble() - 0.5) * 0.45;
                if (Math.hypot(px, pz) > WATER_REACH) break;
                // The last four steps shrink. With len 12 and s = 10, taper is 0.5, which halves
                // the width and depth; depth never drops below 1.
                double taper = s < len - 4 ? 1.0 : (len - s) / 4.0;
                double hw = width * taper * (0.8 + 0.4 * rng.nextDouble());
                int d = Math.max(1, (int) Math.round(baseDepth * taper));
                // The square search box of half-size rr covers the disk of radius hw + 0.35 that
                // is stamped.
                int rr = (int) Math.ceil(hw + 0.5);
                for (int dz = -rr; dz <= rr; dz++) {
                    for (int dx = -rr; dx <= rr; dx++) {
                        int gx = (int) Math.round(px) + dx, gz = (int) Math.round(pz) + dz;
                        if (Math.hypot(gx - px, gz - pz) > hw + 0.35) continue;
                        put(water, gx, gz, d);
                    }
                }
            }
        }

        // 5) Realism gates: basin elevation = 30th percentile; water must stay in a
        //    constructible band around it, and reasonable minimum area.
        List<Integer> under = new ArrayList<>();
        // Collects the ground height under every water cell, which gives the distribution for the
        // water level.
        for (int i = 0; i < water.length; i++) if (water[i] > 0) under.add(ground[i]);
        if (under.size() < 20) return Optional.empty();
        Collections.sort(under);
        // 30th percentile: with 40 water cells, the sorted element at index 12 becomes waterY.
        int waterY = under.get((int) (under.size() * 0.3));
        int cells = 0;
        for (int i = 0; i < water.length; i++) {
            if (water[i] <= 0) continue;
            // Water is kept only where the ground lies between waterY - 2 and waterY + 6. For
            // waterY 80 that is ground 78–86.
            if (ground[i] < waterY - 2 || ground[i] > waterY + 6) water[i] = 0;
            else cells++;
        }
        if (cells < 20) return Optional.empty();

        // 6) Distance field (8-connect) from water cells.
        float[] dist = new float[SIZE * SIZE];
        // 1e9 stands in for infinity. Two chamfer passes follow, with cost 1 for straight steps
        // and 1.4142 for diagonal ones. The forward pass takes neighbours from the left and above,
        // and the backward pass from the right and below. Because the field is built after
        // trimming, rims follow only the water that was kept.
        for (int i = 0; i < dist.length; i++) dist[i] = water[i] > 0 ? 0 : 1e9f;
        for (int z = 0; z < SIZE; z++)
            for (int x = 0; x < SIZE; x++) {
                int i = z * SIZE + x;
                float d = dist[i];
                if (x > 0) d = Math.min(d, dist[i - 1] + 1);
                if (z > 0) {
                    d = Math.min(d, dist[i - SIZE] + 1);
                    if (x > 0) d = Math.min(d, dist[i - SIZE - 1] + 1.4142f);
                    if (x < SIZE - 1) d = Math.min(d, dist[i - SIZE + 1] + 1.4142f);
                }
                dist[i] = d;
            }
        for (int z = SIZE - 1; z >= 0; z--)
            for (int x = SIZE - 1; x >= 0; x--) {
                int i = z * SIZE + x;
                float d = dist[i];
                if (x < SIZE - 1) d = Math.min(d, dist[i + 1] + 1);
                if (z < SIZE - 1) {
                    d = Math.min(d, dist[i + SIZE] + 1);
                    if (x < SIZE - 1) d = Math.min(d, dist[i + SIZE + 1] + 1.4142f);
                    if (x > 0) d = Math.min(d, dist[i + SIZE - 1] + 1.4142f);
                }
                dist[i] = d;
            }

        // 7) Mineral crust bands by rim distance jittered with value noise.
        byte[] band = new byte[SIZE * SIZE];
        for (int dz = -HALF; dz <= HALF; dz++)
            for (int dx = -HALF; dx <= HALF; dx++) {
                int i = (dz + HALF) * SIZE + dx + HALF;
                if (water[i] > 0) continue;
                int wx = cx + dx, wz = cz + dz;
                // Coarse noise shifts the distance by up to ±1.6 and fine noise by up to ±0.65,
                // which makes the band edges ragged.
                double dd = dist[i]
                    + (vnoise(seed, wx * 0.21, wz * 0.21) - 0.5) * 3.2
                    + (vnoise(seed ^ 0x55aaL, wx * 0.7, wz * 0.7) - 0.5) * 1.3;
                // Bands step every 1.4 blocks of jittered distance: 3.0 gives band 3, 9.0 gives
                // SINTER and anything past 10 gives NONE. Water cells keep band 0.
                band[i] = dd <= 1.5 ? 1 : dd <= 2.9 ? 2 : dd <= 4.3 ? 3 : dd <= 5.7 ? 4
                    : dd <= 7.1 ? 5 : dd <= 8.5 ? 6 : dd <= 10 ? SINTER : NONE;
            }

        // 8) Vent: a deep centre pool gets a geyser six times in ten.
        int centre = (HALF) * SIZE + HALF;
        // The centre index is 2520. Because of the short-circuit, the random draw happens only
        // when the centre depth after trimming is at least 3.
        int vent = water[centre] >= 3 && rng.nextInt(10) < 6 ? centre : -1;

        LogUtils.getLogger().info("[NewEraGeolosys] hot spring field planned at {} {} (water y={}, {} water cells)",
            cx, cz, waterY, cells);
        return Optional.of(new Site(cx, cz, waterY, ground, water, dist, band, vent));
    }

    private static void funnel(byte[] water, int ox, int oz, int r, int maxDepth, double p1, double p2) {
        // ext covers the largest wobbled radius, about 1.22·r, with margin.
        int ext = (int) Math.ceil(r * 1.4) + 1;
        for (int dz = -ext; dz <= ext; dz++)
            for (int dx = -ext; dx <= ext; dx++) {
                double q = Math.hypot(dx, dz);
                double a = Math.atan2(dz, dx);
                // Three- and five-lobed sines keep rEff between about 0.78·r and 1.22·r.
                double rEff = r * (1.0 + 0.13 * Math.sin(3 * a + p1) + 0.09 * Math.sin(5 * a + p2));
                if (q >= rEff) continue;
                // Depth runs from maxDepth at q = 0 down to 1 at the rim.
                int depth = 1 + (int) Math.round((1 - q / rEff) * (maxDepth - 1));
                put(water, ox + dx, oz + dz, depth);
            }
    }

    private static void put(byte[] water, int gx, int gz, int depth) {
        // Offsets outside the grid are dropped. Depth only ever rises, so a shallower shape never
        // reduces a deeper one.
        if (Math.abs(gx) > HALF || Math.abs(gz) > HALF) return;
        int i = (gz + HALF) * SIZE + gx + HALF;
        if (depth > water[i]) water[i] = (byte) depth;
    }

    private static double lattice(long seed, int x, int z) {
        // floorMod keeps negative hashes non-negative, giving a value in [0, 1) in steps of
        // 1/10000.
        return Math.floorMod(Geo.mix(Geo.hash3D(seed, x, 0, z, 0x4E5A)), 10000L) / 10000.0;
    }

    /**
     * Value noise: the four corner lattice values are blended bilinearly with smoothstep weights
     * 3t² − 2t³. The result stays in [0, 1).
     */
    private static double vnoise(long seed, double fx, double fz) {
        int x0 = (int) Math.floor(fx), z0 = (int) Math.floor(fz);
        double tx = fx - x0, tz = fz - z0;
        tx = tx * tx * (3 - 2 * tx);
        tz = tz * tz * (3 - 2 * tz);
        double a = lattice(seed, x0, z0), b = lattice(seed, x0 + 1, z0);
        double c = lattice(seed, x0, z0 + 1), d = lattice(seed, x0 + 1, z0 + 1);
        double top = a + (b - a) * tx, bottom = c + (d - c) * tx;
        return top + (bottom - top) * tz;
    }

    // ---------------------------------------------------------------- generation

    public static void generate(WorldGenLevel level, ChunkAccess chunk, long seed,
                                PaleoComplexGenerator.Terrain terrain,
                                Function<BlockPos, Holder<Biome>> biomes) {
        if (!GeoConfig.hotSpringsEnabled()) return;
        int minX = chunk.getPos().getMinBlockX(), minZ = chunk.getPos().getMinBlockZ();
        // A 16-wide chunk spans at most two cells on each axis, so at most four cells are checked.
        for (int cx = Math.floorDiv(minX, CELL); cx <= Math.floorDiv(minX + 15, CELL); cx++)
            for (int cz = Math.floorDiv(minZ, CELL); cz <= Math.floorDiv(minZ + 15, CELL); cz++) {
                // The map is emptied whole once it holds more than 256 entries. Evicted cells are
                // planned again by find when a chunk needs them.
                if (CACHE.size() > 256) CACHE.clear();
                Optional<Site> site = CACHE.computeIfAbsent(new Key(seed, cx, cz), k ->
                    find(seed, k.cx(), k.cz(), terrain, biomes));
                if (site.isEmpty()) continue;
                Site s = site.get();
                // Skips the site when the chunk's 16 × 16 square does not intersect the site's ±35
                // square.
                if (minX + 15 < s.x() - HALF || minX > s.x() + HALF
                    || minZ + 15 < s.z() - HALF || minZ > s.z() + HALF) continue;
                apply(chunk, seed, s);
            }
    }

    /** Replaceable surface decoration: plants, trees, snow and terrain slabs. */
    private static boolean decor(BlockState s) {
        // Blocks holding fluid are never decoration, so water and lava are neither skipped nor
        // cleared as decoration.
        if (s.isAir() || !s.getFluidState().isEmpty()) return false;
        return s.canBeReplaced() || s.is(BlockTags.LEAVES) || s.is(BlockTags.LOGS)
            || s.is(BlockTags.FLOWERS) || s.is(BlockTags.SAPLINGS) || s.is(Blocks.SNOW)
            || s.getBlock() instanceof TerrainSlabBlock;
    }

    /**
     * The real ground under a column: the topmost solid, non-decoration block near
     * the worldgen estimate, or {@link Integer#MIN_VALUE} if that block holds fluid
     * or none is found.
     */
    private static int realGround(ChunkAccess chunk, int x, int z, int guess, BlockPos.MutableBlockPos p) {
        // Searches from guess + 4 down to guess − 6, clamped to keep a margin inside the build
        // height.
        int low = Math.max(chunk.getMinBuildHeight() + 3, guess - 6);
        for (int y = Math.min(chunk.getMaxBuildHeight() - 4, guess + 4); y >= low; y--) {
            BlockState s = chunk.getBlockState(p.set(x, y, z));
            if (s.isAir() || decor(s)) continue;
            // The first block that is neither air nor decoration decides the result. If it holds
            // fluid, apply skips the whole column.
            return s.getFluidState().isEmpty() ? y : Integer.MIN_VALUE;
        }
        return Integer.MIN_VALUE;
    }

    private static void apply(ChunkAccess chunk, long seed, Site site) {
        int minX = chunk.getPos().getMinBlockX(), minZ = chunk.getPos().getMinBlockZ();
        int x0 = Math.max(minX, site.x() - HALF), x1 = Math.min(minX + 15, site.x() + HALF);
        int z0 = Math.max(minZ, site.z() - HALF), z1 = Math.min(minZ + 15, site.z() + HALF);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        BlockState water = ModThermal.BLOCK.get().defaultBlockState();
        BlockState air = Blocks.AIR.defaultBlockState();
        int waterY = site.waterY();

        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++) {
                int i = site.idx(x, z);
                byte wd = site.water()[i], band = site.band()[i];
                if (wd <= 0 && band == NONE) continue;
                int gy = realGround(chunk, x, z, site.ground()[i], p);
                if (gy == Integer.MIN_VALUE) continue;

                if (wd > 0) {
                    // Water fills waterY − wd + 1 through waterY, which is wd blocks. With waterY
                    // 80 and wd 3 that is 78–80, and the lining goes at 77.
                    int bottom = waterY - wd;
                    // Clear above the water: terrain up to the ground, decoration above it.
                    int top = Math.max(gy, waterY) + 22;
                    // Up to the ground, everything is cleared so terrain above the water is cut
                    // away. Above the ground, only decoration is removed.
                    for (int y = waterY + 1; y <= Math.min(top, chunk.getMaxBuildHeight() - 2); y++) {
                        BlockState s = chunk.getBlockState(p.set(x, y, z));
                        if (s.isAir()) continue;
                        if (y > gy && !decor(s)) continue;
                        chunk.setBlockState(p, air, false);
                    }
                    for (int y = bottom + 1; y <= waterY; y++)
                        chunk.setBlockState(p.set(x, y, z), water, false);
                    // Pool lining under the water; the vent column gets a geyser vent.
                    BlockState lining = ModThermal.crust(wd >= 3 ? 0 : 1);
                    if (i == site.ventIdx()) lining = ModBlocks.GEYSER_VENT.get().defaultBlockState();
                    // If the ground lies below bottom, the air between gy + 1 and bottom is filled
                    // without replacing solid blocks. The bottom block itself is always written,
                    // which also covers ground at or above it.
                    for (int y = Math.min(gy + 1, bottom); y <= bottom; y++) {
                        if (y < bottom && !chunk.getBlockState(p.set(x, y, z)).isAir()) continue;
                        chunk.setBlockState(p.set(x, y, z), lining, false);
                    }
                    continue;
                }

                // Rim column.
                float dist = site.dist()[i];
                // The bank slopes down from the water: dist 1 gives waterY, dist 4 gives waterY −
                // 2 and dist 7 gives waterY − 5.
                int bankTop = waterY - Math.max(0, (int) Math.floor(dist - 1.5f));
                int top = gy;
                // A wall is built only where the terrain is lower than the bank line and within
                // 7.5 of the water.
                if (bankTop > gy && dist <= 7.5f) {
                    // Wall: solid from the terrain top up to a slope eased toward the edge.
                    for (int y = gy + 1; y <= bankTop; y++)
                        chunk.setBlockState(p.set(x, y, z), crustBlock(seed, band, x, y, z), false);
                    top = bankTop;
                } else {
                    chunk.setBlockState(p.set(x, gy, z), crustBlock(seed, band, x, gy, z), false);
                    // Within 3.4 of the water, the block under the top is also turned to crust if
                    // it is solid and holds no fluid.
                    if (dist < 3.4f && gy > 0) {
                        BlockState under = chunk.getBlockState(p.set(x, gy - 1, z));
                        if (!under.isAir() && under.getFluidState().isEmpty())
                            chunk.setBlockState(p, crustBlock(seed, band, x, gy - 1, z), false);
                    }
                    // Crust continues down into the bank near the water.
                    if (band <= 2 && gy > waterY)
                        for (int y = gy - 1; y >= Math.max(waterY - 3, chunk.getMinBuildHeight() + 3); y--) {
                            BlockState s = chunk.getBlockState(p.set(x, y, z));
                            if (s.isAir() || !s.getFluidState().isEmpty()) break;
                            chunk.setBlockState(p, crustBlock(seed, band, x, y, z), false);
                        }
                }
                // Vegetation: no trees growing through the field.
                boolean strict = dist <= 3.5f;
                for (int y = top + 1; y <= Math.min(top + 22, chunk.getMaxBuildHeight() - 2); y++) {
                    BlockState s = chunk.getBlockState(p.set(x, y, z));
                    if (s.isAir() || !decor(s)) continue;
                    boolean tree = s.is(BlockTags.LEAVES) || s.is(BlockTags.LOGS);
                    if (tree && !strict && !(dist <= 4.5f && s.is(BlockTags.LEAVES))) continue;
                    chunk.setBlockState(p, air, false);
                }
            }
    }

    private static BlockState crustBlock(long seed, byte band, int x, int y, int z) {
        // m is a per-position value from 0 to 99 that sets the block mix for that position.
        int m = (int) Math.floorMod(Geo.hash3D(seed, x, y, z, 0x5448), 100L);
        if (band >= 1 && band <= 6) {
            // Bands 1–6 map to heat 0–5. Band 3 turns m < 8 into sulfur, and m 8–13 fall through
            // to the hotter step. Other bands with heat above 0 drop one level when m < 14.
            int heat = band - 1;
            if (heat == 2 && m < 8) return ModBlocks.mineral("sulfur").defaultBlockState();
            if (heat > 0 && m < 14) heat--; // scattered hotter rock
            return ModThermal.crust(heat);
        }
        // Band 7: 60% geyserite, 26% travertine and 14% calcite.
        if (m < 60) return stone("geyserite", Blocks.CALCITE).defaultBlockState();
        if (m < 86) return stone("travertine", Blocks.CALCITE).defaultBlockState();
        return Blocks.CALCITE.defaultBlockState();
    }

    /**
     * Returns the fallback if no stone family is registered under the id or if the lookup throws.
     */
    private static Block stone(String id, Block fallback) {
        try {
            ModBlocks.StoneFamily f = ModBlocks.getStone(id);
            return f != null ? f.stone().get() : fallback;
        } catch (Throwable t) {
            return fallback;
        }
    }
}
