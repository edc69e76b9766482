/*
 * Rewrites the surface of a freshly generated chunk into custom soil blocks column by column, then
 * may add one phosphate patch on a cave floor. generate finds each column's top soil block and
 * reads the biome path once per 4x4 cell. It then either freezes cold grass or dirt in place, or
 * asks pickUnderwater or pickLand for a soil name, which place turns into turf or earth blocks
 * from ModSoils. Each choice comes from smooth value noise keyed by the world seed and absolute
 * block coordinates, so the result does not depend on which chunk is being processed. The only
 * shared state is the rock-class cache, keyed by block.
 */
package dev.jaltavik.newerageolosys.soil;

import dev.jaltavik.newerageolosys.block.SoilTurfBlock;
import dev.jaltavik.newerageolosys.registry.ModSoils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Deterministic, noise-driven soil generation for a chunk.
 *
 * Rules (all deterministic value-noise, region-coherent):
 *   • PARENT ROCK — shungite, ultramafic, volcanic and calcareous rock below the surface
 *     give shungite, olivine, ash and chalky soils.
 *   • BIOMES — desert -> salt; jungle/bamboo -> laterite; swamp/mangrove -> peat or clayey;
 *     savanna -> red earth or sandy; badlands -> red earth or sandy; plains/meadow -> black;
 *     mountains/rivers -> pebble; forest/taiga/plains -> clayey.
 *   • FROST — cold biome grass/dirt patches become frozen soil, down to two blocks.
 *   • WATER — under a water column of depth <= 4 in rivers, swamps, mangroves and beaches
 *     the bed becomes silt.
 *   • PHOSPHATE CAVES — rare phosphate patches on dry cave floors.
 */
public final class SoilGen {
    private SoilGen() {}

    /**
     * Parent-rock classes returned by rockClass and compared in pickLand; ROCK_NONE means no rock
     * rule applies.
     */
    private static final int ROCK_NONE = 0;
    private static final int ROCK_CALC = 1;
    private static final int ROCK_VOLC = 2;
    private static final int ROCK_SHUNGITE = 3;
    private static final int ROCK_OLIVINE = 4;
    /**
     * Memoises rockClass per block so the prefix scan over the registry path runs once per block
     * type; being concurrent, the map can be shared by callers on different threads.
     */
    private static final Map<Block, Integer> ROCK_CLASS = new ConcurrentHashMap<>();

    /**
     * Matches the registry path, without namespace, by prefix in a fixed order: calcareous,
     * volcanic, shungite, then olivine-bearing. For example, basalt_bricks counts as volcanic,
     * while smooth_basalt matches no prefix and gives ROCK_NONE.
     */
    private static int rockClass(Block b) {
        return ROCK_CLASS.computeIfAbsent(b, k -> {
            String p = BuiltInRegistries.BLOCK.getKey(k).getPath();
            if (startsAny(p, "limestone", "chalk", "marble", "opoka", "marl", "travertine", "coquina",
                    "oolite", "calcarenite", "wackestone", "dolomite"))
                return ROCK_CALC;
            if (startsAny(p, "basalt", "pyroclastic_tuff", "ash_flow_tuff", "scoria", "pumice",
                    "ankaramite", "rhyodacite", "tuff", "blackstone"))
                return ROCK_VOLC;
            if (startsAny(p, "shungite")) return ROCK_SHUNGITE;
            if (startsAny(p, "peridotite", "serpentinite", "pyroxenite", "kimberlite"))
                return ROCK_OLIVINE;
            return ROCK_NONE;
        });
    }

    private static boolean startsAny(String p, String... keys) {
        for (String k : keys) if (p.startsWith(k)) return true;
        return false;
    }

    /**
     * Blocks treated as the soil top of a column; the surface search stops on them, and the
     * parent-rock scan skips them as soil rather than rock.
     */
    private static boolean isTop(BlockState s) {
        Block b = s.getBlock();
        return b == Blocks.GRASS_BLOCK || b == Blocks.DIRT || b == Blocks.COARSE_DIRT
                || b == Blocks.PODZOL || b == Blocks.MYCELIUM || b == Blocks.ROOTED_DIRT
                || b == Blocks.SAND || b == Blocks.RED_SAND || b == Blocks.GRAVEL
                || b == Blocks.CLAY || b == Blocks.MUD;
    }

    /**
     * Grass-covered tops; the badlands rule converts only these, so bare sand, gravel or dirt
     * there keeps its vanilla surface.
     */
    private static boolean isGrassy(Block b) {
        return b == Blocks.GRASS_BLOCK || b == Blocks.PODZOL || b == Blocks.MYCELIUM;
    }

