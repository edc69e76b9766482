/*
 * Loads bundled rock and ore definitions from JSON resources once, when the class initializes, and
 * serves them as read-only lists and id lookups. Each loader reads an index file that lists ids,
 * then reads one JSON file per id, filling any absent field with a fixed default through the small
 * typed getters. A read failure is logged and becomes an empty object, so a missing or unparsable
 * file produces an entry built from defaults rather than an exception.
 */
package dev.jaltavik.newerageolosys.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.jaltavik.newerageolosys.NewerageolosysMod;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GeologyData {
    /**
     * Loaded before ROCK_BY_ID exists; this order works because loadRocks never touches the maps.
     */
    private static final List<RockInfo> ROCKS = loadRocks();
    private static final Map<String, RockInfo> ROCK_BY_ID = new LinkedHashMap<>();
    private static final List<OreInfo> ORES = loadOres();
    private static final Map<String, OreInfo> ORE_BY_ID = new LinkedHashMap<>();
    static {
        // This block must come after both map declarations, since static initializers run in text
        // order. For a duplicate id, the later entry wins in the map while the list keeps both.
        ROCKS.forEach(r -> ROCK_BY_ID.put(r.id(), r));
        ORES.forEach(o -> ORE_BY_ID.put(o.id(), o));
    }

    private GeologyData() {}

    public record RockInfo(String id, String displayName, String classification, int red, int green, int blue,
                           float hardness, int minY, int maxY, boolean surfaceVariant, String description) {}
    public record OreInfo(String id, String displayName, String category, int minY, int maxY,
                          String overlay, String description) {}

    /**
     * A read-only view, so callers cannot add or remove entries.
     */
    public static List<RockInfo> rocks() { return Collections.unmodifiableList(ROCKS); }
    public static List<OreInfo> ores() { return Collections.unmodifiableList(ORES); }
    /**
     * Returns null for any id that is absent from the index.
     */
    public static RockInfo rock(String id) { return ROCK_BY_ID.get(id); }
    public static OreInfo ore(String id) { return ORE_BY_ID.get(id); }

    private static JsonObject read(String path) {
        try (InputStream stream = GeologyData.class.getResourceAsStream(path)) {
            // Thrown only to reach the catch below, which logs it and returns an empty object.
            if (stream == null) throw new IllegalStateException("Missing bundled geology JSON: " + path);
            return JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            NewerageolosysMod.LOGGER.error("Could not read geological data {}", path, e);
            return new JsonObject();
        }
    }
    private static List<String> ids(String indexPath, String key) {
        List<String> result = new ArrayList<>();
        JsonArray array = read(indexPath).getAsJsonArray(key);
        // If the key is missing, the array is null, the id list is empty and nothing loads.
        if (array != null) for (JsonElement element : array) result.add(element.getAsString());
        return result;
    }
    private static List<RockInfo> loadRocks() {
        List<RockInfo> result = new ArrayList<>();
        for (String id : ids("/data/newerageolosys/geology/rocks/index.json", "rocks")) {
            JsonObject json = read("/data/newerageolosys/geology/rocks/" + id + ".json");
            // Without map_color, each channel falls back to 128, giving mid grey (128, 128, 128).
            // The other defaults are hardness 2.0 and a Y range of -256 to 320.
            JsonObject color = json.has("map_color") ? json.getAsJsonObject("map_color") : new JsonObject();
            result.add(new RockInfo(id, str(json, "display_name", id), str(json, "classification", "rock"),
                    integer(color, "r", 128), integer(color, "g", 128), integer(color, "b", 128),
                    (float) number(json, "hardness", 2.0), integer(json, "min_y", -256), integer(json, "max_y", 320),
                    bool(json, "surface_variant", false), str(json, "description", "")));
        }
        return result;
    }
    private static List<OreInfo> loadOres() {
        List<OreInfo> result = new ArrayList<>();
        for (String id : ids("/data/newerageolosys/geology/ores/index.json", "ores")) {
            JsonObject json = read("/data/newerageolosys/geology/ores/" + id + ".json");
            // Ore defaults are category "mineral", a Y range of -48 to 64, and an empty overlay
            // and description. The display name falls back to the id.
            result.add(new OreInfo(id, str(json, "display_name", id), str(json, "category", "mineral"),
                    integer(json, "min_y", -48), integer(json, "max_y", 64),
                    str(json, "overlay", ""), str(json, "description", "")));
        }
        return result;
    }
    /**
     * A key is used only if it is present; otherwise the fallback is returned unchanged.
     */
    private static String str(JsonObject o, String key, String fallback) { return o.has(key) ? o.get(key).getAsString() : fallback; }
    private static int integer(JsonObject o, String key, int fallback) { return o.has(key) ? o.get(key).getAsInt() : fallback; }
    private static double number(JsonObject o, String key, double fallback) { return o.has(key) ? o.get(key).getAsDouble() : fallback; }
    private static boolean bool(JsonObject o, String key, boolean fallback) { return o.has(key) ? o.get(key).getAsBoolean() : fallback; }
}
