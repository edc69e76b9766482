/*
 * Holds fixed, hand-written lookup tables of rock names, loose-block families, colours, placer
 * drops and ore-host pairs, all filled at class initialisation and never changed by the code
 * shown. The maps are LinkedHashMaps, so iteration follows the order of the put calls. The tables
 * are linked by shared string ids: ROCK is keyed by names from STONE_ORDER, LOOSE_COLOR by the
 * names in the loose-family arrays, and ORES names its host rocks by the same ids. Every host rock
 * named in ORES has a ROCK entry, and every name in SAND, GRAVEL, CLAY, MUD and PEAT has a colour.
 */
package dev.jaltavik.newerageolosys.data;

import java.util.LinkedHashMap;
import java.util.Map;

/** Shared tables of rocks, loose blocks, placers and ores. */
public final class Data {
    /**
     * Private and empty, so the class is never instantiated; everything is reached through static
     * fields.
     */
    private Data() {}

    /**
     * Per-rock hardness and resistance. In every ROCK entry the resistance follows from the
     * hardness: 1 → 3, 1.5 → 5, 2 → 6, 2.5 → 7, 3 → 8, 3.5 → 9.
     */
    public record Rock(float hardness, float resistance) {}
    /** kind=sand|gravel, drop=item id or tag as {@code #id}, modded=drop is a c:nuggets tag filled by other mods. */
    public record Placer(String kind, String drop, boolean modded) {}

    /**
     * Order of rock ids. The keys of ROCK follow this array exactly from gabbro through liparite,
     * in the same order. The names after liparite have no ROCK entry, so ROCK.get on them returns
     * null, as Map.get does for an absent key.
     */
    public static final String[] STONE_ORDER = {
        "gabbro","peridotite","syenite","rhyolite","dacite","trachyte","pyroxenite","latite",
        "gneiss","quartzite","phyllite","eclogite","serpentinite","amphibolite",
        "marble","limestone",
        "argillite","dolomite","conglomerate","travertine",
        "norite","anorthosite","pegmatite","pumice",
        "kimberlite","siltstone","clay_shale","marl","gypsum","anhydrite","halite","breccia",
        "opoka","mica_schist","chlorite_schist","granulite","migmatite","tonalite",
        "monzonite","phonolite","shungite",
        "diabase","tektite","pyroclastic_tuff",
        "spodumene_pegmatite","eudialyte_syenite","charnockite","felsite","skarn","liparite",
        "orthogneiss","black_gneiss","white_gneiss","tuffa","phosphorite","litchfieldite",
        "rhyodacite","jasperoid","arkose","diamicite","hornfels","soapstone","laterite","mold",
        "white_mold","black_mold","oolite","cataclasite","ankaramite","gritstone","coquina","tectonite",
        "adakite","white_granite","black_granite","calcarenite","pseudotachylyte","turquoise",
        "potassium_feldspar","shale",
        "chalk","white_schist","black_schist","pelite","scoria","slate",
        "chert","wackestone","mylonite","sodalite","amazonite","turbidite",
        "ash_flow_tuff","black_gabbro","white_gabbro","geyserite"
    };
    /** Loose block types per family. */
    public static final String[] SAND  = {"gneissic","arkosic","calcareous","carbonate","feldspathic","fine_grained","syenitic","trachytic","rhyolitic","dacitic","basaltic","olivine","peridotitic","eclogitic","micaceous","glauconitic","marl_loose","siliceous","quartz","shell"};
    /**
     * Names are not unique across these arrays: quartz and olivine appear both in SAND and in
     * CRYSTALS, so a bare name alone does not identify its family.
     */
    public static final String[] GRAVEL= {"sharp_rubble","argillite_chips","fine_granite","volcanic"};
    /**
     * Every name in this array, in SAND, GRAVEL, MUD and PEAT has exactly one LOOSE_COLOR entry:
     * 20 + 4 + 10 + 1 + 1 = 36, matching the 36 puts below.
     */
    public static final String[] CLAY  = {"bentonite","illite","kaolinite","marine_blue_clay","red_clay","silty_clay","ochre","ferruginous","siltic","dark_marine"};
    public static final String[] MUD   = {"lake_mud_black"};
    public static final String[] PEAT  = {"bog_peat"};
    /**
     * These crystal names have no LOOSE_COLOR entries of their own. The quartz and olivine colours
     * there are keyed by the same strings, so a lookup by crystal name returns the sand colour.
     */
    public static final String[] CRYSTALS = {"quartz","calcite","pyrite","olivine"};

