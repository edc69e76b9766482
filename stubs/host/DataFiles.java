// Plays the host's resource and data loading: lists the JSON files on the class path and in added pack roots.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Lists {@code <top>/<namespace>/<kind>/**}{@code /*.json} (top is "data" or "assets") from every class path
 * root (folders and jars) and then from the pack roots added with {@link #addRoot}; a later file
 * replaces an earlier one with the same id. Ids are namespace:path-under-kind without ".json".
 */
public final class DataFiles {
    private static final List<Path> ROOTS = new ArrayList<>();

    private DataFiles() {}

    /** Adds a pack root (a folder holding data/...), as a data pack the world loads after the built-in data. */
    public static synchronized void addRoot(Path root) {
        ROOTS.add(root);
    }

    public static Map<ResourceLocation, JsonElement> list(String kind) {
        return list("data", kind);
    }

    public static synchronized Map<ResourceLocation, JsonElement> list(String top, String kind) {
        Map<ResourceLocation, JsonElement> out = new LinkedHashMap<>();
        try {
            Enumeration<URL> urls = DataFiles.class.getClassLoader().getResources(top);
            while (urls.hasMoreElements()) {
                URI uri = urls.nextElement().toURI();
                if (uri.getScheme().equals("jar")) {
                    FileSystem fs;
                    try {
                        fs = FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException e) {
                        fs = FileSystems.getFileSystem(uri);
                    }
                    scan(fs.provider().getPath(uri), kind, out);
                } else {
                    scan(Path.of(uri), kind, out);
                }
            }
            for (Path root : ROOTS) scan(root.resolve(top), kind, out);
        } catch (Exception e) {
            throw new IllegalStateException("cannot list " + top + "/*/" + kind, e);
        }
        return out;
    }

    private static void scan(Path top, String kind, Map<ResourceLocation, JsonElement> out) throws IOException {
        if (!Files.isDirectory(top)) return;
        try (Stream<Path> namespaces = Files.list(top)) {
            for (Path ns : namespaces.sorted().toList()) {
                Path dir = ns.resolve(kind);
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path f : files.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                        String rel = dir.relativize(f).toString().replace('\\', '/');
                        String name = ns.getFileName().toString().replace("/", "");
                        try (Reader r = Files.newBufferedReader(f)) {
                            out.put(ResourceLocation.fromNamespaceAndPath(name, rel.substring(0, rel.length() - 5)),
                                    JsonParser.parseReader(r));
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the tag files ({@code data/<ns>/tags/<registry path>/*.json}, {@code {"replace":..,"values":[ids or #tags]}})
     * of every registry into it, on top of the tag contents declared in code. An entry may be
     * {@code {"id":..,"required":false}}; a tag naming a missing required entry is skipped, as the game does.
     */
    public static void loadTags() {
        for (Registry<?> registry : Registry.roots()) loadTags(registry);
    }

    private static <T> void loadTags(Registry<T> registry) {
        Map<ResourceLocation, JsonElement> files = list("tags/" + registry.key().location().getPath());
        Map<ResourceLocation, Set<T>> resolved = new HashMap<>();
        for (ResourceLocation id : files.keySet()) {
            Set<T> values = resolve(registry, id, files, resolved, new LinkedHashSet<>());
            if (values == null) {
                org.slf4j.LoggerFactory.getLogger(DataFiles.class).warn("Tag {} in {} names missing entries; skipped", id, registry);
                continue;
            }
            TagKey<T> key = TagKey.create(registry.key(), id);
            if (replaces(files.get(id))) registry.clearTag(key);
            registry.addAllToTag(key, values);
        }
    }

    private static boolean replaces(JsonElement json) {
        return json.getAsJsonObject().has("replace") && json.getAsJsonObject().get("replace").getAsBoolean();
    }

    /** The values of a tag file (and the tags it names), or null when a required entry is missing. */
    private static <T> Set<T> resolve(Registry<T> registry, ResourceLocation id, Map<ResourceLocation, JsonElement> files,
                                      Map<ResourceLocation, Set<T>> done, Set<ResourceLocation> visiting) {
        if (done.containsKey(id)) return done.get(id);
        JsonElement json = files.get(id);
        Set<T> out = new LinkedHashSet<>();
        if (!replaces(json)) out.addAll(registry.tagValues(TagKey.create(registry.key(), id)));
        if (!visiting.add(id)) throw new IllegalStateException("Tag cycle at " + id);
        for (JsonElement e : json.getAsJsonObject().getAsJsonArray("values")) {
            boolean required = true;
            String ref = e.isJsonObject() ? ((JsonObject) e).get("id").getAsString() : e.getAsString();
            if (e.isJsonObject() && ((JsonObject) e).has("required")) required = ((JsonObject) e).get("required").getAsBoolean();
            Set<T> part;
            if (ref.startsWith("#")) {
                ResourceLocation tag = ResourceLocation.parse(ref.substring(1));
                part = files.containsKey(tag) ? resolve(registry, tag, files, done, visiting)
                        : registry.getTag(TagKey.create(registry.key(), tag)).isPresent()
                        ? registry.tagValues(TagKey.create(registry.key(), tag)) : null;
            } else {
                T value = registry.get(ResourceLocation.parse(ref));
                part = value == null ? null : Set.of(value);
            }
            if (part == null && required) {
                done.put(id, null);
                return null;
            }
            if (part != null) out.addAll(part);
        }
        done.put(id, out);
        return out;
    }
}
