package dev.jaltavik.newerageolosys.generator;

import dev.jaltavik.newerageolosys.generator.ore.ExternalOres;
import dev.jaltavik.newerageolosys.registry.ModBlocks;
import dev.jaltavik.newerageolosys.registry.ModOres;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * <h3>Contact metamorphism: baking the stone around a lava edge</h3>
 *
 * <p>Where lava or magma blocks touch a registered host stone, the surrounding rock is baked:
 * carbonates turn to <b>skarn</b>, pelitic rocks to <b>hornfels</b> and siliceous rocks to
 * <b>jasperoid</b>. Skarn and hornfels are occasionally seeded with a hosted ore, drawn from a
 * pool and filtered by {@link ExternalOres}.
 */
public final class ContactMetamorphism {
    private ContactMetamorphism() {}

    /** Host families by their base stone id. */
    private static final Set<String> CARBONATE = Set.of("limestone", "dolomite", "marl", "chalk", "oolite", "coquina", "calcarenite", "wackestone", "travertine", "opoka", "marble");
    private static final Set<String> PELITIC = Set.of("clay_shale", "argillite", "siltstone", "shale", "pelite", "arkose", "gritstone", "conglomerate", "turbidite", "diamicite", "mold", "white_mold", "black_mold", "slate", "phyllite");

    /**
     * This holder class fills BASE once, on first access. Stones added to ModBlocks.stones() later
     * are not seen.
     */
    private static final class Lookup {
        // Base stone block -> stone id, keyed by identity; built on first use.
        public static final Map<Block, String> BASE = new java.util.IdentityHashMap<>();

        static {
            for (Map.Entry<String, ModBlocks.StoneFamily> e : ModBlocks.stones().entrySet()) BASE.put(e.getValue().stone().get(), e.getKey());
        }
    }

    private static final Set<String> SILICEOUS = Set.of("chert", "phosphorite", "geyserite"); // baked to jasperoid
    /** Skarn ore pool; ores not allowed by {@link ExternalOres} are skipped at runtime. */
    private static final String[] SKARN_ORES = {"iron", "iron", "iron", "copper", "copper", "zinc", "lead", "tin", "tungsten", "gold"};
    private static final String[] HORNFELS_ORES = {"tin", "tungsten", "copper", "zinc"}; // hornfels-host ores

    /** Up to four draws from an ore pool, skipping disallowed ores; null if none was allowed. */
    private static String pickOre(String[] pool, RandomSource random) {
        // Only four draws are made, so this can return null even when some ore in the pool is
        // allowed.
        for (int i = 0; i < 4; i++) {
            String o = pool[random.nextInt(pool.length)];
            if (ExternalOres.allowed(o)) return o;
        }
        return null;
    }

