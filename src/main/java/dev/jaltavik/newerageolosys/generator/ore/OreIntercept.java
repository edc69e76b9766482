package dev.jaltavik.newerageolosys.generator.ore;

import dev.jaltavik.newerageolosys.registry.ModBlocks;
import dev.jaltavik.newerageolosys.registry.ModOres;

import net.minecraft.world.level.block.Blocks;

/**
 * Replaces ore blocks of other mods (found by {@code c:ores/<family>} tag or
 * by known block id) with this mod's matching {@code <host>_<family>_ore},
 * choosing the host from the surrounding rock.
 */
public final class OreIntercept {
    private OreIntercept() {}

    /** A {@code c:ores/<x>} tag path maps to our ore family name by
     *  this alias (tag spelling -> ore id). */
    private static final java.util.Map<String, String> TAG_ALIAS = java.util.Map.of(
            "aluminium", "aluminum", "niter", "saltpeter",
            "cinnabar", "mercury", "wolfram", "tungsten",
            "uraninite", "uranium");
    /** Blocks mapped by id, regardless of tags, straight to their ore family. */
    private static final java.util.Map<String, String> ID_ALIAS = java.util.Map.of(
            "ae2:quartz_ore", "certus_quartz",
            "ae2:deepslate_quartz_ore", "certus_quartz",
            "ae2:charged_quartz_ore", "charged_certus_quartz",
            "ae2:deepslate_charged_quartz_ore", "charged_certus_quartz");

    /** Foreign block -> ore family, for blocks whose family exists in
     *  {@link ModOres}. Built lazily once the registry has content. */
    private static volatile java.util.Map<net.minecraft.world.level.block.Block, String> FOREIGN;

    private static java.util.Map<net.minecraft.world.level.block.Block, String> foreign() {
        java.util.Map<net.minecraft.world.level.block.Block, String> m = FOREIGN;
        if (m != null) return m;
        m = new java.util.IdentityHashMap<>();
        for (net.minecraft.world.level.block.Block b :
                net.minecraft.core.registries.BuiltInRegistries.BLOCK) {
            net.minecraft.resources.ResourceLocation id =
                    net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(b);
            // Skipping this mod's own blocks means its ores are never replaced.
            if (id.getNamespace().equals("newerageolosys")) continue; // own blocks
            net.minecraft.core.Holder.Reference<net.minecraft.world.level.block.Block> h = b.builtInRegistryHolder();
            // The blacklist is checked before ID_ALIAS, so it overrides known ids too.
            if (h.is(BLACKLIST)) continue; // explicitly excluded
            // A known id takes precedence over any c:ores tag on the block.
            String ore = ID_ALIAS.get(id.toString());
            if (ore == null) {
                for (net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> t : h.tags().toList()) {
                    net.minecraft.resources.ResourceLocation r = t.location();
                    // The first c:ores tag, in the order the holder lists its tags, that names a
                    // known family wins. TAG_ALIAS is applied before that family check.
                    if (r.getNamespace().equals("c") && r.getPath().startsWith("ores/")) {
                        String name = r.getPath().substring("ores/".length());
                        name = TAG_ALIAS.getOrDefault(name, name);
                        if (ModOres.hasOre(name)) {
                            ore = name;
                            break;
                        }
                    }
                }
            }
            // Families found through ID_ALIAS must also exist in ModOres.
            if (ore != null && ModOres.hasOre(ore)) {
                m.put(b, ore);
            }
        }
        // Only cache a non-empty result: the registry may not be populated yet.
        if (!m.isEmpty()) FOREIGN = m;
        return m;
    }

