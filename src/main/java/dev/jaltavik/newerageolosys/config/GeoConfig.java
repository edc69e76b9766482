/*
 * Builds one NeoForge ModConfigSpec for the common config: the overworld floor, plus switches and
 * average intervals for quakes, volcanoes, the atlas item and sand features. The spec and every
 * value handle are created eagerly at class load, and register hands the finished spec to the mod
 * container once. Game code reads settings only through the static accessors, which catch any
 * failure from get(), such as a read before the config is loaded, and fall back to fixed values.
 * worldMinY clamps and snaps the configured floor, and heightFor turns a floor into a column
 * height below TOP_Y.
 */
package dev.jaltavik.newerageolosys.config;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common config: overworld depth and the geological events.
 *
 * <p>worldMinY only applies to new worlds. The deeper the world, the more computer
 * resources it needs. For worldMinY == VANILLA_MIN_Y the column matches vanilla.
 */
public final class GeoConfig {

    /** The vanilla overworld floor. */
    public static final int VANILLA_MIN_Y = -64;

    /** Default floor of this mod. */
    public static final int DEFAULT_MIN_Y = -256;

    /** Deepest offered floor. */
    public static final int DEEPEST_MIN_Y = -512;

    /** Fixed top of the overworld column. */
    public static final int TOP_Y = 320;

    /** Floors snap to multiples of this. */
    public static final int STEP = 16;

    /**
     * Assigned last in the static block, after every value below has been defined on the same
     * builder, so the spec contains all of them.
     */
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.IntValue WORLD_MIN_Y;

    // ---- Geotremors ----
    public static final ModConfigSpec.BooleanValue EARTHQUAKES;
    /** Average minutes between natural quakes while a player is online. */
    public static final ModConfigSpec.IntValue EARTHQUAKE_MINUTES;
    /** Whether quakes may open fissures at the surface (only remove natural blocks). */
    public static final ModConfigSpec.BooleanValue EARTHQUAKE_CRACKS;
    /** Whether fissure faces may expose ore veins. */
    public static final ModConfigSpec.BooleanValue EARTHQUAKE_ORES;
    // ---- Volcanoes ----
    public static final ModConfigSpec.BooleanValue VOLCANOES;
    public static final ModConfigSpec.BooleanValue HOT_SPRINGS;
    public static final ModConfigSpec.BooleanValue ERUPTIONS;
    public static final ModConfigSpec.IntValue ERUPTION_MINUTES;
    /** Master switch for the Geological Atlas item (off: no in-game effect, hidden). */
    public static final ModConfigSpec.BooleanValue ATLAS;

    // ---- Sand ----
    public static final ModConfigSpec.BooleanValue QUICKSAND;
    public static final ModConfigSpec.BooleanValue SANDSTORMS;
    public static final ModConfigSpec.IntValue SANDSTORM_MINUTES;
    public static final ModConfigSpec.BooleanValue SANDSTORM_EROSION;
    public static final ModConfigSpec.BooleanValue SANDSTORM_THUNDER;

    /**
     * Any Throwable from get() yields true, so these features count as on until the config is
     * readable; this matches the define default of true for every flag routed through here.
     */
    private static boolean flag(ModConfigSpec.BooleanValue v) { try { return v.get(); } catch (Throwable t) { return true; } }
    public static boolean earthquakesEnabled() { return flag(EARTHQUAKES); }
    public static boolean earthquakeCracks() { return flag(EARTHQUAKE_CRACKS); }
    public static boolean earthquakeOres() { return flag(EARTHQUAKE_ORES); }
    public static boolean volcanoesEnabled() { return flag(VOLCANOES); }
    public static boolean hotSpringsEnabled() { return flag(HOT_SPRINGS); }
    public static boolean eruptionsEnabled() { return flag(ERUPTIONS); }
    public static boolean quicksandEnabled() { return flag(QUICKSAND); }
    public static boolean sandstormsEnabled() { return flag(SANDSTORMS); }
    public static boolean sandstormOnThunder() { return flag(SANDSTORM_THUNDER); }
    public static boolean sandstormErosion() { return flag(SANDSTORM_EROSION); }
    /**
     * The fallback 25 equals the defineInRange default for sandstormAverageMinutes, so an early
     * read sees the same number a fresh config would.
     */
    public static int sandstormMinutes() { try { return SANDSTORM_MINUTES.get(); } catch (Throwable t) { return 25; } }
    /** Off by default: the atlas item does nothing and is hidden. */
    public static boolean atlasEnabled() { try { return ATLAS.get(); } catch (Throwable t) { return false; } }
    /**
     * Fallback 40 equals the eruptionAverageMinutes default; the earthquake fallback of 45 below
     * likewise equals its own default.
     */
    public static int eruptionMinutes() { try { return ERUPTION_MINUTES.get(); } catch (Throwable t) { return 40; } }
    public static int earthquakeMinutes() { try { return EARTHQUAKE_MINUTES.get(); } catch (Throwable t) { return 45; } }

    private GeoConfig() {
    }

    // The spec is built eagerly in the static block; registration happens once, later calls do nothing.
    private static boolean registered;

