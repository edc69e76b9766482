package dev.jaltavik.newerageolosys.generator;

import dev.jaltavik.newerageolosys.registry.ModBlocks;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.common.Tags;

/**
 * Surface stone decoration per chunk, chosen by the biome at the chunk centre.
 *
 * <ul>
 *   <li>a <b>crust</b> of laterite (hot, humid biomes) or diamicite (cold lowlands) dithered into
 *       the rock just below its top;</li>
 *   <li>a few <b>boulders</b>, of glacial rocks in cold biomes and of the local province rock
 *       elsewhere.</li>
 * </ul>
 *
 * <p>Every number is derived from the seed and the chunk position.</p>
 */
public final class ErraticGen {

    private ErraticGen() {
    }

    // Glacial erratics: mostly diamicite plus far-travelled crystalline rocks.
    private static final String[] GLACIAL =
            {"diamicite", "diamicite", "diamicite", "white_granite", "white_granite",
             "black_granite", "gneiss", "gneiss", "white_gneiss", "orthogneiss", "gabbro",
             "conglomerate"};

    private static final String[] SED = {"limestone", "conglomerate", "gritstone", "breccia", "chalk"};
    private static final String[] MET = {"gneiss", "quartzite", "mica_schist", "white_gneiss", "slate"};
    private static final String[] PLU = {"white_granite", "black_granite", "syenite", "monzonite", "tonalite"};
    private static final String[] MAF = {"gabbro", "norite", "diabase", "black_gabbro", "white_gabbro"};
    private static final String[] VOL = {"rhyolite", "ash_flow_tuff", "scoria", "pumice", "trachyte"};

    public static void generate(ChunkAccess chunk, Function<BlockPos, Holder<Biome>> biomes, long seed) {
        int cx = chunk.getPos().x;
        int cz = chunk.getPos().z;
        // Block origin of the chunk. For cx = -3 this is -48.
        int minX = cx << 4;
        int minZ = cz << 4;
        int centreY = chunk.getHeight(Heightmap.Types.WORLD_SURFACE_WG, 8, 8);
        // One biome, sampled at the centre column's surface, decides the whole chunk.
        Holder<Biome> biome = biomes.apply(new BlockPos(minX + 8, centreY, minZ + 8));
        // no crust or boulders in oceans, rivers, deserts and badlands
        if (biome.is(BiomeTags.IS_OCEAN) || biome.is(BiomeTags.IS_RIVER)
                || biome.is(Tags.Biomes.IS_DESERT) || biome.is(Tags.Biomes.IS_BADLANDS)) {
            return;
        }
        float temp = biome.value().getBaseTemperature();
        boolean hotHumid = biome.is(BiomeTags.IS_JUNGLE) || biome.is(BiomeTags.IS_SAVANNA)
                || biome.is(Biomes.MANGROVE_SWAMP);
        // "mountain" by tag, not by terrain height
        boolean mountain = biome.is(Tags.Biomes.IS_MOUNTAIN) || biome.is(Tags.Biomes.IS_WINDSWEPT);
        boolean cold = temp < 0.25f;
        boolean taiga = biome.is(BiomeTags.IS_TAIGA);
        boolean forest = biome.is(BiomeTags.IS_FOREST);
        boolean coast = biome.is(Tags.Biomes.IS_BEACH) || biome.is(Tags.Biomes.IS_STONY_SHORES);

        // laterite in hot, humid biomes
        if (hotHumid) {
            crust(chunk, seed, "laterite", 60, 2, 9);
        } else if (cold && !mountain) {
            // till blanket on cold lowlands
            crust(chunk, seed, "diamicite", 40, 2, 7);
        }

        // boulder chance 1 in rarity: cold, taiga/forest, mountains, coasts; none elsewhere
        int rarity = cold ? 5 : (taiga || forest) ? 9 : mountain ? 10 : coast ? 14 : 0;
        if (rarity == 0) {
            return;
        }
        // Seeded only by the world seed and chunk position (salt 45079), so results repeat. Adding
        // or reordering any draw below changes every boulder.
        RandomSource random = RandomSource.create(Geo.mix(Geo.hash3D(seed, cx, cz, 0, 45079)));
        if (random.nextInt(rarity) != 0) {
            return;
        }
        // One boulder, or two with probability 1/3.
        int count = 1 + (random.nextInt(3) == 0 ? 1 : 0);
        for (int i = 0; i < count; i++) {
            boulder(chunk, seed, random, minX, minZ, cold);
        }
    }

