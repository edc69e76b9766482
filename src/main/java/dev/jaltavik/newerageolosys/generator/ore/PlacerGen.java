package dev.jaltavik.newerageolosys.generator.ore;

import dev.jaltavik.newerageolosys.data.Data;
import dev.jaltavik.newerageolosys.generator.Geo;
import dev.jaltavik.newerageolosys.registry.ModBlocks;
import dev.jaltavik.newerageolosys.registry.ModPlacer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Placer deposits: turns shallow, water-covered gravel/sand beds into placer gravel/sand,
 * mostly where the rock underneath is auriferous.
 */
public final class PlacerGen {
    /** Auriferous-rock ids, built lazily once. */
    private static volatile Set<String> auriferous;

    private PlacerGen() {}

    /**
     * Rock ids that can feed a placer: the host rocks of gold/auricupride ores plus
     * quartzite, pegmatite and granite.
     */
    private static Set<String> auriferousRocks() {
        // Lazy init without a lock: concurrent first calls may each build the set, but every build
        // has the same contents, and the set is filled before the volatile write publishes it.
        Set<String> a = auriferous;
        if (a != null) {
            return a;
        }
        Set<String> s = new HashSet<>();
        for (String[] ore : Data.ORES) {
            // Only rows whose first element is "gold" or "auricupride" contribute, and only their
            // second element is taken.
            if (ore[0].equals("gold") || ore[0].equals("auricupride")) {
                s.add(ore[1]);
            }
        }
        s.add("quartzite");
        s.add("pegmatite");
        s.add("granite");
        auriferous = s;
        return s;
    }

    /** Smooth value-noise in [0,1]: corner hashes, smoothstep interpolation. */
    private static double noise(long seed, int x, int z, int cell, int salt) {
        // floorDiv keeps the fraction in [0,1) for negative coordinates too: x = -1 with cell 22
        // gives cx = -1 and fx = 21/22.
        int cx = Math.floorDiv(x, cell);
        int cz = Math.floorDiv(z, cell);
        double fx = (double) (x - cx * cell) / cell;
        double fz = (double) (z - cz * cell) / cell;
        // Smoothstep 3t² - 2t³ flattens the slope at cell edges: t = 0.25 becomes 0.15625, and t =
        // 0.5 stays 0.5.
        fx = fx * fx * (3 - 2 * fx);
        fz = fz * fz * (3 - 2 * fz);
        double a = cellValue(seed, cx, cz, salt);
        double b = cellValue(seed, cx + 1, cz, salt);
        double c = cellValue(seed, cx, cz + 1, salt);
        double d = cellValue(seed, cx + 1, cz + 1, salt);
        return (a + (b - a) * fx) * (1 - fz) + (c + (d - c) * fx) * fz;
    }

    private static double cellValue(long seed, int cx, int cz, int salt) {
        // floorMod keeps negative hashes in 0..9999, so corner values lie in [0, 0.9999].
        return Math.floorMod(Geo.cellHash(seed, cx, cz, salt), 10000L) / 10000.0;
    }

    /**
     * Replaces eligible gravel/sand bed blocks in a chunk with placer blocks.
     */
    public static void generate(ChunkAccess chunk, long seed) {
        int baseX = chunk.getPos().getMinBlockX();
        int baseZ = chunk.getPos().getMinBlockZ();
        BlockState placerGravel = ModPlacer.PLACER_GRAVEL.get().defaultBlockState();
        BlockState placerSand = ModPlacer.PLACER_SAND.get().defaultBlockState();
        int minY = chunk.getMinBuildHeight();
        BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();

        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int x = baseX + lx, z = baseZ + lz;
                // The bed is the top solid block under any water (a chunk's getHeight is the top
                // block itself); the water column above it must be 1..6 blocks deep.
                int surfaceY = chunk.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, lx, lz);
                int waterTop = chunk.getHeight(Heightmap.Types.WORLD_SURFACE_WG, lx, lz);
                int gap = waterTop - surfaceY;
                // Beds within 12 blocks of the build floor are skipped. This also keeps the
                // 10-deep rock scan below inside the world.
                if (gap < 1 || gap > 6 || surfaceY <= minY + 12) {
                    continue;
                }
                mpos.set(x, surfaceY, z); // the bed block
                BlockState bed = chunk.getBlockState(mpos);
                Block bedBlock = bed.getBlock();
                boolean gravel = bedBlock == Blocks.GRAVEL;
                boolean sand = bedBlock == Blocks.SAND || bedBlock == Blocks.RED_SAND;
                if (!gravel && !sand) {
                    continue;
                }

                // Only a bed with water directly above it.
                mpos.set(x, surfaceY + 1, z);
                // The gap may hold something other than water, so the block right above the bed is
                // checked.
                if (!chunk.getBlockState(mpos).is(Blocks.WATER)) {
                    continue;
                }
                // Patchy distribution via a coarse zone mask…
                double zone = noise(seed, x, z, 22, 0x504C41);
                // The zone salt differs from the per-block roll's salt, so the zone mask and the
                // roll are independent draws.
                if (zone < 0.60) {
                    continue;
                }
                // …and a much higher chance where the first rock below the bed is auriferous.
                boolean gold = false;
                // The scan starts at 2 because the block at surfaceY - 1 may itself be gravel or
                // sand and be converted below. The first rock found decides, even a non-auriferous
                // one. No rock within 10 blocks means not gold.
                for (int i = 2; i <= 10; i++) {
                    mpos.set(x, surfaceY - i, z);
                    String id = ModBlocks.rockIdAnyVariant(chunk.getBlockState(mpos).getBlock());
                    if (id != null) {
                        gold = auriferousRocks().contains(id);
                        break;
                    }
                }
                // A roll of 0.40 converts the bed over auriferous rock but not elsewhere.
                double richness = gold ? 0.85 : 0.06;
                // The roll hashes the world position with the seed, so the same chunk always gets
                // the same placers.
                long h = Geo.hash3D(seed, x, surfaceY, z, 0x504C42);
                if (Math.floorMod(h, 10000L) / 10000.0 >= richness) {
                    continue;
                }

                // Replace the bed with the matching placer block.
                mpos.set(x, surfaceY, z);
                chunk.setBlockState(mpos, gravel ? placerGravel : placerSand, false);
                // The block under the bed is converted too if it is gravel or sand.
                mpos.set(x, surfaceY - 1, z);
                Block under = chunk.getBlockState(mpos).getBlock();
                if (under == Blocks.GRAVEL) {
                    chunk.setBlockState(mpos, placerGravel, false);
                } else if (under == Blocks.SAND || under == Blocks.RED_SAND) {
                    chunk.setBlockState(mpos, placerSand, false);
                }
            }
        }
    }
}
