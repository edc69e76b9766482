/*
 * Turns item registry ids into atlas discovery keys of four kinds: rock, ore, loose material and
 * fossil, each a prefix plus a bare id. The id lists come from GeologyData and Data and are built
 * lazily, once, by init, which every lookup that needs them calls first. Rock and ore ids are
 * sorted longest first so that prefix and suffix matching prefers the most specific id. keyFor
 * tries ore blocks, then raw or processed ore items and aliases, and only for this mod's namespace
 * goes on to fossils, loose materials and rock variants; allKeys lists every key the atlas can
 * show.
 */
package dev.jaltavik.newerageolosys.atlas;

import dev.jaltavik.newerageolosys.data.Data;
import dev.jaltavik.newerageolosys.data.GeologyData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Maps item ids onto the discovery keys used by the geology atlas.
 */
public final class AtlasKeys {

    public static final String ROCK = "rock:";
    public static final String ORE = "ore:";
    public static final String LOOSE = "loose:";
    public static final String FOSSIL = "fossil:";

    private AtlasKeys() {}

    private static final String[] FOSSIL_IDS = {
            "fossil_fern", "fossil_shell", "fossil_bone", "fossil_suspicious_sand", "fossil_suspicious_gravel"
    };

    /** Decoration suffixes stripped when reducing an item path to the base it characterizes. */
    private static final String[] SUFFIXES = {
            "_ingot", "_nugget", "_dust", "_plate", "_block", "_gem", "_crystal", "_shard", "_powder", "_cluster"
    };

    /** Alternative item names mapped to ore ids. */
    private static final Map<String, String> ALIAS = Map.of(
            "lapis_lazuli", "lapis",
            "nether_quartz", "quartz",
            "amethyst_shard", "quartz",
            "sulphur", "sulfur",
            "niter", "saltpeter",
            "nitre", "saltpeter");

    /**
     * Null until the first init call, then assigned once and not replaced.
     */
    private static List<String> rockIds, oreIds, looseIds;

    private static synchronized void init() {
        // A non-null rockIds means all three lists are built, so later calls return at once.
        if (rockIds != null) return;
        List<String> rocks = new ArrayList<>();
        List<String> ores = new ArrayList<>();
        List<String> loose = new ArrayList<>();
        for (GeologyData.RockInfo r : GeologyData.rocks()) {
            rocks.add(r.id());
        }
        for (GeologyData.OreInfo o : GeologyData.ores()) {
            ores.add(o.id());
        }
        // Loose ids keep the order of the Data arrays and are not sorted, because they are only
        // matched by whole-path equality.
        for (String[] group : new String[][] {Data.SAND, Data.GRAVEL, Data.CLAY, Data.MUD, Data.PEAT}) {
            for (String s : group) loose.add(s);
        }
        // longest first, so the most specific id matches before a shorter prefix of it
        Comparator<String> bySpecificity =
                Comparator.<String>comparingInt(String::length).reversed();
        // Example: if both "iron" and "pig_iron" were ore ids, the base "pig_iron" also ends with
        // "_iron", so "iron" checked first would win; longest first returns pig_iron.
        rocks.sort(bySpecificity);
        ores.sort(bySpecificity);
        rockIds = rocks;
        oreIds = ores;
        looseIds = loose;
    }

    /** All loose material ids (sand, gravel, clay, mud, peat). */
    public static List<String> looseIds() {
        init();
        return looseIds;
    }

    /**
     * Rock and ore keys are read straight from GeologyData, so they follow its order, not the
     * sorted one; init is still needed for looseIds. A new list is built on each call.
     */
    public static List<String> allKeys() {
        init();
        List<String> out = new ArrayList<>();
        for (GeologyData.RockInfo r : GeologyData.rocks()) out.add(ROCK + r.id());
        for (GeologyData.OreInfo o : GeologyData.ores()) out.add(ORE + o.id());
        for (String l : looseIds) out.add(LOOSE + l);
        for (String f : FOSSIL_IDS) out.add(FOSSIL + f);
        return out;
    }

    /**
     * Null for a null or empty stack; otherwise the item's registry namespace and path decide the
     * key.
     */
    public static String keyFor(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        ResourceLocation rl = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return keyFor(rl.getNamespace(), rl.getPath());
    }

    /**
     * Returns null when no rule matches; the checks run in a fixed order and the first match wins.
     */
    public static String keyFor(String namespace, String path) {
        init();
        // Items from other namespaces can only map to ore keys; fossil, loose and rock keys are
        // only given to this mod's own items.
        boolean ours = "newerageolosys".equals(namespace);

        // ore blocks: <ore>_ore or <stone>_<ore>_ore
        if (path.endsWith("_ore")) {
            // Drops "_ore" and matches the rest exactly or as a "_"-separated tail, so
            // "deepslate_iron_ore" gives base "deepslate_iron" and, if iron is an ore id, the key
            // "ore:iron".
            String base = path.substring(0, path.length() - 4);
            for (String ore : oreIds) {
                if (base.equals(ore) || base.endsWith("_" + ore)) return ORE + ore;
            }
        }

        // raw and processed ore items: raw_iron, raw_copper_block, copper_ingot
        String item = path.startsWith("raw_") ? path.substring(4) : path;
        // item loses a leading "raw_", then base loses at most one suffix, the first in SUFFIXES
        // that matches: "raw_copper_block" becomes item "copper_block" and base "copper".
        String base = item;
        for (String s : SUFFIXES) {
            if (base.endsWith(s)) {
                base = base.substring(0, base.length() - s.length());
                break;
            }
        }
        if (base.startsWith("raw_")) base = base.substring(4);
        // For this mod's items the ore checks run only when something was stripped, so a mod item
        // whose path is just an ore id falls through to the fossil, loose and rock checks; other
        // namespaces always try.
        if (!base.equals(path) || !ours) {
            for (String ore : oreIds) if (base.equals(ore)) return ORE + ore;
            // The alias is looked up on item first, so "amethyst_shard" maps by its full name
            // though "_shard" is a suffix; then on base, so "lapis_lazuli_block" maps through
            // "lapis_lazuli". It counts only if the target is a known ore id.
            String alias = ALIAS.containsKey(item) ? ALIAS.get(item) : ALIAS.get(base);
            if (alias != null && oreIds.contains(alias)) return ORE + alias;
        }

        if (!ours) return null;

        // Fossils and loose materials match whole paths only, with no suffix stripping.
        for (String f : FOSSIL_IDS) if (path.equals(f)) return FOSSIL + f;
        if (looseIds.contains(path)) return LOOSE + path;

        // rock variants are named <rock>, <rock>_..., or mossy_<rock>_...
        for (String rock : rockIds) {
            // "mossy_granite_bricks" gives "rock:granite" if granite is a rock id; the "_" after
            // the rock id keeps "granite" from matching a path such as "granitex".
            if (path.equals(rock) || path.startsWith(rock + "_") || path.startsWith("mossy_" + rock + "_")) {
                return ROCK + rock;
            }
        }
        return null;
    }
}