    /** Pass over one chunk; only blocks inside this chunk are read or changed. */
    public static void apply(ChunkAccess chunk, RandomSource random) {
        LevelChunkSection[] sections = chunk.getSections();
        int minSection = chunk.getMinSection();
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos nb = new BlockPos.MutableBlockPos();

        for (int si = 0; si < sections.length; si++) {
            LevelChunkSection sec = sections[si];
            // Skip sections that cannot hold lava or magma.
            if (sec == null || sec.hasOnlyAir() || !sec.maybeHas(s -> s.is(Blocks.LAVA) || s.is(Blocks.MAGMA_BLOCK))) continue;
            // Section index si maps to section Y minSection + si. Shifting by 4 gives the lowest
            // block Y in that section.
            int baseY = (minSection + si) << 4;
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        // is(LAVA) matches source and flowing lava alike.
                        BlockState st = sec.getBlockState(x, y, z);
                        boolean lava = st.is(Blocks.LAVA);
                        boolean magma = st.is(Blocks.MAGMA_BLOCK);
                        if (!lava && !magma) continue;
                        pos.set(minX + x, baseY + y, minZ + z);
                        if (!touchesRock(chunk, pos, nb)) continue; // no host stone next to it
                        // Lava bakes at ~35%, magma at ~25%.
                        if (random.nextFloat() > (lava ? 0.35f : 0.25f)) continue;
                        // Magma always bakes with radius 2; lava with radius 3 about 15% of the time.
                        int r = magma ? 2 : (random.nextFloat() < 0.15f ? 3 : 2);
                        bake(chunk, pos, r, random, nb);
                    }
                }
            }
        }
    }

    /** True if any of the six neighbours inside the chunk is a registered base stone. */
    private static boolean touchesRock(ChunkAccess chunk, BlockPos p, BlockPos.MutableBlockPos nb) {
        for (Direction d : Direction.values()) {
            nb.setWithOffset(p, d);
            // Neighbours in other chunks or outside the build height are never read.
            if (!inside(chunk, nb)) continue;
            Block b = chunk.getBlockState(nb).getBlock();
            if (Lookup.BASE.containsKey(b)) return true;
        }
        return false;
    }

    private static boolean inside(ChunkAccess chunk, BlockPos p) {
        // A position counts as inside only if it is within build height and in this chunk's
        // column.
        return !chunk.isOutsideBuildHeight(p) && (p.getX() >> 4) == chunk.getPos().x && (p.getZ() >> 4) == chunk.getPos().z;
    }

    private static void bake(ChunkAccess chunk, BlockPos centre, int r, RandomSource random, BlockPos.MutableBlockPos p) {
        // The limit is r*r + 1, so the shape is a little fuller than a sphere. With r = 2 it is 5:
        // (2,1,0) is kept and (2,1,1) at 6 is not. With r = 3 it is 10.
        int lim = r * r + 1;
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    int d2 = dx * dx + dy * dy + dz * dz;
                    // The centre (d2 = 0) is the lava or magma block itself and is never changed.
                    if (d2 == 0 || d2 > lim) continue;
                    p.set(centre.getX() + dx, centre.getY() + dy, centre.getZ() + dz);
                    if (!inside(chunk, p)) continue;
                    String id = Lookup.BASE.get(chunk.getBlockState(p).getBlock());
                    if (id == null) continue;
                    boolean carb = CARBONATE.contains(id);
                    boolean sil = SILICEOUS.contains(id);
                    // Only stones in the carbonate, pelitic or siliceous sets convert. Any other
                    // registered stone is left as it is.
                    if (!carb && !sil && !PELITIC.contains(id)) continue; // not a host family
                    // Squared distance 1–2 converts at 0.85, 3–6 at 0.55, and 7–10 at 0.30. The
                    // last band is only reached with r = 3.
                    float chance = d2 <= 2 ? 0.85f : d2 <= 6 ? 0.55f : 0.30f; // denser near the centre
                    if (random.nextFloat() >= chance) continue;
                    BlockState result = null;
                    if (sil) {
                        result = ModBlocks.getStone("jasperoid").stone().get().defaultBlockState();
                    } else if (carb) {
                        // About 6% of skarn picks try an ore. If no ore is allowed or the ore
                        // block is not registered, plain skarn is placed.
                        if (random.nextFloat() < 0.06f) {
                            String oreId = pickOre(SKARN_ORES, random);
                            DeferredBlock<Block> ore = oreId == null ? null : ModOres.ORES.get("skarn_" + oreId + "_ore");
                            if (ore != null) result = ore.get().defaultBlockState();
                        }
                        if (result == null) result = ModBlocks.getStone("skarn").stone().get().defaultBlockState();
                    } else {
                        if (random.nextFloat() < 0.012f) { // rare hornfels-host ore
                            String oreId = pickOre(HORNFELS_ORES, random);
                            DeferredBlock<Block> ore = oreId == null ? null : ModOres.ORES.get("hornfels_" + oreId + "_ore");
                            if (ore != null) result = ore.get().defaultBlockState();
                        }
                        if (result == null) result = ModBlocks.getStone("hornfels").stone().get().defaultBlockState();
                    }
                    chunk.setBlockState(p, result, false);
                }
            }
        }
    }
}