    /**
     * Synchronized together with the registered flag, so repeated or concurrent calls reach
     * registerConfig only once.
     */
    public static synchronized void register(net.neoforged.fml.ModContainer container) {
        if (registered) return;
        registered = true;
        container.registerConfig(ModConfig.Type.COMMON, SPEC);
    }

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // The range only bounds the value to -512..-64; it does not enforce the multiple of 16 the
        // comment asks for, so worldMinY() snaps it afterwards.
        WORLD_MIN_Y = b
            .comment(
                "Lowest block of the overworld (applies to NEW worlds only).",
                "-64 = vanilla, -256 = NewEraGeolosys default, down to -512. Must be a multiple of 16.",
                "The deeper the world, the more computer resources it needs.")
            .translation("newerageolosys.config.depth")
            .defineInRange("worldMinY", DEFAULT_MIN_Y, DEEPEST_MIN_Y, VANILLA_MIN_Y);
        EARTHQUAKES = b
            .comment("Random earthquakes: the screen shakes, weak cave roofs come down, fissures open at the surface.")
            .define("earthquakesEnabled", true);
        // Allowed range is 5 to 1440 minutes (24 * 60, one day); out-of-range file values are
        // handled by ModConfigSpec's range check, not here.
        EARTHQUAKE_MINUTES = b
            .comment("Average number of minutes between earthquakes in the overworld (only while a player is online).")
            .defineInRange("earthquakeAverageMinutes", 45, 5, 24 * 60);
        EARTHQUAKE_CRACKS = b
            .comment("Earthquakes open fissures in natural ground (only natural blocks are ever removed).")
            .define("earthquakeCracks", true);
        EARTHQUAKE_ORES = b
            .comment("Fissure walls can expose ore veins.")
            .define("earthquakeExposeOres", true);
        VOLCANOES = b
            .comment("Volcano craters with lava shafts and magma chambers on real mountains (NEW chunks only).")
            .define("volcanoesEnabled", true);
        HOT_SPRINGS = b
            .comment("Hot spring fields: funnel pools and fissures of clear turquoise water, coloured yellow -> orange -> red -> white outwards (NEW chunks only).")
            .define("hotSpringsEnabled", true);
        ERUPTIONS = b
            .comment("Volcanoes erupt: lava rises in the crater, spills down the slopes, then cools into basalt, blackstone and magma.")
            .define("volcanoEruptionsEnabled", true);
        ERUPTION_MINUTES = b
            .comment("Average minutes between random eruptions of a volcano while a player is near it. Eruptions can also follow earthquakes.")
            .defineInRange("eruptionAverageMinutes", 40, 5, 24 * 60);
        // Unlike every other switch, the default is false, and atlasEnabled() also falls back to
        // false, so the atlas stays off both by default and before loading.
        ATLAS = b
            .comment(
                "Geological Atlas: the item (in the creative tab) and its book screen. Off by default; the discovery journal and",
                "achievements keep working, only the atlas item itself becomes unusable and hidden.")
            .define("atlasEnabled", false);
        QUICKSAND = b
            .comment("Quicksand and quicksand mud: living things sink; lie flat (sneak) to float up and crawl out.")
            .define("quicksandEnabled", true);
        SANDSTORMS = b
            .comment("Sandstorms in deserts and badlands deposit layers of sand on every exposed surface (roads, roofs, buildings).")
            .define("sandstormsEnabled", true);
        // The lower bound here is 3 minutes, lower than the 5-minute minimum of the quake and
        // eruption intervals.
        SANDSTORM_MINUTES = b
            .comment("Average minutes between natural sandstorms (only while a player is in a desert and it is not raining).")
            .defineInRange("sandstormAverageMinutes", 25, 3, 24 * 60);
        SANDSTORM_EROSION = b
            .comment("Storms also blow exposed natural sand blocks away, so dunes migrate and the relief changes.")
            .define("sandstormErosion", true);
        SANDSTORM_THUNDER = b
            .comment("A thunderstorm in the world turns into a sandstorm in deserts and badlands (lasts as long as the thunder).")
            .define("sandstormOnThunder", true);
        // Every define call must come before build(); a value defined after this line would not
        // belong to SPEC.
        SPEC = b.build();
    }

    /** Configured floor, snapped to the multiple of {@link #STEP}. */
    public static int worldMinY() {
        int v;
        try {
            v = WORLD_MIN_Y.get();
        } catch (Throwable t) {
            // Reached when the config has not loaded yet, so callers get the mod default of -256
            // rather than an exception.
            v = DEFAULT_MIN_Y; // config not loaded yet
        }
        return snap(v);
    }

    public static int snap(int v) {
        // Clamping first keeps the rounded result in range, because both bounds are multiples of
        // 16; for example, -1000 becomes -512 and -10 becomes -64.
        v = Math.max(DEEPEST_MIN_Y, Math.min(VANILLA_MIN_Y, v));
        // Math.round rounds halves upward, so -100 gives -6.25 → -6 → -96, while -200 gives -12.5
        // → -12 → -192, not -208.
        return (int) (Math.round(v / (double) STEP) * STEP);
    }

    /** Column height from the given floor up to TOP_Y. */
    public static int heightFor(int minY) {
        // Example: the default floor -256 gives 320 - (-256) = 576 blocks, vanilla -64 gives 384
        // and the deepest floor -512 gives 832.
        return TOP_Y - minY;
    }
}
