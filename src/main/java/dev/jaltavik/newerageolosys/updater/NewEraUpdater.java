/*
 * Holds the fixed list of New Era mods and the settings file shared by the update checker. Several
 * mods can carry this code, so isOwner lets only one host act: the first entry of HOSTS that is
 * loaded. Settings are read once, lazily, into a static Properties by load, which every getter
 * calls first. If the file is missing, a commented template is written and built-in defaults apply
 * for that run. CurseApi reads its base URLs through these getters.
 */
package dev.jaltavik.newerageolosys.updater;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Shared update-checker module. Settings live in {@code config/newera_updater.properties};
 * the owner is the first loaded host mod id.
 */
public final class NewEraUpdater {

    public static final Logger LOGGER = LogManager.getLogger("NewEraUpdater");

    public enum Kind { FLORA, GEOLOSYS, OTHER }

    /** One known mod. */
    public record Mod(String id, String name, String defaultSlug, Kind kind) {
        /**
         * The slug is read from the settings on each call, so a slug.<id> override also changes
         * pageUrl and filesUrl.
         */
        public String slug() { return slugOverride(this); }
        public String pageUrl() { return "https://www.curseforge.com/minecraft/mc-mods/" + slug(); }
        public String filesUrl() { return pageUrl() + "/files"; }
    }

    /**
     * The order of this list is the order that installed() returns.
     */
    public static final List<Mod> ALL = List.of(
            new Mod("neweraflora",      "New Era Flora",       "new-era-flora",      Kind.FLORA),
            new Mod("newerageolosys",   "New Era Geolosys",    "new-era-geolosys",   Kind.GEOLOSYS),
            new Mod("newerafoundation", "New Era Foundation",  "new-era-foundation", Kind.OTHER),
            new Mod("neweracombat",     "New Era Combat",      "new-era-combat",     Kind.OTHER),
            new Mod("neweraenvironment","New Era Immersion",   "new-era-immersion",  Kind.OTHER)
    );

    // ===== owner election =========================================================

    private static final List<String> HOSTS = List.of("neweraflora", "newerageolosys");

    /**
     * Must match the template written on first run.
     */
    public static final String DEFAULT_UPDATES_URL = "https://raw.githubusercontent.com/example-dev/newera-updates/main/updates.json";

    /** True only if {@code hostId} is the first loaded host mod. */
    public static boolean isOwner(String hostId) {
        // HOSTS order decides the owner. With both hosts loaded only neweraflora is owner; with
        // only newerageolosys loaded, newerageolosys is owner.
        for (String h : HOSTS) {
            if (ModList.get().isLoaded(h)) return h.equals(hostId);
        }
        return false; // no host loaded
    }

    /** Installed entries of {@link #ALL}, in registry order. */
    public static List<Mod> installed() {
        List<Mod> out = new ArrayList<>();
        ModList ml = ModList.get();
        // Returns an empty list when ModList is not yet available.
        if (ml == null) return out;
        for (Mod m : ALL) if (ml.isLoaded(m.id())) out.add(m);
        return out;
    }

    public static String installedVersion(Mod m) {
        // Gives "?" when the mod is not loaded.
        return ModList.get().getModContainerById(m.id())
                .map(c -> c.getModInfo().getVersion().toString())
                .orElse("?");
    }

    // ===== settings (shared file) =================================================

    private static final Properties PROPS = new Properties();
    /**
     * Guarded by load's lock.
     */
    private static boolean loaded;

    private static synchronized void load() {
        if (loaded) return;
        // The flag is set before any I/O, so a read or write failure is logged once and not
        // retried; PROPS then stays empty and every getter uses its default.
        loaded = true;
        Path file = FMLPaths.CONFIGDIR.get().resolve("newera_updater.properties");
        try {
            if (Files.exists(file)) {
                try (Reader r = Files.newBufferedReader(file)) { PROPS.load(r); }
            } else {
                // The new template is written but not loaded, so this run uses the getters'
                // defaults, which equal the template's values.
                try (Writer w = Files.newBufferedWriter(file)) {
                    w.write("""
                            # New Era update checker (shared by all New Era mods)
                            # enabled=false turns off every network request and hides the main-menu panel.
                            enabled=true
                            # Minecraft version used to pick the right CurseForge file.
                            mc_version=1.21.1
                            # Optional. Your own CurseForge API key (https://console.curseforge.com) enables changelogs.
                            # Without a key, versions are checked through a public mirror and changelogs are not shown in-game.
                            curseforge_api_key=
                            # JSON with latest versions + changelogs (used first; CurseForge is only a fallback).
                            updates_url=https://raw.githubusercontent.com/example-dev/newera-updates/main/updates.json
                            # CurseForge API base (used with a key) and public mirror base (used without one).
                            curseforge_api_url=https://api.curseforge.com/v1
                            mirror_url=https://api.cfwidget.com
                            # Optional slug overrides, e.g. slug.neweraflora=new-era-flora
                            """);
                }
            }
        } catch (IOException e) {
            LOGGER.warn("Could not read/write newera_updater.properties: {}", e.toString());
        }
    }

    /**
     * Only the value false, in any case, disables the checker; a blank value or any other text
     * keeps it enabled.
     */
    public static boolean enabled() { load(); return !"false".equalsIgnoreCase(PROPS.getProperty("enabled", "true").trim()); }
    public static String mcVersion() { load(); return PROPS.getProperty("mc_version", "1.21.1").trim(); }
    public static String updatesUrl() { load(); return PROPS.getProperty("updates_url", DEFAULT_UPDATES_URL).trim(); }
    public static String apiKey() { load(); return PROPS.getProperty("curseforge_api_key", "").trim(); }
    public static String curseforgeApiUrl() { load(); return PROPS.getProperty("curseforge_api_url", "https://api.curseforge.com/v1").trim(); }
    public static String mirrorUrl() { load(); return PROPS.getProperty("mirror_url", "https://api.cfwidget.com").trim(); }

    static String slugOverride(Mod m) {
        load();
        // A blank or absent override falls back to the mod's default slug.
        String s = PROPS.getProperty("slug." + m.id(), "").trim();
        return s.isEmpty() ? m.defaultSlug() : s;
    }

    private NewEraUpdater() {}
}
