/*
 * Holds the fixed lookup tables for the rock system, all built once in static initialisers and
 * only read afterwards. The stone ids in STONE_ORDER key ROCK in the same order, and each
 * loose-material variant name from SAND, GRAVEL, CLAY, MUD and PEAT has a colour in LOOSE_COLOR.
 * PLACERS ties a placer name to the loose kind it sits in and to its drop. ORES lists 89 ore/host
 * pairs for eight ore ids, and every host there is a STONE_ORDER id; a stone may host several
 * ores, such as conglomerate with four, or none, such as pumice.
 */
package dev.jaltavik.newerageolosys;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Static data tables for the geology system: rock physics
 * ({@link Rock} — hardness + blast resistance), loose-material colours,
 * sand/gravel/clay variant groups, placer deposits and the
 * ore -> host stone mapping.
 */
public final class Data {
    /**
     * The private constructor stops instances, so the tables are reached only through the static
     * fields.
     */
    private Data() {}

    /**
     * Both numbers are plain floats with no range check; in ROCK each hardness always comes with
     * the same resistance, so the two move together.
     */
    public record Rock(float hardness, float resistance) {}

    /**
     * Placer deposit: {@code kind} ("gravel"/"sand") names the loose
     * material it sits in; {@code drop} is an item id OR a "#tag";
     * {@code modded} marks drops that come from other mods.
     */
    public record Placer(String kind, String drop, boolean modded) {}

    /** Stone-class block ids. */
    public static final String[] STONE_ORDER = {
            "gabbro", "peridotite", "syenite", "rhyolite", "dacite", "trachyte",
            "pyroxenite", "latite", "gneiss", "quartzite", "phyllite", "eclogite",
            "serpentinite", "amphibolite", "marble", "limestone", "argillite",
            "dolomite", "conglomerate", "travertine", "norite", "anorthosite",
            "pegmatite", "pumice", "kimberlite", "siltstone", "clay_shale",
            "marl", "gypsum", "anhydrite", "halite", "breccia", "opoka",
            "mica_schist", "chlorite_schist", "granulite", "migmatite",
            "tonalite", "monzonite", "phonolite", "shungite", "diabase",
            "tektite", "pyroclastic_tuff", "spodumene_pegmatite",
            "eudialyte_syenite", "charnockite", "felsite", "skarn", "liparite"
    };
    /** Sand variants. */
    public static final String[] SAND = {
            "gneissic", "arkosic", "calcareous", "carbonate", "feldspathic",
            "fine_grained", "syenitic", "trachytic", "rhyolitic", "dacitic",
            "basaltic", "olivine", "peridotitic", "eclogitic", "micaceous",
            "glauconitic", "marl_loose", "siliceous", "quartz", "shell"
    };
    /** Gravel variants. */
    public static final String[] GRAVEL = {
            "sharp_rubble", "argillite_chips", "fine_granite", "volcanic"
    };
    /** Clay variants. */
    public static final String[] CLAY = {
            "bentonite", "illite", "kaolinite", "marine_blue_clay",
            "red_clay", "silty_clay", "ochre", "ferruginous", "siltic", "dark_marine"
    };
    /** Mud variants. */
    public static final String[] MUD = {
            "lake_mud_black"
    };
    /** Peat variants. */
    public static final String[] PEAT = {
            "bog_peat"
    };