    /** id -> {hardness, resistance}. */
    public static final Map<String, Rock> ROCK = new LinkedHashMap<>();
    static {
        // Puts follow STONE_ORDER position by position, two per line in places; because the map is
        // a LinkedHashMap, iterating ROCK yields the same order as the array prefix.
        ROCK.put("gabbro",      new Rock(3f,8f)); ROCK.put("peridotite", new Rock(3.5f,9f));
        ROCK.put("syenite",     new Rock(3f,8f)); ROCK.put("rhyolite",   new Rock(2.5f,7f));
        ROCK.put("dacite",      new Rock(2.5f,7f)); ROCK.put("trachyte", new Rock(2.5f,7f));
        ROCK.put("pyroxenite",  new Rock(3.5f,9f)); ROCK.put("latite",   new Rock(2f,6f));
        ROCK.put("gneiss",      new Rock(2.5f,7f)); ROCK.put("quartzite",new Rock(3f,8f));
        ROCK.put("phyllite",    new Rock(2f,6f)); ROCK.put("eclogite",   new Rock(3.5f,9f));
        ROCK.put("serpentinite",new Rock(2.5f,7f)); ROCK.put("amphibolite",new Rock(2.5f,7f));
        ROCK.put("marble",      new Rock(2f,6f)); ROCK.put("limestone",  new Rock(1.5f,5f));
        ROCK.put("argillite",   new Rock(1.5f,5f)); ROCK.put("dolomite", new Rock(2f,6f));
        ROCK.put("conglomerate",new Rock(1.5f,5f)); ROCK.put("travertine",new Rock(1.5f,5f));
        ROCK.put("norite",      new Rock(3f,8f)); ROCK.put("anorthosite",new Rock(3f,8f));
        ROCK.put("pegmatite",   new Rock(2.5f,7f)); ROCK.put("pumice",   new Rock(1f,3f));
        ROCK.put("kimberlite",  new Rock(3f,8f)); ROCK.put("siltstone",  new Rock(1.5f,5f));
        ROCK.put("clay_shale",  new Rock(1f,3f)); ROCK.put("marl",       new Rock(1f,3f));
        ROCK.put("gypsum",      new Rock(1f,3f)); ROCK.put("anhydrite",  new Rock(1.5f,5f));
        ROCK.put("halite",      new Rock(1f,3f)); ROCK.put("breccia",    new Rock(1.5f,5f));
        // Entries from here on, up to liparite, carry the same hardness-to-resistance pairing as
        // above, so a new rock should reuse one of the six existing pairs to keep that pattern.
        ROCK.put("opoka",        new Rock(1.5f,5f));
        ROCK.put("mica_schist",  new Rock(2f,6f));
        ROCK.put("chlorite_schist",new Rock(2f,6f)); ROCK.put("granulite",new Rock(3f,8f));
        ROCK.put("migmatite",    new Rock(2.5f,7f));
        ROCK.put("tonalite",     new Rock(3f,8f)); ROCK.put("monzonite",  new Rock(3f,8f));
        ROCK.put("phonolite",    new Rock(2.5f,7f));
        ROCK.put("shungite",     new Rock(2.5f,7f));
        ROCK.put("diabase",      new Rock(3f,8f)); ROCK.put("tektite",    new Rock(3f,8f));
        ROCK.put("pyroclastic_tuff", new Rock(1.5f,5f));
        ROCK.put("spodumene_pegmatite", new Rock(2.5f,7f));
        ROCK.put("eudialyte_syenite",   new Rock(3f,8f));
        ROCK.put("charnockite",  new Rock(3f,8f)); ROCK.put("felsite",    new Rock(2.5f,7f));
        ROCK.put("skarn",        new Rock(2f,6f)); ROCK.put("liparite",   new Rock(2.5f,7f));
    }

