package dev.jaltavik.newerageolosys.caves;

import dev.jaltavik.newerageolosys.generator.Geo;

import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;

/**
 * Coherent underground regions. Space is warped by noise, then partitioned into coarse cells.
 * Each cell's type is derived deterministically from hash(seed, cell), the cell's depth and the
 * base temperature of the surface biome above the cell center, so a region stays the same across
 * chunks and reloads. Results are cached per seed.
 */
public final class CaveRegions {
    /** Region cell size in blocks. */
    public static final int CELL_XZ = 144;
    /**
     * Vertical region cell size in blocks.
     */
    public static final int CELL_Y = 96;

    private CaveRegions() {}

    /**
     * Region type per packed cell key, valid only for cacheSeed.
     */
    private static final ConcurrentHashMap<Long, CaveType> CACHE = new ConcurrentHashMap<>();
    /**
     * Starts at Long.MIN_VALUE so the first call with any other seed clears and claims the cache.
     */
    private static volatile long cacheSeed = Long.MIN_VALUE;

    public static CaveType typeAt(ServerLevel level, int x, int y, int z) {
        return typeAt(level.getSeed(), Geo.biomes(level), x, y, z);
    }

    public static CaveType typeAt(long seed, Function<BlockPos, Holder<Biome>> biomes,
                                  int x, int y, int z) {
        // Double-checked under the class lock; the cache is wiped whole, not trimmed, once it
        // passes 60000 entries or the seed changes.
        if (seed != cacheSeed || CACHE.size() > 60000) {
            synchronized (CaveRegions.class) {
                if (seed != cacheSeed || CACHE.size() > 60000) {
                    CACHE.clear();
                    cacheSeed = seed;
                }
            }
        }
        Geo.N n = Geo.noise(seed);
        // Warp space so region boundaries aren't axis-aligned.
        double wx = x + n.warpA.getValue(x / 90.0, y / 70.0, z / 90.0) * 30.0;
        double wy = y + n.warpB.getValue(x / 80.0, y / 60.0, z / 80.0) * 14.0;
        double wz = z + n.warpC.getValue(x / 90.0, y / 70.0, z / 90.0) * 30.0;
        // Flooring before floorDiv keeps negative positions in the lower cell, e.g. wx -0.5 gives
        // cell -1, not 0.
        int cx = Math.floorDiv((int) Math.floor(wx), CELL_XZ);
        int cy = Math.floorDiv((int) Math.floor(wy), CELL_Y);
        int cz = Math.floorDiv((int) Math.floor(wz), CELL_XZ);
        // 22 bits each for cx and cz and 20 for cy; masked cells only collide 4194304 cells apart,
        // far beyond the world border.
        long key = ((long) (cx & 0x3FFFFF) << 42) | ((long) (cz & 0x3FFFFF) << 20) | (cy & 0xFFFFFL);
        CaveType cached = CACHE.get(key);
        if (cached != null) return cached;
        CaveType t = decide(biomes, seed, cx, cy, cz);
        CACHE.put(key, t);
        return t;
    }

    public static CaveType typeAt(ServerLevel level, BlockPos pos) {
        return typeAt(level, pos.getX(), pos.getY(), pos.getZ());
    }

    private static CaveType decide(Function<BlockPos, Holder<Biome>> biomes,
                                   long seed, int cx, int cy, int cz) {
        // Cell center in blocks, e.g. cx -1 gives -144 + 72 = -72.
        int centerX = cx * CELL_XZ + CELL_XZ / 2;
        int centerZ = cz * CELL_XZ + CELL_XZ / 2;
        int centerY = cy * CELL_Y + CELL_Y / 2;
        // Climate of the surface biome above the cell center weights the type choice.
        float t = biomes.apply(new BlockPos(centerX, 64, centerZ)).value().getBaseTemperature();

        // Weights are indexed by ordinal and walked in enum order, so CaveType order decides which
        // type each roll picks.
        double[] w = new double[CaveType.values().length];
        w[CaveType.NONE.ordinal()] = 2.8;
        w[CaveType.COLD.ordinal()] = (t <= 0.25f ? 3.4 : t < 0.5f ? 0.6 : 0.0) * (centerY < -100 ? 0.45 : 1.0);
        w[CaveType.SULFUR.ordinal()] = centerY < 30 ? (t > 0.6f ? 1.8 : 0.9) : 0.0;
        w[CaveType.GEYSER.ordinal()] = centerY < 10 ? ((t > 0.6f ? 1.9 : 0.6) + (centerY < -60 ? 0.9 : 0.0)) : 0.0;
        w[CaveType.LIVING.ordinal()] = (centerY > -56 && centerY < 64) ? (t >= 0.3f ? 1.6 : 0.3) : 0.15;
        // DEAD needs a cell center below 40 and gains weight below -40.
        w[CaveType.DEAD.ordinal()] = centerY < 40 ? 1.1 + (centerY < -40 ? 0.7 : 0.0) : 0.0;
        w[CaveType.CRYSTAL.ordinal()] = centerY < 16 ? 0.9 : 0.2;
        w[CaveType.FUNGAL.ordinal()] = (centerY > -80 && centerY < 48) ? (t >= 0.5f ? 1.1 : 0.7) : 0.25;

        double total = 0.0;
        for (double v : w) total += v;
        long h = Geo.mix(Geo.hash3D(seed, cx, cy, cz, 0xCA7E));
        // r is uniform in [0, total) in 100000 steps, e.g. total 6.0 and a remainder of 50000
        // gives 3.0, which passes NONE (2.8) and lands on SULFUR.
        double r = (Math.floorMod(h, 100_000L) / 100_000.0) * total;
        for (int i = 0; i < w.length; i++) {
            r -= w[i];
            if (r < 0) return CaveType.values()[i];
        }
        // Reached only if rounding leaves r non-negative after the last weight; NONE's fixed 2.8
        // keeps total above zero.
        return CaveType.NONE;
    }
}