    /** Blocks in this tag are never intercepted. */
    private static final net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> BLACKLIST =
            net.minecraft.tags.TagKey.create(
                    net.minecraft.core.registries.Registries.BLOCK,
                    net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                            "newerageolosys", "ore_intercept_blacklist"));

    /**
     * The host rock id this block counts as: the mod's surface stones and a
     * fixed set of vanilla rocks. Natural surface variants and anything else
     * return null.
     */
    public static String hostId(net.minecraft.world.level.block.Block b) {
        // Surface variants are rejected first, so they never count as host rock, even where
        // surfaceStoneId would name them.
        if (ModBlocks.isNaturalSurfaceVariant(b)) return null;       // surface, not rock
        String s = ModBlocks.surfaceStoneId(b);
        if (s != null) return s;
        if (b == Blocks.STONE) return "stone";
        if (b == Blocks.GRANITE) return "granite";
        if (b == Blocks.DIORITE) return "diorite";
        if (b == Blocks.ANDESITE) return "andesite";
        if (b == Blocks.TUFF) return "tuff";
        if (b == Blocks.DEEPSLATE) return "deepslate";
        if (b == Blocks.NETHERRACK) return "netherrack";
        if (b == Blocks.BLACKSTONE) return "blackstone";
        if (b == Blocks.BASALT) return "basalt";
        if (b == Blocks.END_STONE) return "end_stone";
        return null;
    }

    /**
     * Replaces foreign ore blocks in the center chunk and its eight
     * neighbours with the matching own ore.
     */
    public static void apply(net.minecraft.world.level.WorldGenLevel region,
            net.minecraft.world.level.chunk.ChunkAccess center) {
        java.util.Map<net.minecraft.world.level.block.Block, String> foreign = foreign();
        // When no foreign ores are known, no chunk is touched.
        if (foreign.isEmpty()) return;
        int cx = center.getPos().x, cz = center.getPos().z;
        net.minecraft.core.BlockPos.MutableBlockPos p = new net.minecraft.core.BlockPos.MutableBlockPos();
        // Covers a 3x3 block of chunks centred on the given chunk.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                net.minecraft.world.level.chunk.ChunkAccess c;
                try {
                    c = region.getChunk(cx + dx, cz + dz);
                } catch (Throwable ex) {
                    continue; // chunk not accessible from this region
                }
                for (int si = 0; si < c.getSectionsCount(); si++) {
                    net.minecraft.world.level.chunk.LevelChunkSection sec = c.getSection(si);
                    // Cheap reject before the per-cell scan: most sections hold
                    // no foreign ore at all, so only sections whose palette has
                    // one get the 4096-cell loop below.
                    if (sec.hasOnlyAir()) continue;
                    // The palette test can report a block that no cell still holds; the per-cell
                    // loop checks every cell anyway.
                    if (!sec.maybeHas(s -> foreign.containsKey(s.getBlock()))) continue;
                    // Converts the section index to the section's lowest block Y, for example
                    // section Y -4 gives -64.
                    int baseY = c.getSectionYFromSectionIndex(si) << 4;
                    for (int ly = 0; ly < 16; ly++) {
                        for (int lz = 0; lz < 16; lz++) {
                            for (int lx = 0; lx < 16; lx++) {
                                net.minecraft.world.level.block.Block old = sec.getBlockState(lx, ly, lz).getBlock();
                                String family = foreign.get(old);
                                if (family == null) continue;
                                // Converts to world coordinates: chunk x 3 with lx 5 gives block x
                                // 53.
                                p.set((c.getPos().x << 4) + lx, baseY + ly, (c.getPos().z << 4) + lz);
                                net.minecraft.world.level.block.Block repl = replacement(region, p, family, old);
                                // A foreign ore with no matching own ore for the chosen host is
                                // left in place.
                                if (repl != null) c.setBlockState(p, repl.defaultBlockState(), false);
                            }
                        }
                    }
                }
            }
        }
    }

    /** Majority-vote the neighbouring host rocks (falling back on the old
     *  block's name) and return the <host>_<family>_ore block, or null. */
    private static net.minecraft.world.level.block.Block replacement(
            net.minecraft.world.level.WorldGenLevel region,
            net.minecraft.core.BlockPos p, String family,
            net.minecraft.world.level.block.Block old) {
        java.util.Map<String, Integer> votes = new java.util.HashMap<>();
        // The six face neighbours vote for the host rock.
        for (net.minecraft.core.Direction d : net.minecraft.core.Direction.values()) {
            String id;
            try {
                id = hostId(region.getBlockState(p.relative(d)).getBlock());
            } catch (Throwable oob) {
                continue; // neighbour not accessible
            }
            // Neighbours that are not host rock, including other ores, cast no vote.
            if (id != null) votes.merge(id, 1, Integer::sum);
        }
        String host = null;
        int best = 0;
        for (java.util.Map.Entry<String, Integer> e : votes.entrySet()) {
            // The strict comparison keeps the first maximum in HashMap iteration order. With 3
            // stone and 3 granite votes, either one can win.
            if (e.getValue() > best) {
                best = e.getValue();
                host = e.getKey();
            }
        }
        if (host == null) {
            // Falls back on the old block's path, for example "deepslate_tin_ore" gives deepslate.
            // "deepslate" is tested before "nether", and anything unmatched becomes stone.
            String path = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(old).getPath();
            host = path.contains("deepslate") ? "deepslate"
                    : path.contains("nether") ? "netherrack"
                    : path.contains("end_") ? "end_stone"
                    : "stone";
        }
        // For example, host "granite" and family "tin" look up "granite_tin_ore". A missing entry
        // gives null.
        var def = ModOres.ORES.get(host + "_" + family + "_ore");
        return def == null ? null : def.get();
    }
}