    private static void boulder(ChunkAccess chunk, long seed, RandomSource random,
                                int minX, int minZ, boolean glacial) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int attempt = 0; attempt < 6; attempt++) {
            // Centres lie in 4..11. With the largest half-axis of 3, blocks span local 1..14 and
            // never leave the chunk.
            int lx = 4 + random.nextInt(8);
            int lz = 4 + random.nextInt(8);
            int y0 = chunk.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, lx, lz);
            // must sit on ground, never in water
            BlockState ground = chunk.getBlockState(p.set(minX + lx, y0, minZ + lz));
            // The ground block must be dry and count as ground. The block above must be air, snow
            // or replaceable and hold no fluid; p still points at y0 + 1 for the last three checks.
            if (!ground.getFluidState().isEmpty() || !isGround(ground)
                    || !chunk.getBlockState(p.set(minX + lx, y0 + 1, minZ + lz)).getFluidState().isEmpty()
                    || (!chunk.getBlockState(p).isAir()
                    && !chunk.getBlockState(p).is(Blocks.SNOW) && !chunk.getBlockState(p).canBeReplaced())) {
                continue;
            }
            int x = minX + lx;
            int z = minZ + lz;
            String[] pool = glacial ? GLACIAL : local(seed, x, z);
            Block main = rock(pool[random.nextInt(pool.length)]);
            Block accent = rock(pool[random.nextInt(pool.length)]);
            // An unknown main rock abandons the boulder with no further attempts. An unknown
            // accent just falls back to main.
            if (main == null) {
                return;
            }
            // Half-axes are a 1..3, b 1..2 and c 1..3. The +0.5 widens the ellipsoid, so with a =
            // 1 the offset dx = 1 gives 1/1.5 ≈ 0.67 and is kept.
            int a = 1 + random.nextInt(3);
            int b = 1 + random.nextInt(2);
            int c = 1 + random.nextInt(3);
            for (int dx = -a; dx <= a; dx++) {
                for (int dy = -b; dy <= b; dy++) {
                    for (int dz = -c; dz <= c; dz++) {
                        if ((double) dx * dx / (a * a + 0.5) + (double) dy * dy / (b * b + 0.5)
                                + (double) dz * dz / (c * c + 0.5) > 1.0) {
                            continue;
                        }
                        // The lift for b = 2 keeps the lowest layer at y0 - 1 in both cases, so a
                        // boulder sinks at most one block.
                        int y = y0 + dy + (b > 1 ? 1 : 0);
                        if (y < y0 - 1) {
                            continue;
                        }
                        p.set(x + dx, y, z + dz);
                        if (!replaceable(chunk.getBlockState(p))) {
                            continue;
                        }
                        // ~20% accent rock from the same pool
                        Block use = accent != null && random.nextInt(5) == 0 ? accent : main;
                        chunk.setBlockState(p, use.defaultBlockState(), false);
                    }
                }
            }
            // Stops after the first site that passes; at most 6 sites are tried.
            return;
        }
    }

    private static String[] local(long seed, int x, int z) {
        return switch (Geo.province(Geo.noise(seed), x, z)) {
            case SEDIMENTARY -> SED;
            case METAMORPHIC -> MET;
            case PLUTONIC -> PLU;
            case MAFIC -> MAF;
            case VOLCANIC -> VOL;
        };
    }

    private static Block rock(String id) {
        ModBlocks.StoneFamily family = ModBlocks.getStone(id);
        // An unregistered id gives null, which callers treat as "skip".
        return family == null ? null : family.stone().get();
    }

    private static boolean isGround(BlockState s) {
        // Mod rock and natural surface variants count as ground alongside dirt, sand, gravel and
        // snow blocks.
        return s.is(BlockTags.DIRT) || s.is(BlockTags.SAND) || s.is(Blocks.GRAVEL)
                || s.is(Blocks.SNOW_BLOCK) || Geo.idOf(s.getBlock()) != null
                || ModBlocks.isNaturalSurfaceVariant(s.getBlock());
    }

    private static boolean replaceable(BlockState s) {
        // Boulders may overwrite air, snow, replaceables and ground, including mod rock, but never
        // a block holding fluid.
        return s.getFluidState().isEmpty()
                && (s.isAir() || s.is(Blocks.SNOW) || s.canBeReplaced() || isGround(s));
    }

    /**
     * Dithered body: about {@code chance}% of the mod rock blocks {@code from}..{@code to} below
     * the topmost mod rock of each column become {@code rockId}.
     */
    private static void crust(ChunkAccess chunk, long seed, String rockId, int chance, int from, int to) {
        Block block = rock(rockId);
        if (block == null) {
            return;
        }
        int minX = chunk.getPos().x << 4;
        int minZ = chunk.getPos().z << 4;
        // Salting with the rock id gives laterite and diamicite unrelated patterns.
        int salt = rockId.hashCode();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int x = minX + lx;
                int z = minZ + lz;
                int top = Math.min(chunk.getMaxBuildHeight() - 1,
                        chunk.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, lx, lz));
                // search at most 48 blocks below the surface
                int floor = Math.max(chunk.getMinBuildHeight() + 1, top - 48);
                // walk down to the first mod rock; a fluid stops the search
                int rockTop = Integer.MIN_VALUE;
                for (int y = top; y >= floor; y--) {
                    BlockState s = chunk.getBlockState(p.set(x, y, z));
                    if (!s.getFluidState().isEmpty()) {
                        break;
                    }
                    if (Geo.idOf(s.getBlock()) != null) {
                        rockTop = y;
                        break;
                    }
                }
                if (rockTop == Integer.MIN_VALUE) {
                    continue;
                }
                // Depths start at from, so with from = 2 the topmost rock and the block under it
                // are never replaced.
                for (int d = from; d <= to; d++) {
                    int y = rockTop - d;
                    // The lowest build layer is never rewritten.
                    if (y <= chunk.getMinBuildHeight()) {
                        break;
                    }
                    p.set(x, y, z);
                    String id = Geo.idOf(chunk.getBlockState(p).getBlock());
                    // hashed on 4x2x4 cells so the crust comes in clumps
                    if (id != null && !id.equals(rockId)
                            && Math.floorMod(Geo.hash3D(seed, x >> 2, y >> 1, z >> 2, salt), 100L) < chance) {
                        chunk.setBlockState(p, block.defaultBlockState(), false);
                    }
                }
            }
        }
    }
}