    /** Hashes a lattice point to [0, 1). Chunk-independent. */
    private static double hash(long seed, int x, int z) {
        // Mixes seed and lattice coordinates with large multipliers and xor-shifts, and long
        // overflow wraps as part of the mixing; the low 24 bits over 2^24 give [0, 1), so 0x800000
        // maps to 0.5.
        long h = seed * -7046029254386353131L + x * -4417276706812531889L + z * 1609587929392839161L;
        h ^= h >>> 29;
        h *= -4658895280553007687L;
        h ^= h >>> 32;
        return (h & 0xFFFFFF) / (double) 0x1000000;
    }

    private static double vnoise(long seed, double x, double z) {
        // Floor picks the lattice cell for negative inputs too: x = -0.3 gives x0 = -1 and fx =
        // 0.7, so there is no seam at the origin.
        int x0 = (int) Math.floor(x), z0 = (int) Math.floor(z);
        double fx = x - x0, fz = z - z0;
        // Smoothstep 3t^2 - 2t^3 flattens the slope at cell edges: fx = 0.5 stays 0.5, while fx =
        // 0.25 becomes 0.15625.
        fx = fx * fx * (3 - 2 * fx);
        fz = fz * fz * (3 - 2 * fz);
        double a = hash(seed, x0, z0), b = hash(seed, x0 + 1, z0);
        double c = hash(seed, x0, z0 + 1), d = hash(seed, x0 + 1, z0 + 1);
        // Interpolates along x on rows z0 and z0 + 1, then blends the rows by fz; the result lies
        // between the corner hashes and so stays in [0, 1).
        return a + (b - a) * fx + ((c + (d - c) * fx) - (a + (b - a) * fx)) * fz;
    }

    /** Two noise octaves; scale = wavelength in blocks. */
    private static double n(long seed, int salt, int x, int z, double scale) {
        // A coarse octave at the given scale plus a finer one at 0.4 of it, weighted 0.65 and
        // 0.35, keeps the sum in [0, 1). The salt gives each rule its own field. With scale 20, x
        // = 30 samples the coarse lattice at 1.5 and the fine one at 3.75.
        return vnoise(seed + salt * 7919L, x / scale, z / scale) * 0.65
                + vnoise(seed + salt * 104729L, x / (scale * 0.4), z / (scale * 0.4)) * 0.35;
    }

    /**
     * Heightmaps are read with local coordinates 0..15, while block access, biome lookup and noise
     * use absolute coordinates; only the given chunk is written.
     */
    public static void generate(WorldGenLevel region, ChunkAccess chunk,
            Function<BlockPos, Holder<Biome>> biomes, long seed, Heightmap.Types hm) {
        ChunkPos cp = chunk.getPos();
        int minX = cp.getMinBlockX(), minZ = cp.getMinBlockZ();
        int minY = chunk.getMinBuildHeight();
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();

        // One slot per 4x4 cell, filled from the first column of that cell that has a soil top; an
        // empty string stands for a biome without a key and matches none of the name tests.
        final String[] biomeCache = new String[16]; // biome path per 4x4 column cell

        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int x = minX + lx, z = minZ + lz;
                // Find the standing surface: look upward past leaves and logs first, then
                // scan down through canopy, air and water to the top soil block.
                int surfaceA = chunk.getHeight(Heightmap.Types.WORLD_SURFACE_WG, lx, lz);
                int surfaceB = chunk.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, lx, lz);
                // The higher of the two heightmaps is the start hint; scanning begins 8 above it,
                // clamped to the top build layer.
                int surfaceHint = Math.max(surfaceA, surfaceB);
                int y = Math.min(chunk.getMaxBuildHeight() - 1, surfaceHint + 8);
                int steps = 0, water = 0;
                boolean found = false;
                // The downward scan stops 64 below the hint or at the world bottom, whichever is
                // higher, and after at most 80 steps.
                int lowerBound = Math.max(minY, surfaceHint - 64);