    /** Mineral crystals. */
    public static final String[] CRYSTALS = {
            "quartz", "calcite", "pyrite", "olivine"
    };
    /** Per-block physics: hardness drives mining speed; resistance
     *  drives explosion survival. */
    public static final Map<String, Rock> ROCK = new LinkedHashMap<>();
    static {
        // igneous (hard, tools + blast)
        ROCK.put("gabbro", new Rock(3.0f, 8.0f));
        // The top tier is 3.5 hardness with 9.0 resistance, shared only by peridotite, pyroxenite
        // and eclogite.
        ROCK.put("peridotite", new Rock(3.5f, 9.0f));
        ROCK.put("syenite", new Rock(3.0f, 8.0f));
        ROCK.put("rhyolite", new Rock(2.5f, 7.0f));
        ROCK.put("dacite", new Rock(2.5f, 7.0f));
        ROCK.put("trachyte", new Rock(2.5f, 7.0f));
        ROCK.put("pyroxenite", new Rock(3.5f, 9.0f));
        // Latite is the softest igneous entry at 2.0/6.0, so the igneous group is not all harder
        // than the metamorphic one.
        ROCK.put("latite", new Rock(2.0f, 6.0f));
        // metamorphic (hard-medium)
        ROCK.put("gneiss", new Rock(2.5f, 7.0f));
        // From 1.5 hardness upward the pairing follows resistance = 2 × hardness + 2; for
        // quartzite, 2 × 3.0 + 2 = 8.0.
        ROCK.put("quartzite", new Rock(3.0f, 8.0f));
        ROCK.put("phyllite", new Rock(2.0f, 6.0f));
        ROCK.put("eclogite", new Rock(3.5f, 9.0f));
        ROCK.put("serpentinite", new Rock(2.5f, 7.0f));
        ROCK.put("amphibolite", new Rock(2.5f, 7.0f));
        // Marble sits at 2.0/6.0, the same pair as phyllite, so it breaks like the softer
        // metamorphic rocks.
        ROCK.put("marble", new Rock(2.0f, 6.0f));
        // sedimentary (brittle)
        ROCK.put("limestone", new Rock(1.5f, 5.0f));
        // The 1.5 tier always pairs with 5.0 resistance: 2 × 1.5 + 2 = 5.0.
        ROCK.put("argillite", new Rock(1.5f, 5.0f));
        ROCK.put("dolomite", new Rock(2.0f, 6.0f));
        ROCK.put("conglomerate", new Rock(1.5f, 5.0f));
        ROCK.put("travertine", new Rock(1.5f, 5.0f));
        // plutonic / exotic
        ROCK.put("norite", new Rock(3.0f, 8.0f));
        // Entries from here on are mixed rock types; the group comments above are not a strict
        // classification.
        ROCK.put("anorthosite", new Rock(3.0f, 8.0f));
        ROCK.put("pegmatite", new Rock(2.5f, 7.0f));
        // Pumice is at the lowest pair, 1.0/3.0, which breaks the 2 × hardness + 2 pattern, since
        // that would give 4.0; clay_shale, marl, gypsum and halite share it.
        ROCK.put("pumice", new Rock(1.0f, 3.0f));
        ROCK.put("kimberlite", new Rock(3.0f, 8.0f));
        ROCK.put("siltstone", new Rock(1.5f, 5.0f));
        ROCK.put("clay_shale", new Rock(1.0f, 3.0f));
        ROCK.put("marl", new Rock(1.0f, 3.0f));
        ROCK.put("gypsum", new Rock(1.0f, 3.0f));
        ROCK.put("anhydrite", new Rock(1.5f, 5.0f));
        ROCK.put("halite", new Rock(1.0f, 3.0f));
        ROCK.put("breccia", new Rock(1.5f, 5.0f));
        ROCK.put("opoka", new Rock(1.5f, 5.0f));
        ROCK.put("mica_schist", new Rock(2.0f, 6.0f));
        ROCK.put("chlorite_schist", new Rock(2.0f, 6.0f));
        ROCK.put("granulite", new Rock(3.0f, 8.0f));
        ROCK.put("migmatite", new Rock(2.5f, 7.0f));
        ROCK.put("tonalite", new Rock(3.0f, 8.0f));
        ROCK.put("monzonite", new Rock(3.0f, 8.0f));
        ROCK.put("phonolite", new Rock(2.5f, 7.0f));
        ROCK.put("shungite", new Rock(2.5f, 7.0f));
        ROCK.put("diabase", new Rock(3.0f, 8.0f));
        ROCK.put("tektite", new Rock(3.0f, 8.0f));
        ROCK.put("pyroclastic_tuff", new Rock(1.5f, 5.0f));
        ROCK.put("spodumene_pegmatite", new Rock(2.5f, 7.0f));
        ROCK.put("eudialyte_syenite", new Rock(3.0f, 8.0f));
        ROCK.put("charnockite", new Rock(3.0f, 8.0f));
        ROCK.put("felsite", new Rock(2.5f, 7.0f));
        ROCK.put("skarn", new Rock(2.0f, 6.0f));
        // After this last put, ROCK holds 50 entries, one per STONE_ORDER id and in the same
        // order, so iterating the map walks the stones in STONE_ORDER order.
        ROCK.put("liparite", new Rock(2.5f, 7.0f));
    }
    /**
     * Each value is a three-element int array with every component within 0–255. The arrays are
     * mutable and shared, so a caller that changes one changes it for all later lookups.
     */
    public static final Map<String, int[]> LOOSE_COLOR = new LinkedHashMap<>();
    static {
        // The 36 keys cover every SAND, GRAVEL, CLAY, MUD and PEAT variant exactly once, but in a
        // different order from those arrays, so colours are reached by name, not by position.
        LOOSE_COLOR.put("arkosic", new int[]{188, 157, 152});
        LOOSE_COLOR.put("sharp_rubble", new int[]{115, 99, 92});
        LOOSE_COLOR.put("kaolinite", new int[]{222, 218, 207});
        LOOSE_COLOR.put("volcanic", new int[]{53, 55, 55});
        LOOSE_COLOR.put("basaltic", new int[]{72, 76, 75});
        LOOSE_COLOR.put("bentonite", new int[]{135, 112, 87});
        LOOSE_COLOR.put("carbonate", new int[]{183, 175, 151});
        LOOSE_COLOR.put("calcareous", new int[]{194, 180, 154});
        LOOSE_COLOR.put("ochre", new int[]{186, 146, 67});
        // This sand key is the same string as the quartz entry in CRYSTALS; a lookup here by that
        // bare name returns the sand colour.
        LOOSE_COLOR.put("quartz", new int[]{216, 216, 206});
        LOOSE_COLOR.put("gneissic", new int[]{119, 115, 108});
        LOOSE_COLOR.put("marine_blue_clay", new int[]{96, 119, 128});
        LOOSE_COLOR.put("feldspathic", new int[]{183, 170, 151});
        LOOSE_COLOR.put("fine_granite", new int[]{143, 137, 132});
        LOOSE_COLOR.put("glauconitic", new int[]{86, 119, 78});
        LOOSE_COLOR.put("micaceous", new int[]{103, 99, 94});
        LOOSE_COLOR.put("siliceous", new int[]{170, 164, 151});
        LOOSE_COLOR.put("red_clay", new int[]{153, 85, 68});
        LOOSE_COLOR.put("ferruginous", new int[]{133, 89, 63});
        LOOSE_COLOR.put("eclogitic", new int[]{108, 91, 83});
        LOOSE_COLOR.put("illite", new int[]{124, 124, 120});
        LOOSE_COLOR.put("olivine", new int[]{111, 124, 71});
        LOOSE_COLOR.put("peridotitic", new int[]{86, 107, 73});
        LOOSE_COLOR.put("argillite_chips", new int[]{103, 89, 75});
        LOOSE_COLOR.put("siltic", new int[]{141, 125, 107});
        LOOSE_COLOR.put("syenitic", new int[]{151, 143, 130});
        LOOSE_COLOR.put("marl_loose", new int[]{178, 168, 144});
        LOOSE_COLOR.put("shell", new int[]{202, 194, 171});
        LOOSE_COLOR.put("trachytic", new int[]{159, 142, 116});
        LOOSE_COLOR.put("silty_clay", new int[]{158, 141, 121});
        LOOSE_COLOR.put("dark_marine", new int[]{64, 78, 78});
        LOOSE_COLOR.put("dacitic", new int[]{133, 135, 130});
        // This is the only MUD variant, and bog_peat below is the only PEAT variant.
        LOOSE_COLOR.put("lake_mud_black", new int[]{57, 57, 53});
        LOOSE_COLOR.put("fine_grained", new int[]{149, 141, 128});
        LOOSE_COLOR.put("rhyolitic", new int[]{177, 148, 144});
        LOOSE_COLOR.put("bog_peat", new int[]{73, 62, 49});
    }
    /**
     * Each key ends in the kind stored in its value, e.g. "tin_placer_gravel" → kind "gravel". Of
     * the seven entries, three are gravel and four are sand.
     */
    public static final Map<String, Placer> PLACERS = new LinkedHashMap<>();
    static {
        // vanilla drops
        PLACERS.put("gold_placer_gravel", new Placer("gravel", "minecraft:gold_nugget", false));
        // The vanilla entries use a namespaced item id, and modded is false for both.
        PLACERS.put("iron_placer_sand", new Placer("sand", "minecraft:iron_nugget", false));
        // modded drops, by common nugget tag
        PLACERS.put("tin_placer_gravel", new Placer("gravel", "#c:nuggets/tin", true));
        // A drop starting with "#" names an item tag rather than one item, so any item in that tag
        // can fill it; every such entry here is marked modded.
        PLACERS.put("silver_placer_gravel", new Placer("gravel", "#c:nuggets/silver", true));
        PLACERS.put("lead_placer_sand", new Placer("sand", "#c:nuggets/lead", true));
        PLACERS.put("nickel_placer_sand", new Placer("sand", "#c:nuggets/nickel", true));
        // Zinc is the fourth sand placer, after iron, lead and nickel.
        PLACERS.put("zinc_placer_sand", new Placer("sand", "#c:nuggets/zinc", true));
    }

