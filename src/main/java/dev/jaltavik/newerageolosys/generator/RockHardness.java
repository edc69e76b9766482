/*
 * Keeps a fixed table from rock id to hardness, filled once when the class is loaded. Callers read
 * it only through get, which returns the stored Float or null for an id that has no entry.
 */
package dev.jaltavik.newerageolosys.generator;

import java.util.HashMap;
import java.util.Map;

/**
 * Единый источник твёрдости пород по их id.
 * Чем больше число - тем крепче: от ~1.0 у самых мягких пород до 6.0.
 */
public final class RockHardness {
    /**
     * The private constructor means the class is never instantiated; all state and access are
     * static.
     */
    private RockHardness() {}

    /**
     * Keys are bare ids matched exactly and case-sensitively, so a namespaced or capitalised id
     * such as "minecraft:limestone" finds no entry. The map is written only in the static block
     * below; get only reads it.
     */
    private static final Map<String, Float> M = new HashMap<>();
    static {
        // There are two puts per line only for layout. A HashMap keeps no insertion order, so the
        // order of entries has no effect. If a key were put twice, the later value would silently
        // replace the earlier one.
        M.put("amphibolite", 4.3f);          M.put("anhydrite", 2.0f);
        M.put("anorthosite", 4.1f);          M.put("argillite", 3.0f);
        M.put("breccia", 3.8f);              M.put("charnockite", 4.5f);
        M.put("chlorite_schist", 3.6f);      M.put("clay_shale", 1.6f);
        M.put("conglomerate", 4.0f);         M.put("dacite", 2.9f);
        M.put("diabase", 3.7f);              M.put("dolomite", 1.5f);
        // eudialyte_syenite, at 6.0f, is the single highest value. The lowest is exactly 1.0f,
        // shared by opoka, laterite and white_mold.
        M.put("eclogite", 5.2f);             M.put("eudialyte_syenite", 6.0f);
        M.put("felsite", 1.7f);              M.put("gabbro", 3.2f);
        M.put("gneiss", 4.8f);               M.put("granulite", 5.0f);
        M.put("gypsum", 1.1f);               M.put("halite", 2.7f);
        M.put("kimberlite", 5.8f);           M.put("latite", 3.9f);
        M.put("limestone", 1.2f);            M.put("liparite", 2.3f);
        M.put("marble", 1.8f);               M.put("marl", 1.3f);
        M.put("mica_schist", 1.9f);          M.put("migmatite", 4.9f);
        M.put("monzonite", 2.5f);            M.put("norite", 4.2f);
        M.put("opoka", 1.0f);                M.put("pegmatite", 5.4f);
        M.put("peridotite", 5.3f);           M.put("phonolite", 3.3f);
        M.put("phyllite", 2.8f);             M.put("pumice", 2.4f);
        M.put("pyroclastic_tuff", 4.4f);     M.put("pyroxenite", 5.1f);
        M.put("quartzite", 2.6f);            M.put("rhyolite", 2.1f);
        M.put("serpentinite", 4.7f);         M.put("shungite", 5.5f);
        M.put("siltstone", 1.4f);            M.put("skarn", 5.6f);
        M.put("spodumene_pegmatite", 5.7f);  M.put("syenite", 3.1f);
        M.put("tektite", 5.9f);              M.put("tonalite", 2.2f);
        M.put("trachyte", 3.4f);             M.put("travertine", 4.6f);
        M.put("adakite", 3.0f);              M.put("amazonite", 3.5f);
        M.put("ankaramite", 3.5f);           M.put("arkose", 2.4f);
        M.put("ash_flow_tuff", 1.8f);        M.put("black_gabbro", 3.3f);
        // The colour variants are separate keys. get("black_granite") gives 4.0f and
        // get("white_granite") gives 3.0f, but plain "granite" has no entry, so get("granite")
        // returns null.
        M.put("black_gneiss", 4.9f);         M.put("black_granite", 4.0f);
        M.put("black_mold", 1.2f);           M.put("black_schist", 2.9f);
        M.put("calcarenite", 1.4f);          M.put("cataclasite", 2.0f);
        M.put("chalk", 1.1f);                M.put("chert", 3.4f);
        M.put("coquina", 1.2f);              M.put("diamicite", 1.8f);
        M.put("geyserite", 1.4f);            M.put("gritstone", 2.6f);
        M.put("hornfels", 4.4f);             M.put("jasperoid", 3.6f);
        M.put("laterite", 1.0f);             M.put("litchfieldite", 5.2f);
        M.put("mold", 1.1f);                 M.put("mylonite", 4.7f);
        M.put("oolite", 1.3f);               M.put("orthogneiss", 4.6f);
        M.put("pelite", 2.2f);               M.put("phosphorite", 1.5f);
        M.put("potassium_feldspar", 3.3f);   M.put("pseudotachylyte", 3.3f);
        M.put("rhyodacite", 2.7f);           M.put("scoria", 1.2f);
        M.put("shale", 1.5f);                M.put("slate", 2.4f);
        M.put("soapstone", 1.3f);            M.put("sodalite", 3.2f);
        M.put("tectonite", 3.6f);            M.put("tuffa", 1.2f);
        M.put("turbidite", 2.2f);            M.put("turquoise", 3.0f);
        M.put("wackestone", 1.3f);           M.put("white_gabbro", 3.1f);
        M.put("white_gneiss", 4.5f);         M.put("white_granite", 3.0f);
        // Ids added below this line become visible to get with no other change. An id left out
        // here makes get return null, which its javadoc treats as not a rock block.
        M.put("white_mold", 1.0f);           M.put("white_schist", 4.0f);
    }

    /** Твёрдость породы или null, если это не породный блок. */
    public static Float get(String rockId) { return M.get(rockId); }
}
