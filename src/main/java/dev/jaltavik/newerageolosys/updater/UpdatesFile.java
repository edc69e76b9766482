/*
 * Reads one mod's latest version and changelog from the configured updates JSON. It returns null
 * instead of throwing when the URL is unset, the mod id is absent or not an object, or latest is
 * not a primitive. Exceptions from CurseApi.get propagate to UpdateService.run, which then tries
 * CurseForge.
 */
package dev.jaltavik.newerageolosys.updater;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Own changelog/version endpoint: {@code <url>} → JSON:
 *
 * <pre>{@code
 * { "<modid>": {
 *     "latest": "<version>",
 *     "changelog": [ { "version": "...", "date": "...", "text": "..." }, ... ]
 * } }
 * }</pre>
 */
final class UpdatesFile {

	record Data(String latest, List<UpdateService.Entry> changelog) {}

	static Data fetch(String url, String modId) throws Exception {
		if (url == null || url.isEmpty()) {
			return null;
		}
		JsonObject root = CurseApi.get(url, null);
		if (!root.has(modId) || !root.get(modId).isJsonObject()) {
			return null;
		}
		JsonObject o = root.getAsJsonObject(modId);
		if (!o.has("latest") || !o.get("latest").isJsonPrimitive()) {
			return null;
		}
		// latest is trimmed; changelog fields are kept as they are.
		String latest = o.get("latest").getAsString().trim();
		List<UpdateService.Entry> list = new ArrayList<>();
		// A missing or non-array changelog gives an empty list, not null.
		if (o.has("changelog") && o.get("changelog").isJsonArray()) {
			for (JsonElement e : o.getAsJsonArray("changelog")) {
				// Non-object entries are skipped, and str turns missing or non-primitive fields
				// into empty strings, so UpdateWindow can call isEmpty on the date directly.
				if (!e.isJsonObject()) {
					continue;
				}
				JsonObject c = e.getAsJsonObject();
				list.add(new UpdateService.Entry(str(c, "version"), str(c, "date"), str(c, "text")));
			}
		}
		return new Data(latest, list);
	}

	private static String str(JsonObject o, String k) {
		return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
	}

	private UpdatesFile() {}
}
