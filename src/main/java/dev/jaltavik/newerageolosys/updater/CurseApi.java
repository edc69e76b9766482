/*
 * Finds the newest file of a mod for a given Minecraft version and, where possible, the changelogs
 * of its recent files. fetch picks one of two paths. With an API key it queries the official API:
 * search by slug, list files, then fetch changelogs. With an empty key it reads a public mirror's
 * page for the slug, which yields no changelogs. Both paths go through get, which sends JSON
 * requests over one shared HttpClient and turns non-2xx replies into IOException; version strings
 * come from extractVersion and HTML changelogs are flattened by html2text.
 */
package dev.jaltavik.newerageolosys.updater;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** CurseForge querying. */
final class CurseApi {

    /**
     * version() tries the display name first, then the file name, and gives null when neither
     * holds a usable number.
     */
    record FileInfo(long id, String display, String fileName, String date, boolean matchesMc) {
        String version() { return extractVersion(display, fileName); }
    }

    /**
     * changelogUnavailable is set when a changelog request failed on the official path, and on
     * every mirror result.
     */
    record Result(FileInfo latest, List<UpdateService.Entry> history, boolean changelogUnavailable) {}

    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(8))
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    private static final int GAME_MINECRAFT = 432;
    private static final int CLASS_MODS = 6;
    private static final int LOADER_NEOFORGE = 6;

    /**
     * An empty key selects the keyless mirror path.
     */
    static Result fetch(String slug, String mc, String key) throws Exception {
        return key.isEmpty() ? viaWidget(slug, mc) : viaOfficial(slug, mc, key);
    }

    private static Result viaOfficial(String slug, String mc, String key) throws Exception {
        String api = NewEraUpdater.curseforgeApiUrl();
        JsonObject s = get(api + "/mods/search?gameId=" + GAME_MINECRAFT + "&classId=" + CLASS_MODS
                + "&slug=" + enc(slug), key);
        JsonArray data = s.getAsJsonArray("data");
        if (data == null || data.isEmpty()) throw new IOException("CurseForge: mod '" + slug + "' not found");
        // Only the first search hit is used.
        long modId = data.get(0).getAsJsonObject().get("id").getAsLong();

        JsonObject f = get(api + "/mods/" + modId + "/files?gameVersion=" + enc(mc)
                + "&modLoaderType=" + LOADER_NEOFORGE + "&pageSize=8", key);
        JsonArray files = f.getAsJsonArray("data");
        // If no file is listed for the loader filter, the query is repeated without that filter
        // but still restricted to mc.
        if (files == null || files.isEmpty()) {
            f = get(api + "/mods/" + modId + "/files?gameVersion=" + enc(mc) + "&pageSize=8", key);
            files = f.getAsJsonArray("data");
        }
        if (files == null || files.isEmpty()) throw new IOException("CurseForge: no files for " + mc);

        List<FileInfo> list = new ArrayList<>();
        for (var e : files) {
            JsonObject o = e.getAsJsonObject();
            // Every file here came from a query filtered by mc, so matchesMc is set true.
            list.add(new FileInfo(o.get("id").getAsLong(),
                    str(o, "displayName"), str(o, "fileName"), str(o, "fileDate"), true));
        }
        // Dates are compared as strings, which orders ISO-8601 timestamps of one format newest
        // first; list.get(0) below relies on this order.
        list.sort(Comparator.comparing(FileInfo::date).reversed());

        List<UpdateService.Entry> hist = new ArrayList<>();
        boolean denied = false;
        // Changelogs are fetched for at most the five newest files, one request each. The first
        // IOException, such as any non-2xx status from get, stops the loop and flags the result
        // while keeping the entries already gathered; other exceptions propagate out of fetch.
        for (int i = 0; i < Math.min(5, list.size()); i++) {
            FileInfo fi = list.get(i);
            try {
                JsonObject c = get(api + "/mods/" + modId + "/files/" + fi.id() + "/changelog", key);
                // The entry label falls back to the display name when no version number is found.
                hist.add(new UpdateService.Entry(fi.version() != null ? fi.version() : fi.display(),
                        date10(fi.date()), html2text(str(c, "data"))));
            } catch (IOException ex) {
                denied = true;
                break;
            }
        }
        return new Result(list.get(0), hist, denied);
    }

    private static Result viaWidget(String slug, String mc) throws Exception {
        // A null key means the mirror request carries no x-api-key header.
        JsonObject o = get(NewEraUpdater.mirrorUrl() + "/minecraft/mc-mods/" + enc(slug), null);
        // A missing or non-array files field is treated as an empty list, which leads to the
        // download fallback below.
        JsonArray files = o.has("files") && o.get("files").isJsonArray()
                ? o.getAsJsonArray("files") : new JsonArray();

        List<FileInfo> list = new ArrayList<>();
        for (var e : files) {
            JsonObject f = e.getAsJsonObject();
            // A file matches when mc appears in its versions array or equals its single version
            // field.
            boolean ok = false;
            if (f.has("versions") && f.get("versions").isJsonArray()) {
                for (var v : f.getAsJsonArray("versions")) {
                    if (mc.equals(v.getAsString())) ok = true;
                }
            }
            if (f.has("version") && f.get("version").isJsonPrimitive() && mc.equals(f.get("version").getAsString())) {
                ok = true;
            }
            // A missing id becomes 0.
            long id = f.has("id") && f.get("id").isJsonPrimitive() ? f.get("id").getAsLong() : 0L;
            list.add(new FileInfo(id, str(f, "display"), str(f, "name"), str(f, "uploaded_at"), ok));
        }
        // When the page lists no files, its single download object is used and assumed to match
        // mc.
        if (list.isEmpty() && o.has("download") && o.get("download").isJsonObject()) {
            JsonObject d = o.getAsJsonObject("download");
            list.add(new FileInfo(d.has("id") ? d.get("id").getAsLong() : 0L,
                    str(d, "display"), str(d, "name"), str(d, "uploaded_at"), true));
        }
        if (list.isEmpty()) throw new IOException("CFWidget: no files for '" + slug + "'");

        // Files for mc are preferred; if none match, every file is considered rather than failing,
        // and the newest date string wins.
        List<FileInfo> pick = list.stream().filter(FileInfo::matchesMc).toList();
        if (pick.isEmpty()) pick = list;
        FileInfo latest = pick.stream().max(Comparator.comparing(FileInfo::date)).orElse(pick.get(0));
        // The mirror provides no changelogs, so the history is empty and flagged unavailable.
        return new Result(latest, List.of(), true);
    }

    static JsonObject get(String url, String key) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url))
                .timeout(Duration.ofSeconds(12))
                .header("Accept", "application/json")
                .header("User-Agent", "NewEraUpdater/1.0 (Minecraft mod)");
        if (key != null) b.header("x-api-key", key);
        HttpResponse<String> r = HTTP.send(b.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        int sc = r.statusCode();
        // 202 gets its own message asking the user to retry; any other non-2xx status becomes
        // "HTTP <code>".
        if (sc == 202) throw new IOException("mirror is still fetching, try again in a minute");
        if (sc / 100 != 2) throw new IOException("HTTP " + sc);
        // A body that is not a JSON object makes Gson throw instead of returning.
        return JsonParser.parseString(r.body()).getAsJsonObject();
    }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }
    private static String str(JsonObject o, String k) {
        // Missing keys, JSON null, arrays and objects all read as an empty string, so callers
        // never get null.
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }
    /**
     * Keeps the yyyy-MM-dd prefix of an ISO timestamp; null or shorter input gives an empty
     * string.
     */
    private static String date10(String iso) { return iso != null && iso.length() >= 10 ? iso.substring(0, 10) : ""; }

    /**
     * Matches two to four dot-separated numbers that do not start right after a digit or dot and
     * are not followed by a digit.
     */
    private static final Pattern VER = Pattern.compile("(?<![\\d.])(\\d+(?:\\.\\d+){1,3})(?!\\d)");

    static String extractVersion(String... candidates) {
        for (String c : candidates) {
            if (c == null) continue;
            Matcher m = VER.matcher(c);
            String last = null;
            while (m.find()) {
                String v = m.group(1);
                // Game-version numbers are skipped and the last remaining match is kept, so
                // mod-1.21.1-2.3.0.jar yields 2.3.0; a candidate with no other number falls
                // through to the next candidate.
                if (v.equals("1.21.1") || v.equals("1.21") || v.equals("21.1")) continue;
                last = v;
            }
            if (last != null) return last;
        }
        return null;
    }

    static String html2text(String h) {
        if (h == null) return "";
        // Line-breaking tags become newlines and list items become bullets before all remaining
        // tags are stripped. &amp; is decoded last, so &amp;lt; ends as the literal text &lt;
        // rather than <.
        String s = h.replaceAll("(?i)<br\\s*/?>", "\n")
                .replaceAll("(?i)</(p|div|h\\d|ul|ol)>", "\n")
                .replaceAll("(?i)<li[^>]*>", "• ")
                .replaceAll("(?i)</li>", "\n")
                .replaceAll("<[^>]+>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&");
        // Runs of three or more newlines collapse to a single blank line.
        return s.replaceAll("\n{3,}", "\n\n").trim();
    }

    private CurseApi() {}
}
