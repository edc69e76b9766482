// Stand-in for the update servers (the updates JSON host, the CurseForge API and its public mirror) as one local server.
package host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves, from the mods and files it holds: {@code /updates.json}, the CurseForge API under {@code /v1}
 * (search by slug, files, changelog; the {@code x-api-key} header must be {@link #KEY}) and the mirror under
 * {@code /cfwidget/minecraft/mc-mods/<slug>}. Anything else is 404.
 */
public final class UpdateServer {

    public static final String KEY = "local-test-key";
    /** CurseForge's loader type for NeoForge, as the mod asks for it. */
    public static final int NEOFORGE = 6;

    public record Mod(String modId, String name, String slug, long id, List<ModFile> files) {}

    public record ModFile(long id, String version, String display, String fileName, String date,
                          List<String> gameVersions, int loader, String changelog) {}

    private static final Pattern FILES = Pattern.compile("/v1/mods/(\\d+)/files");
    private static final Pattern CHANGELOG = Pattern.compile("/v1/mods/(\\d+)/files/(\\d+)/changelog");
    private static final Pattern MIRROR = Pattern.compile("/cfwidget/minecraft/mc-mods/([^/]+)");

    private static final Gson GSON = new Gson();

    private final List<Mod> mods = new ArrayList<>();
    private HttpServer http;

    /** A small data set: this mod at 1.0.0 (the version it declares) and two sibling mods. */
    public UpdateServer() {
        addMod("newerageolosys", "New Era Geolosys", "new-era-geolosys", 1100001);
        addFile("new-era-geolosys", 5001, "0.9.0", "2024-08-02T10:00:00Z", "1.21.1", NEOFORGE, "<p>First public build.</p>");
        addFile("new-era-geolosys", 5002, "1.0.0", "2024-09-14T10:00:00Z", "1.21.1", NEOFORGE,
                "<ul><li>Deep worlds</li><li>Volcanoes</li></ul>");
        addFile("new-era-geolosys", 5003, "0.8.0", "2024-07-01T10:00:00Z", "1.20.1", 1, "<p>Other game version and loader.</p>");
        addMod("neweraflora", "New Era Flora", "new-era-flora", 1100002);
        addFile("new-era-flora", 6001, "2.0.0", "2024-08-20T09:30:00Z", "1.21.1", NEOFORGE, "<p>Flora rewrite.</p>");
        addFile("new-era-flora", 6002, "2.1.0", "2024-10-05T09:30:00Z", "1.21.1", NEOFORGE, "<p>New flowers.</p>");
        addMod("neweracombat", "New Era Combat", "new-era-combat", 1100003);
        addFile("new-era-combat", 7001, "1.2.0", "2024-09-01T12:00:00Z", "1.21.1", NEOFORGE, "<p>Balance pass.</p>");
    }

    public synchronized void addMod(String modId, String name, String slug, long id) {
        mods.add(new Mod(modId, name, slug, id, new ArrayList<>()));
    }

    /** Adds a file to the mod with this slug, or replaces the one with the same id. */
    public synchronized void addFile(String slug, long id, String version, String date, String mc, int loader,
                                     String changelogHtml) {
        Mod m = bySlug(slug);
        m.files().removeIf(f -> f.id() == id);
        m.files().add(new ModFile(id, version, m.name() + " " + version, m.modId() + "-" + mc + "-" + version + ".jar",
                date, List.of(mc), loader, changelogHtml));
    }

    /** Listens on a free port of 127.0.0.1; started again after {@link #stop}, on the same port (settings name it). */
    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", http == null ? 0 : http.getAddress().getPort()), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() { http.stop(0); }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    /**
     * Writes config/newera_updater.properties pointing at the server: the updates JSON (or none, so the
     * mod falls back to CurseForge), the API, the mirror, and the API key (null or "" = none, so the mirror).
     */
    public static void writeSettings(Path configDir, UpdateServer s, String apiKey, boolean updatesJson)
            throws IOException {
        Files.createDirectories(configDir);
        Files.writeString(configDir.resolve("newera_updater.properties"), "enabled=true\nmc_version=1.21.1\n"
                + "curseforge_api_key=" + (apiKey == null ? "" : apiKey) + "\n"
                + "updates_url=" + (updatesJson ? s.baseUrl() + "/updates.json" : "") + "\n"
                + "curseforge_api_url=" + s.baseUrl() + "/v1\n"
                + "mirror_url=" + s.baseUrl() + "/cfwidget\n");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        int code = 200;
        JsonObject body;
        Matcher m;
        if (path.startsWith("/v1/") && !KEY.equals(ex.getRequestHeaders().getFirst("x-api-key"))) {
            code = 403;
            body = obj("error", "invalid api key");
        } else if (path.equals("/updates.json")) {
            body = updates();
        } else if (path.equals("/v1/mods/search")) {
            JsonArray data = new JsonArray();
            for (Mod mod : mods) {
                if ("432".equals(q.get("gameId")) && "6".equals(q.get("classId")) && mod.slug().equals(q.get("slug"))) {
                    data.add(obj("id", mod.id(), "name", mod.name(), "slug", mod.slug()));
                }
            }
            body = obj("data", data);
        } else if ((m = FILES.matcher(path)).matches() && byId(m.group(1)) != null) {
            String mc = q.get("gameVersion"), loader = q.get("modLoaderType");
            int size = Integer.parseInt(q.getOrDefault("pageSize", "50"));
            JsonArray data = new JsonArray();
            // Only pageSize trims the list here, and the reply has no pagination object. The
            // CurseForge API, by contrast, pages with an index parameter and returns pagination
            // totals next to the data.
            for (ModFile f : newestFirst(byId(m.group(1)))) {
                if ((mc == null || f.gameVersions().contains(mc)) && (loader == null || loader.equals("" + f.loader()))
                        && data.size() < size) {
                    data.add(obj("id", f.id(), "displayName", f.display(), "fileName", f.fileName(),
                            "fileDate", f.date(), "gameVersions", f.gameVersions()));
                }
            }
            body = obj("data", data);
        } else if ((m = CHANGELOG.matcher(path)).matches() && file(byId(m.group(1)), m.group(2)) != null) {
            body = obj("data", file(byId(m.group(1)), m.group(2)).changelog());
        } else if ((m = MIRROR.matcher(path)).matches() && bySlug(m.group(1)) != null) {
            Mod mod = bySlug(m.group(1));
            JsonArray files = new JsonArray();
            for (ModFile f : newestFirst(mod)) {
                files.add(obj("id", f.id(), "display", f.display(), "name", f.fileName(), "uploaded_at", f.date(),
                        "versions", f.gameVersions()));
            }
            body = obj("id", mod.id(), "title", mod.name(), "files", files);
        } else {
            code = 404;
            body = obj("error", "not found");
        }
        byte[] b = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** Each mod's newest version and its history, changelogs as plain text. */
    private JsonObject updates() {
        JsonObject root = new JsonObject();
        for (Mod mod : mods) {
            List<ModFile> files = newestFirst(mod);
            if (files.isEmpty()) continue;
            JsonArray log = new JsonArray();
            for (ModFile f : files) {
                log.add(obj("version", f.version(), "date", f.date().substring(0, 10), "text", f.changelog()
                        .replaceAll("</(p|li)>", "\n").replaceAll("<[^>]+>", "")
                        .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").trim()));
            }
            root.add(mod.modId(), obj("latest", files.get(0).version(), "changelog", log));
        }
        return root;
    }

    /** A JSON object from key, value pairs. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private Mod bySlug(String slug) {
        return mods.stream().filter(m -> m.slug().equals(slug)).findFirst().orElse(null);
    }

    private Mod byId(String id) {
        return mods.stream().filter(m -> String.valueOf(m.id()).equals(id)).findFirst().orElse(null);
    }

    private static ModFile file(Mod mod, String id) {
        return mod == null ? null : mod.files().stream().filter(f -> String.valueOf(f.id()).equals(id)).findFirst().orElse(null);
    }

    private static List<ModFile> newestFirst(Mod mod) {
        return mod.files().stream().sorted(Comparator.comparing(ModFile::date).reversed()).toList();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }
}