                // The upward probe catches soil sitting above the hint by passing over leaves,
                // logs, air, replaceable and non-occluding blocks; the first other block ends it
                // without a find.
                for (int probe = y + 1; probe < chunk.getMaxBuildHeight(); probe++) {
                    BlockState above = chunk.getBlockState(mp.set(x, probe, z));
                    if (isTop(above)) { y = probe; found = true; break; }
                    if (above.is(BlockTags.LEAVES) || above.is(BlockTags.LOGS) || above.isAir()
                            || above.canBeReplaced() || !above.canOcclude()) continue;
                    break; // a solid block occupies the column above
                }
                // Counts water blocks passed on the way down; two water blocks above sand give
                // water = 2, while leaves or air in between are skipped without counting.
                while (!found && y >= lowerBound && steps++ < 80) {
                    BlockState s = chunk.getBlockState(mp.set(x, y, z));
                    if (isTop(s)) { found = true; break; }
                    if (s.getFluidState().is(FluidTags.WATER)) { water++; y--; continue; }
                    // tree canopy / non-solid blocks: skip down through them
                    if (s.is(BlockTags.LEAVES) || s.isAir() || s.canBeReplaced() || !s.canOcclude()) {
                        y--; continue;
                    }
                    // Any other solid block, such as stone, means the column has no soil top and
                    // is left untouched.
                    break;
                }
                if (!found) continue;

                // Maps the column to a cell: lx = 5, lz = 13 gives 1 * 4 + 3 = cell 7.
                int cell = (lx >> 2) * 4 + (lz >> 2);
                if (biomeCache[cell] == null) {
                    biomeCache[cell] = biomes.apply(new BlockPos(x, y, z))
                            .unwrapKey().map(k -> k.location().getPath()).orElse("");
                }
                String biome = biomeCache[cell];

                BlockState top = chunk.getBlockState(mp.set(x, y, z));

                // cold biomes: grass/dirt patches become frozen soil, down to two blocks
                if (water == 0 && isColdSnowy(biome)
                        && (top.is(Blocks.GRASS_BLOCK) || top.is(Blocks.DIRT)
                            || top.is(Blocks.COARSE_DIRT) || top.is(Blocks.PODZOL))
                        && n(seed, 41, x, z, 26.0) > 0.40) {
                    // Freezing runs before any other rule and only on dry columns; the top is
                    // frozen, then at most two dirt-like blocks straight below, stopping at the
                    // first other block, so a podzol top over stone freezes only itself.
                    chunk.setBlockState(mp.set(x, y, z), ModSoils.FROZEN_SOIL.get().defaultBlockState(), false);
                    for (int d = 1; d <= 2; d++) {
                        BlockState sb = chunk.getBlockState(mp.set(x, y - d, z));
                        if (sb.is(Blocks.DIRT) || sb.is(Blocks.COARSE_DIRT) || sb.is(Blocks.GRASS_BLOCK)) {
                            chunk.setBlockState(mp, ModSoils.FROZEN_SOIL.get().defaultBlockState(), false);
                        } else break;
                    }
                    // A frozen column takes no further soil rule.
                    continue;
                }

                // water-kind rules -> silt
                String soil = null;
                // Any water above the top sends the column to the underwater rules only.
                if (water > 0) {
                    soil = pickUnderwater(biome, water, seed, x, z);
                } else {
                    soil = pickLand(chunk, mp, biome, top, x, y, z, seed);
                }
                if (soil == null) continue; // vanilla surface stays

