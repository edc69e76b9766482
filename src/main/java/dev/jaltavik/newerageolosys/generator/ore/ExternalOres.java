package dev.jaltavik.newerageolosys.generator.ore;

import java.util.Set;

/**
 * Checks whether an ore is available in this game: vanilla ores always are,
 * other ores only when a block of another mod provides them, either by a
 * known block id or through a {@code c:ores/<name>} block tag.
 * <p>
 * Results are cached only once block tags are bound; earlier calls probe
 * the registry again each time.
 */
public final class ExternalOres {
    private ExternalOres() {}

    /** Vanilla ores, always allowed. */
    private static final Set<String> VANILLA = Set.of("coal", "iron", "copper", "gold",
            "redstone", "lapis", "diamond", "emerald");

    /** The {@code c:ores/<tag path>} names probed per ore. */
    private static final java.util.Map<String, String[]> TAGS = java.util.Map.ofEntries(
            java.util.Map.entry("wolframite", new String[]{"wolframite","tungsten","wolfram"}),
            java.util.Map.entry("tungsten", new String[]{"tungsten", "wolfram", "wolframite"}),
            java.util.Map.entry("zinc", new String[]{"zinc", "sphalerite"}),
            java.util.Map.entry("aluminum", new String[]{"aluminum", "aluminium", "bauxite"}),
            java.util.Map.entry("certus_quartz", new String[]{"certus_quartz"}),
            java.util.Map.entry("charged_certus_quartz", new String[]{"charged_certus_quartz"}),
            java.util.Map.entry("laterite", new String[]{"laterite"}),
            java.util.Map.entry("lead", new String[]{"lead", "galena"}),
            java.util.Map.entry("tin", new String[]{"tin", "cassiterite"})
    );
    /** Block ids (namespace:path) that count as providing the ore. */
    private static final java.util.Map<String, String[]> IDS = java.util.Map.of(
            "certus_quartz", new String[]{"ae2:quartz_ore", "ae2:deepslate_quartz_ore"},
            "charged_certus_quartz", new String[]{"ae2:charged_quartz_ore", "ae2:deepslate_charged_quartz_ore"});

    /** An ore is allowed if it is vanilla or provided by another mod. */
    public static boolean allowed(String ore) {
        // Vanilla ores return before any registry probe or cache access.
        return VANILLA.contains(ore) || provided(ore);
    }

    /** Whether another mod provides this ore (by block id or c:ores tag). */
    public static boolean provided(String ore) {
        Boolean hit = CACHE.get(ore);
        if (hit != null) return hit;
        // Only remember the result once block tags are bound; before that a
        // miss may just mean the tags are not loaded yet.
        boolean frozen = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getTagNames().findAny().isPresent();
        boolean found = lookup(ore);
        // Once tags are bound, misses are cached as well as hits. A result computed before that
        // point is never stored.
        if (frozen) CACHE.put(ore, found);
        return found;
    }

    private static boolean lookup(String ore) {
        // Known block ids are checked before any tag; an ore with no IDS entry skips this step.
        for (String id : IDS.getOrDefault(ore, new String[0])) {
            net.minecraft.resources.ResourceLocation rl =
                    net.minecraft.resources.ResourceLocation.tryParse(id);
            if (rl != null && net.minecraft.core.registries.BuiltInRegistries.BLOCK.containsKey(rl)) return true;
        }
        // An ore with no TAGS entry is probed under its own name, for example "nickel" becomes
        // c:ores/nickel.
        for (String name : TAGS.getOrDefault(ore, new String[]{ore})) {
            net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> tag =
                    net.minecraft.tags.TagKey.create(net.minecraft.core.registries.Registries.BLOCK,
                            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("c", "ores/" + name));
            java.util.Optional<net.minecraft.core.HolderSet.Named<net.minecraft.world.level.block.Block>> holders =
                    net.minecraft.core.registries.BuiltInRegistries.BLOCK.getTag(tag);
            if (holders.isEmpty()) continue;
            for (net.minecraft.core.Holder<net.minecraft.world.level.block.Block> h : holders.get()) {
                java.util.Optional<net.minecraft.resources.ResourceKey<net.minecraft.world.level.block.Block>> key =
                        h.unwrapKey();
                // Blocks of this mod inside the tag do not count, and neither do holders without a
                // key.
                if (key.isPresent() && !key.get().location().getNamespace().equals("newerageolosys")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final java.util.Map<String, Boolean> CACHE = new java.util.concurrent.ConcurrentHashMap<>();
}