    /** loose block id -> {@code int[]{r,g,b}}. */
    public static final Map<String, int[]> LOOSE_COLOR = new LinkedHashMap<>();
    static {
        // Each value is a three-element array of red, green and blue components in 0..255. The
        // arrays are shared by every caller, so writing into one changes the colour for all of
        // them.
        LOOSE_COLOR.put("arkosic",           new int[]{188,157,152});
        LOOSE_COLOR.put("sharp_rubble",      new int[]{115, 99, 92});
        LOOSE_COLOR.put("kaolinite",         new int[]{222,218,207});
        LOOSE_COLOR.put("volcanic",          new int[]{ 53, 55, 55});
        LOOSE_COLOR.put("basaltic",          new int[]{ 72, 76, 75});
        LOOSE_COLOR.put("bentonite",         new int[]{135,112, 87});
        LOOSE_COLOR.put("carbonate",         new int[]{183,175,151});
        LOOSE_COLOR.put("calcareous",        new int[]{194,180,154});
        LOOSE_COLOR.put("ochre",             new int[]{186,146, 67});
        LOOSE_COLOR.put("quartz",            new int[]{216,216,206});
        LOOSE_COLOR.put("gneissic",          new int[]{119,115,108});
        LOOSE_COLOR.put("marine_blue_clay",  new int[]{ 96,119,128});
        LOOSE_COLOR.put("feldspathic",       new int[]{183,170,151});
        LOOSE_COLOR.put("fine_granite",      new int[]{143,137,132});
        LOOSE_COLOR.put("glauconitic",       new int[]{ 86,119, 78});
        LOOSE_COLOR.put("micaceous",         new int[]{103, 99, 94});
        LOOSE_COLOR.put("siliceous",         new int[]{170,164,151});
        LOOSE_COLOR.put("red_clay",          new int[]{153, 85, 68});
        LOOSE_COLOR.put("ferruginous",       new int[]{133, 89, 63});
        LOOSE_COLOR.put("eclogitic",         new int[]{108, 91, 83});
        LOOSE_COLOR.put("illite",            new int[]{124,124,120});
        LOOSE_COLOR.put("olivine",           new int[]{111,124, 71});
        LOOSE_COLOR.put("peridotitic",       new int[]{ 86,107, 73});
        LOOSE_COLOR.put("argillite_chips",   new int[]{103, 89, 75});
        LOOSE_COLOR.put("siltic",            new int[]{141,125,107});
        LOOSE_COLOR.put("syenitic",          new int[]{151,143,130});
        LOOSE_COLOR.put("marl_loose",        new int[]{178,168,144});
        LOOSE_COLOR.put("shell",             new int[]{202,194,171});
        LOOSE_COLOR.put("trachytic",         new int[]{159,142,116});
        LOOSE_COLOR.put("silty_clay",        new int[]{158,141,121});
        LOOSE_COLOR.put("dark_marine",       new int[]{ 64, 78, 78});
        LOOSE_COLOR.put("dacitic",           new int[]{133,135,130});
        // The single MUD entry and the single PEAT entry below are stored alongside sand, gravel
        // and clay, so callers cannot tell the family from this map and must use the family
        // arrays.
        LOOSE_COLOR.put("lake_mud_black",    new int[]{ 57, 57, 53});
        LOOSE_COLOR.put("fine_grained",      new int[]{149,141,128});
        LOOSE_COLOR.put("rhyolitic",         new int[]{177,148,144});
        LOOSE_COLOR.put("bog_peat",          new int[]{ 73, 62, 49});
    }