                // The original top block is passed on so place can tell sandy profiles from earthy
                // ones.
                place(chunk, mp, x, y, z, soil, top, water > 0);
            }
        }

        // rare phosphate caves near occupiable floors
        phosphateCaves(chunk, seed, mp, minX, minZ, minY);
    }

    /**
     * Name tests on the biome path; peaks and slopes make paths such as jagged_peaks count as
     * cold, while grove must match exactly.
     */
    private static boolean isColdSnowy(String b) {
        return b.contains("snowy") || b.contains("frozen") || b.contains("ice_spikes")
                || b.contains("peaks") || b.contains("slopes") || b.equals("grove");
    }

    private static String pickUnderwater(String biome, int depth, long seed, int x, int z) {
        boolean ok = biome.contains("river") || biome.contains("swamp") || biome.contains("mangrove")
                || biome.contains("beach");
        // Silt is possible only under at most four water blocks in river, swamp, mangrove or beach
        // biomes; at depth 5 or in an ocean, null keeps the vanilla bed.
        if (!ok || depth > 4) return null;
        return n(seed, 31, x, z, 20.0) > 0.35 ? "silt" : null;
    }

    private static String pickLand(ChunkAccess chunk, BlockPos.MutableBlockPos mp, String biome,
            BlockState top, int x, int y, int z, long seed) {
        // parent rock: first non-soil, non-air block within 10 blocks below the surface
        int rc = ROCK_NONE;
        // Classifies the first block within ten below the top that is neither soil nor air, so
        // stone gives its class and water gives ROCK_NONE; if all ten are soil or air, rc stays
        // ROCK_NONE.
        for (int d = 1; d <= 10; d++) {
            BlockState s = chunk.getBlockState(mp.set(x, y - d, z));
            if (isTop(s) || s.isAir()) continue;
            rc = rockClass(s.getBlock());
            break;
        }

        // Name fragments for hilly biomes; this flag gates the olivine, chalky and pebble rules.
        boolean mountain = biome.contains("windswept") || biome.contains("peaks")
                || biome.contains("slopes") || biome.contains("stony") || biome.contains("grove")
                || biome.contains("hills") || biome.contains("meadow") || biome.contains("cherry");

        // --- parent-rock rules ---
        if (rc == ROCK_SHUNGITE && n(seed, 3, x, z, 18.0) > 0.35) return "shungite";
        // Rock rules come before every biome rule, so volcanic rock under a desert gives ash
        // rather than salt; olivine needs a mountain name or y above 80, and chalky needs one or y
        // above 75.
        if (rc == ROCK_OLIVINE && (mountain || y > 80) && n(seed, 4, x, z, 18.0) > 0.3) return "olivine";
        if (rc == ROCK_VOLC && n(seed, 5, x, z, 18.0) > 0.25) return "ash";
        if (rc == ROCK_CALC && (mountain || y > 75) && n(seed, 6, x, z, 18.0) > 0.3) return "chalky";

        // --- arid / tropical / wet biome rules ---
        if (biome.contains("desert")) return n(seed, 10, x, z, 40.0) > 0.68 ? "salt" : null;
        // Each biome branch returns its answer, null included, so a jungle or desert column never
        // falls through to the patch rules; the desert threshold of 0.68 on a 40-block field keeps
        // salt sparse.
        if (biome.contains("jungle") || biome.contains("bamboo")) {
            return n(seed, 11, x, z, 28.0) > 0.34 ? "laterite" : null;
        }
        if (biome.contains("swamp") || biome.contains("mangrove")) {
            // Peat takes the stronger field; where it fails, a second independent field may still
            // give clayey soil.
            double p = n(seed, 12, x, z, 22.0);
            if (p > 0.50) return "peat";
            return n(seed, 13, x, z, 22.0) > 0.40 ? "clayey" : null;
        }
        // Salts 14 and 15 are reused by the badlands branch, so savanna and badlands share the
        // same red-earth and sandy patterns.
        if (biome.contains("savanna")) {
            // red earth on plateaus and windswept savannas, sandy elsewhere
            if ((biome.contains("plateau") || biome.contains("windswept"))
                    && n(seed, 14, x, z, 26.0) > 0.45) return "red_earth";
            return n(seed, 15, x, z, 26.0) > 0.33 ? "sandy" : null;
        }
        if (biome.contains("badlands") || biome.contains("mesa")) {
            if (biome.contains("wooded") && n(seed, 14, x, z, 26.0) > 0.45) return "red_earth";
            // In badlands only grassy tops become sandy, and at a stricter 0.50 threshold than the
            // savanna's 0.33.
            return isGrassy(top.getBlock()) && n(seed, 15, x, z, 26.0) > 0.50 ? "sandy" : null;
        }

        // --- patch rules ---
        if ((biome.contains("plains") || biome.contains("meadow"))
                && n(seed, 16, x, z, 36.0) > 0.70) return "black";
        if ((mountain || biome.contains("river")) && n(seed, 17, x, z, 22.0) > 0.48) return "pebble";
        // Plains columns that miss black and pebble land here as well; above y 75 this branch is
        // skipped and null keeps the vanilla surface.
        if ((biome.contains("forest") || biome.contains("taiga") || biome.contains("plains")) && y <= 75) {
            return n(seed, 18, x, z, 30.0) > 0.60 ? "clayey" : null;
        }
        return null;
    }

    /** Convert the surface top + up to 3 blocks of eligible subsoil. Underwater the top
     *  gets the earth block instead of turf. */
    private static void place(ChunkAccess chunk, BlockPos.MutableBlockPos mp, int x, int y, int z,
            String soil, BlockState top, boolean underwater) {
        // Underwater beds get the earth block; on land, a turf block with a SNOWY property takes
        // it from whether the block above carries the snow tag.
        BlockState first = underwater ? ModSoils.earth(soil).defaultBlockState()
                : ModSoils.turf(soil).defaultBlockState();
        if (!underwater && first.hasProperty(SoilTurfBlock.SNOWY)) {
            first = first.setValue(SoilTurfBlock.SNOWY,
                    chunk.getBlockState(mp.set(x, y + 1, z)).is(BlockTags.SNOW));
        }
        chunk.setBlockState(mp.set(x, y, z), first, false);

        BlockState earth = ModSoils.earth(soil).defaultBlockState();
        boolean sandyTop = top.getBlock() == Blocks.SAND || top.getBlock() == Blocks.RED_SAND
                || top.getBlock() == Blocks.GRAVEL
                || top.getBlock() == Blocks.CLAY || top.getBlock() == Blocks.MUD;
        // Dirt-like subsoil always converts, while sand, gravel, clay and mud convert only when
        // the top was one of them; a sand top over sand gets three earth blocks, but a grass top
        // over sand gets only its turf.
        for (int d = 1; d <= 3; d++) {
            BlockState s = chunk.getBlockState(mp.set(x, y - d, z));
            Block b = s.getBlock();
            boolean dirt = b == Blocks.DIRT || b == Blocks.COARSE_DIRT || b == Blocks.PODZOL
                    || b == Blocks.ROOTED_DIRT || b == Blocks.MYCELIUM || b == Blocks.GRASS_BLOCK;
            boolean loose = b == Blocks.SAND || b == Blocks.RED_SAND || b == Blocks.GRAVEL
                    || b == Blocks.CLAY || b == Blocks.MUD;
            if (dirt || (sandyTop && loose)) chunk.setBlockState(mp, earth, false);
            else break;
        }
    }

    /** Rare phosphate patches on dry cave floors. */
    private static void phosphateCaves(ChunkAccess chunk, long seed, BlockPos.MutableBlockPos mp,
            int minX, int minZ, int minY) {
        // A per-chunk random seeded from the world seed and packed chunk position gives the same
        // decision on every run; one of six outcomes lets the chunk continue.
        RandomSource r = RandomSource.create(seed ^ chunk.getPos().toLong() * 2685821657736338717L ^ 0x50484F53L);
        if (r.nextInt(6) != 0) return;
        Block earth = ModSoils.earth("phosphate");
        // Up to twelve random columns are tried, and the first passing floor ends the method, so a
        // chunk gets at most one patch.
        for (int attempt = 0; attempt < 12; attempt++) {
            int lx = r.nextInt(16), lz = r.nextInt(16);
            int x = minX + lx, z = minZ + lz;
            // find a genuine cavity: air over a solid floor, at most at y 50
            int surface = chunk.getHeight(Heightmap.Types.WORLD_SURFACE_WG, lx, lz);
            // Scans down from 10 below the surface or from y 50, whichever is lower, to 8 above
            // the bottom: surface 70 starts at 50, surface 40 at 30.
            for (int y = Math.min(surface - 10, 50); y > minY + 8; y--) {
                BlockState floor = chunk.getBlockState(mp.set(x, y - 1, z));
                if (!chunk.getBlockState(mp.set(x, y, z)).isAir()
                        || !chunk.getBlockState(mp.set(x, y + 1, z)).isAir()) continue; // need a two-block air pocket
                if (!floor.canOcclude() || floor.getFluidState().is(FluidTags.WATER)) continue;
                // Bedrock floors are refused everywhere, while deepslate is refused only within 12
                // blocks of the bottom.
                if (floor.is(Blocks.BEDROCK) || floor.is(Blocks.DEEPSLATE) && y < minY + 12) continue;
                // patch: solid floor blocks with air above, within radius ~2 inside the chunk
                for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
                    // Radius test dx^2 + dz^2 <= 5 keeps 21 cells: the 5x5 square minus its four
                    // corners.
                    if (dx * dx + dz * dz > 5) continue;
                    // Offsets outside the chunk are dropped, since only this chunk is written.
                    if (lx + dx < 0 || lx + dx > 15 || lz + dz < 0 || lz + dz > 15) continue;
                    BlockState f = chunk.getBlockState(mp.set(x + dx, y - 1, z + dz));
                    // Each neighbour needs an occluding floor with one block of air above, not the
                    // centre's two.
                    if (!f.canOcclude() || !chunk.getBlockState(mp.set(x + dx, y, z + dz)).isAir()) continue;
                    if (f.is(Blocks.BEDROCK)) continue;
                    chunk.setBlockState(mp.set(x + dx, y - 1, z + dz), earth.defaultBlockState(), false);
                }
                // Returns after the first qualifying floor, even if some disc cells did not
                // convert.
                return;
            }
        }
    }
}