    /** {ore id, host stone id} */
    public static final String[][] ORES = {
            // coal
            {"coal", "clay_shale"}, {"coal", "argillite"}, {"coal", "siltstone"},
            {"coal", "marl"}, {"coal", "opoka"}, {"coal", "conglomerate"},
            {"coal", "limestone"}, {"coal", "dolomite"}, {"coal", "shungite"},
            {"coal", "phyllite"}, {"coal", "breccia"},
            // iron
            {"iron", "gneiss"}, {"iron", "amphibolite"}, {"iron", "quartzite"},
            {"iron", "argillite"}, {"iron", "skarn"}, {"iron", "pyroxenite"},
            {"iron", "gabbro"}, {"iron", "norite"}, {"iron", "migmatite"},
            {"iron", "mica_schist"}, {"iron", "chlorite_schist"}, {"iron", "granulite"},
            {"iron", "diabase"}, {"iron", "dolomite"}, {"iron", "limestone"},
            {"iron", "siltstone"}, {"iron", "conglomerate"},
            // copper
            {"copper", "diabase"}, {"copper", "gabbro"}, {"copper", "amphibolite"},
            {"copper", "dacite"}, {"copper", "latite"}, {"copper", "trachyte"},
            {"copper", "rhyolite"}, {"copper", "felsite"}, {"copper", "skarn"},
            {"copper", "serpentinite"}, {"copper", "chlorite_schist"},
            {"copper", "monzonite"}, {"copper", "tonalite"}, {"copper", "conglomerate"},
            {"copper", "siltstone"},
            // gold
            {"gold", "quartzite"}, {"gold", "phyllite"}, {"gold", "pegmatite"},
            {"gold", "mica_schist"}, {"gold", "amphibolite"}, {"gold", "chlorite_schist"},
            {"gold", "felsite"}, {"gold", "rhyolite"}, {"gold", "liparite"},
            {"gold", "syenite"}, {"gold", "gneiss"}, {"gold", "migmatite"},
            {"gold", "conglomerate"}, {"gold", "tonalite"},
            // redstone
            {"redstone", "rhyolite"}, {"redstone", "trachyte"}, {"redstone", "felsite"},
            {"redstone", "liparite"}, {"redstone", "phonolite"}, {"redstone", "pyroclastic_tuff"},
            {"redstone", "latite"}, {"redstone", "dacite"}, {"redstone", "monzonite"},
            {"redstone", "syenite"},
            // lapis
            {"lapis", "marble"}, {"lapis", "skarn"}, {"lapis", "dolomite"},
            {"lapis", "limestone"}, {"lapis", "travertine"}, {"lapis", "phyllite"},
            {"lapis", "mica_schist"}, {"lapis", "argillite"},
            // diamond
            {"diamond", "kimberlite"}, {"diamond", "peridotite"}, {"diamond", "eclogite"},
            {"diamond", "pyroxenite"}, {"diamond", "serpentinite"}, {"diamond", "anorthosite"},
            // emerald
            {"emerald", "mica_schist"}, {"emerald", "pegmatite"}, {"emerald", "serpentinite"},
            {"emerald", "chlorite_schist"}, {"emerald", "phyllite"},
            {"emerald", "spodumene_pegmatite"}, {"emerald", "gneiss"}, {"emerald", "amphibolite"}
    };
}