    /** placer id -> nugget it yields; modded drops as #c: tag. */
    public static final Map<String, Placer> PLACERS = new LinkedHashMap<>();
    static {
        // Vanilla drops are plain item ids with modded false. Every other entry below uses a
        // '#'-prefixed c:nuggets tag with modded true, so in this table the flag and the '#'
        // prefix always agree.
        PLACERS.put("gold_placer_gravel",  new Placer("gravel","minecraft:gold_nugget",false));
        PLACERS.put("iron_placer_sand",    new Placer("sand","minecraft:iron_nugget",false));
        // A modded drop names a tag rather than an item; it yields something only if some other
        // mod fills that c:nuggets tag.
        PLACERS.put("tin_placer_gravel",   new Placer("gravel","#c:nuggets/tin",true));
        PLACERS.put("silver_placer_gravel",new Placer("gravel","#c:nuggets/silver",true));
        PLACERS.put("lead_placer_sand",    new Placer("sand","#c:nuggets/lead",true));
        PLACERS.put("nickel_placer_sand",  new Placer("sand","#c:nuggets/nickel",true));
        // The key suffix _sand or _gravel always matches the kind field in these seven entries,
        // but the kind field, not the key, is what the record carries.
        PLACERS.put("zinc_placer_sand",    new Placer("sand","#c:nuggets/zinc",true));
    }

    /** {ore, host rock} pairs. */
    public static final String[][] ORES = {
        {"coal","clay_shale"}, {"coal","argillite"}, {"coal","siltstone"}, {"coal","marl"},
        {"coal","opoka"}, {"coal","conglomerate"}, {"coal","limestone"}, {"coal","dolomite"},
        {"coal","shungite"}, {"coal","phyllite"}, {"coal","breccia"},
        {"iron","gneiss"}, {"iron","amphibolite"}, {"iron","quartzite"}, {"iron","argillite"},
        {"iron","skarn"}, {"iron","pyroxenite"}, {"iron","gabbro"}, {"iron","norite"},
        {"iron","migmatite"}, {"iron","mica_schist"}, {"iron","chlorite_schist"},
        {"iron","granulite"}, {"iron","diabase"}, {"iron","dolomite"}, {"iron","limestone"},
        {"iron","siltstone"}, {"iron","conglomerate"},
        {"copper","diabase"}, {"copper","gabbro"}, {"copper","amphibolite"}, {"copper","dacite"},
        {"copper","latite"}, {"copper","trachyte"}, {"copper","rhyolite"}, {"copper","felsite"},
        {"copper","skarn"}, {"copper","serpentinite"}, {"copper","chlorite_schist"},
        {"copper","monzonite"}, {"copper","tonalite"}, {"copper","conglomerate"}, {"copper","siltstone"},
        {"gold","quartzite"}, {"gold","phyllite"}, {"gold","pegmatite"}, {"gold","mica_schist"},
        {"gold","amphibolite"}, {"gold","chlorite_schist"}, {"gold","felsite"}, {"gold","rhyolite"},
        {"gold","liparite"}, {"gold","syenite"}, {"gold","gneiss"}, {"gold","migmatite"},
        {"gold","conglomerate"}, {"gold","tonalite"},
        {"redstone","rhyolite"}, {"redstone","trachyte"}, {"redstone","felsite"}, {"redstone","liparite"},
        {"redstone","phonolite"}, {"redstone","pyroclastic_tuff"}, {"redstone","latite"},
        {"redstone","dacite"}, {"redstone","monzonite"}, {"redstone","syenite"},
        {"lapis","marble"}, {"lapis","skarn"}, {"lapis","dolomite"}, {"lapis","limestone"},
        {"lapis","travertine"}, {"lapis","phyllite"}, {"lapis","mica_schist"}, {"lapis","argillite"},
        {"diamond","kimberlite"}, {"diamond","peridotite"}, {"diamond","eclogite"},
        {"diamond","pyroxenite"}, {"diamond","serpentinite"}, {"diamond","anorthosite"},
        {"emerald","mica_schist"}, {"emerald","pegmatite"}, {"emerald","serpentinite"},
        {"emerald","chlorite_schist"}, {"emerald","phyllite"}, {"emerald","spodumene_pegmatite"},
        {"emerald","gneiss"}, {"emerald","amphibolite"}
    };
}
