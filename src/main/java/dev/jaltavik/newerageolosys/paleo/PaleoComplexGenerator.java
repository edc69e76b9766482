package dev.jaltavik.newerageolosys.paleo;

import com.mojang.logging.LogUtils;

import dev.jaltavik.newerageolosys.generator.Geo;

import java.util.function.IntBinaryOperator;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * Chunk-local generator for paleontological complexes: every origin chunk has
 * a deterministic 1-in-RARITY chance of holding one. A chunk builds every
 * complex whose origin lies within SEARCH_CHUNKS chunks of it, so it never
 * needs neighbour state. Terrain heights come from the {@link Terrain}
 * functions.
 */
public final class PaleoComplexGenerator {

    private PaleoComplexGenerator() {}

    /** 1 in RARITY origin chunks contain a complex. */
    public static final int RARITY = 520;

    /** Overworld surface/ocean-floor height as functions of (x,z). */
    public record Terrain(IntBinaryOperator surface, IntBinaryOperator floor) {

        /**
         * Heights come from the generator's base height, not from placed blocks. So every building
         * chunk sees the same terrain for a complex.
         */
        public static Terrain of(ChunkGenerator generator, LevelHeightAccessor level, RandomState randomState) {
            return new Terrain(
                    (x, z) -> generator.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, level, randomState),
                    (x, z) -> generator.getBaseHeight(x, z, Heightmap.Types.OCEAN_FLOOR_WG, level, randomState));
        }
    }

    /** Center, variant, hash and damage flag of one complex. */
    public record Plan(int x, int y, int z, int variant, long hash, boolean damaged) {}

    /** Number of site variants. */
    public static final int VARIANTS = 20;

    /** 9x9 chunk neighbourhood searched per building chunk. */
    private static final int SEARCH_CHUNKS = 4;

    /** Returns the origin chunk's hash if it holds a complex, otherwise -1. */
    public static long originHash(long seed, int chunkX, int chunkZ) {
        // Depends only on the seed and chunk coordinates, so every chunk computing it for the same
        // origin agrees.
        long hash = Geo.mix(Geo.hash3D(seed, chunkX, chunkZ, 11, 1346456645));
        // floorMod keeps negative hashes in range. A returned hash is never -1, because
        // floorMod(-1, 520) is 519, so -1 can mark "no complex".
        return Math.floorMod(hash, (long) RARITY) == 0L ? hash : -1L;
    }

    /** Variant index taken from the hash bits above bit 17. */
    public static int variantOf(long hash) {
        // The cast can yield a negative int, so floorMod keeps the index within 0 to VARIANTS - 1.
        return Math.floorMod((int) (hash >>> 17), VARIANTS);
    }

    /** Center, height and variant for an origin chunk; null where the terrain does not fit. */
    public static Plan plan(int chunkX, int chunkZ, long hash, Terrain terrain) {
        // Seeded from the hash alone, so the plan is the same whichever neighbouring chunk builds
        // it.
        RandomSource random = RandomSource.create(hash ^ 0x6a09e667f3bcc909L);
        // Center within two blocks of the chunk middle.
        int x = (chunkX << 4) + 8 + random.nextInt(5) - 2;
        int z = (chunkZ << 4) + 8 + random.nextInt(5) - 2;
        int variant = variantOf(hash);

        // Surface variants sit on the ground; buried ones at a random depth.
        int ground = terrain.surface().applyAsInt(x, z);
        int floor = terrain.floor().applyAsInt(x, z);
        int y;
        if (PaleoSites.isSurface(variant)) {
            // A surface above the ocean floor by more than one block means a water column.
            if (ground - floor > 1) return null; // under water
            if (ground < -30 || ground > 250) return null; // height out of range
            y = ground;
        } else {
            int lo = -80;
            // The complex is at least 30 blocks below the surface and never above y 20. Ground 40
            // gives y in -80..10. Ground below -50 gives null.
            int hi = Math.min(ground - 30, 20);
            if (hi < lo) return null; // no room below the surface
            y = lo + random.nextInt(hi - lo + 1);
        }

        // Ruins are always damaged; buried variants below 8 decay 38% of the time.
        boolean damaged = PaleoSites.isRuin(variant)
                || (!PaleoSites.isSurface(variant) && variant < 8
                    && Math.floorMod(hash >>> 29, 100L) < 38);
        return new Plan(x, y, z, variant, hash, damaged);
    }

    /** Generates every complex whose chunk neighbourhood touches {@code chunk}. */
    public static void generate(ChunkAccess chunk, long worldSeed, Terrain terrain) {
        int targetX = chunk.getPos().x;
        int targetZ = chunk.getPos().z;
        // 81 origin chunks are checked per chunk. A chunk more than SEARCH_CHUNKS away never
        // considers an origin, so a complex must stay within that reach.
        for (int oz = targetZ - SEARCH_CHUNKS; oz <= targetZ + SEARCH_CHUNKS; oz++) {
            for (int ox = targetX - SEARCH_CHUNKS; ox <= targetX + SEARCH_CHUNKS; ox++) {
                long hash = originHash(worldSeed, ox, oz);
                if (hash == -1L) continue;
                try {
                    Plan plan = plan(ox, oz, hash, terrain);
                    if (plan == null) continue;
                    PaleoKit kit = new PaleoKit(chunk, plan.x(), plan.y(), plan.z(), plan.hash(),
                            plan.damaged(), terrain.surface(), terrain.floor());
                    PaleoSites.build(kit, plan.variant(), plan.hash());
                } catch (RuntimeException e) {
                    LogUtils.getLogger().error("[NewEraGeolosys] paleo complex failed at chunk "
                            + ox + "," + oz + " (building chunk " + chunk.getPos() + ")", e);
                }
            }
        }
    }
}
