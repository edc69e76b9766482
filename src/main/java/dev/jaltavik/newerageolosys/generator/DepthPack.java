/*
 * Builds a server data pack on disk that sets the overworld's vertical bounds to the configured
 * minimum Y, and checks at server start that each save keeps one depth. init registers two
 * listeners, once only. When server data packs are discovered, generate copies bundled JSON
 * templates into a folder under the game directory with the new bounds written in, and createPack
 * reflectively wraps that folder as a Pack. At server start the overworld's loaded min Y is copied
 * into Geo.worldMinY and compared with a marker file in the save folder.
 */
package dev.jaltavik.newerageolosys.generator;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.jaltavik.newerageolosys.NewerageolosysMod;
import dev.jaltavik.newerageolosys.config.GeoConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;

/**
 * The schema side of {@code worldMinY}: generates a data pack that redefines the overworld's
 * {@code dimension_type} ({@code min_y}/{@code height}) and the vanilla {@code noise_settings}
 * presets ({@code noise.min_y}/{@code noise.height}, plus the y_clamped_gradient ranges anchored
 * at the old floor) for the configured depth.
 *
 * <p>The depth is also fingerprinted per world: ServerAboutToStart records the loaded minimum Y in
 * a marker inside the save; any later load whose depth disagrees is refused.</p>
 */
public final class DepthPack {

    /**
     * Identifier given to PackLocationInfo for the generated pack.
     */
    private static final String PACK_ID = "mod/newerageolosys_depth";

    /** The vanilla noise presets rewritten by the pack. */
    private static final String[] NOISE_SETTINGS = {"overworld", "large_biomes", "amplified"};

    /**
     * Default Gson instance, so the JSON files are written compactly with no pretty-printing.
     */
    private static final Gson GSON = new Gson();

    /**
     * Guarded by the synchronized init, so each listener is added at most once however often init
     * is called.
     */
    private static boolean registered;

    private DepthPack() {
    }

    public static synchronized void init(IEventBus modBus) {
        if (registered) {
            return;
        }
        registered = true;
        // Pack finders are registered on the mod bus, while the server-start hook goes on the
        // NeoForge game bus.
        modBus.addListener(DepthPack::onAddPackFinders);
        NeoForge.EVENT_BUS.addListener(DepthPack::onServerAboutToStart);
    }

    private static void onAddPackFinders(AddPackFindersEvent event) {
        // Client resource packs are ignored; the pack only carries data files.
        if (event.getPackType() != PackType.SERVER_DATA) {
            return;
        }
        event.addRepositorySource(consumer -> {
            try {
                // The files are rewritten from the current config value each time this source is
                // queried, replacing earlier content in the same folder.
                Path dir = generate(GeoConfig.worldMinY());
                PackLocationInfo info = new PackLocationInfo(PACK_ID,
                                                             Component.translatable("newerageolosys.pack.depth"),
                                                             PackSource.BUILT_IN,
                                                             Optional.empty());
                Pack pack = createPack(info, new PathPackResources.PathResourcesSupplier(dir));
                // A null result is skipped, so no pack is offered for this discovery.
                if (pack != null) {
                    consumer.accept(pack);
                }
            } catch (Throwable t) {
                NewerageolosysMod.LOGGER.error("[NewEraGeolosys] could not create the world depth pack"
                        + " - vanilla height will be used", t);
            }
        });
    }

    /**
     * Picks the static {@code Pack.readMetaAndCreate} overload by signature shape: the last
     * parameter is either a {@code Pack.Position} or a selection config built reflectively as
     * {@code (true, TOP, true)}.
     */
    private static Pack createPack(PackLocationInfo info, Pack.ResourcesSupplier supplier) throws Exception {
        // Only public methods are scanned, and the first static overload that matches the shape is
        // used.
        for (Method m : Pack.class.getMethods()) {
            if (!m.getName().equals("readMetaAndCreate") || !Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            Class<?>[] pt = m.getParameterTypes();
            // Parameter 1 is not checked; it is assumed to accept the ResourcesSupplier.
            if (pt.length != 4 || pt[0] != PackLocationInfo.class || pt[2] != PackType.class) {
                continue;
            }
            Object last;
            if (pt[3] == Pack.Position.class) {
                last = Pack.Position.TOP;
            } else {
                // The first declared constructor must take (boolean, Position, boolean) in that
                // order, or newInstance throws and the pack is skipped by the caller's catch.
                Constructor<?> ctor = pt[3].getDeclaredConstructors()[0];
                ctor.setAccessible(true);
                last = ctor.newInstance(true, Pack.Position.TOP, true);
            }
            // The receiver is null because the method is static.
            return (Pack) m.invoke(null, info, supplier, PackType.SERVER_DATA, last);
        }
        throw new IllegalStateException("no suitable Pack.readMetaAndCreate overload found");
    }

    private static Path generate(int minY) throws IOException {
        // For example, if minY is -512, both min_y and height in every file take their values from
        // here.
        int height = GeoConfig.heightFor(minY);
        Path dir = FMLPaths.GAMEDIR.get().resolve("newerageolosys").resolve("generated_depth_pack");

        write(dir.resolve("pack.mcmeta"),
              "{\"pack\":{\"pack_format\":48,\"description\":\"NewEraGeolosys generated"
                      + " world depth (Y " + minY + ")\"}}");

        // dimension_type: the vertical bounds of the overworld
        JsonObject dim = template("dimension_type_overworld");
        dim.addProperty("min_y", minY);
        dim.addProperty("height", height);
        // logical_height is set equal to the full height.
        dim.addProperty("logical_height", height);
        write(dir.resolve("data/minecraft/dimension_type/overworld.json"), GSON.toJson(dim));

        // noise_settings: the generator's vertical extent, with the gradients that sat on the
        // old floor moved to the new one (minY .. minY + 24)
        for (String name : NOISE_SETTINGS) {
            JsonObject ns = template("noise_settings_" + name);
            JsonObject noise = ns.getAsJsonObject("noise");
            noise.addProperty("min_y", minY);
            noise.addProperty("height", height);
            // Runs on the whole preset, so gradients at any depth of the JSON tree are reached.
            retargetGradients(ns, minY);
            write(dir.resolve("data/minecraft/worldgen/noise_settings/" + name + ".json"),
                  GSON.toJson(ns));
        }

        NewerageolosysMod.LOGGER.info("[NewEraGeolosys] world depth pack generated: min_y={}, height={}",
                                      minY, height);
        return dir;
    }

    /** Recursively moves every y_clamped_gradient spanning -256..-232 to minY..minY + 24. */
    private static void retargetGradients(JsonElement e, int minY) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            // Only gradients spanning exactly -256 to -232 match; with minY = -512, such a
            // gradient becomes -512 to -488, keeping its 24-block span.
            if (o.has("type") && "minecraft:y_clamped_gradient".equals(o.get("type").getAsString())
                    && o.has("from_y") && o.has("to_y")
                    && o.get("from_y").getAsInt() == -256 && o.get("to_y").getAsInt() == -232) {
                o.addProperty("from_y", minY);
                o.addProperty("to_y", minY + 24);
            }
            // Recursion also descends into the object that was just edited.
            for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
                retargetGradients(entry.getValue(), minY);
            }
        } else if (e.isJsonArray()) {
            for (JsonElement child : e.getAsJsonArray()) {
                retargetGradients(child, minY);
            }
        }
    }

    private static JsonObject template(String name) throws IOException {
        String path = "/templates/depth/" + name + ".json";
        // Templates are read from the mod's classpath; a missing one raises IOException, which
        // aborts generation.
        try (InputStream in = DepthPack.class.getResourceAsStream(path)) {
            if (in == null) {
                throw new IOException("missing template " + path);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject();
        }
    }

    private static void write(Path file, String content) throws IOException {
        // Parent folders are created first; Files.writeString then replaces any existing file.
        Files.createDirectories(file.getParent());
        Files.writeString(file, content, StandardCharsets.UTF_8);
    }

    /**
     * Adopts the overworld's actually loaded depth and enforces the per-world contract: a world
     * must keep the depth it was created with.
     */
    private static void onServerAboutToStart(ServerAboutToStartEvent event) {
        MinecraftServer server = event.getServer();
        // This is the overworld type the server actually loaded, so it reflects the pack only if
        // the pack was applied.
        DimensionType type = server.registryAccess().registryOrThrow(Registries.DIMENSION_TYPE)
                .get(BuiltinDimensionTypes.OVERWORLD);
        if (type == null) {
            return;
        }
        int loaded = type.minY();
        // Set before the check below, so it is updated even when startup is then refused.
        Geo.worldMinY = loaded;

        Path root = server.getWorldPath(LevelResource.ROOT);
        Path marker = root.resolve("newerageolosys_depth.txt");
        Integer recorded = null;
        try {
            if (Files.isRegularFile(marker)) {
                // Text that is not a whole number raises NumberFormatException and is caught
                // below, leaving recorded null.
                recorded = Integer.parseInt(Files.readString(marker).trim());
            }
        } catch (Exception ignored) {
            // a corrupted marker is treated as absent
        }
        // an existing world without a marker is assumed to have been generated at Y -256
        if (recorded == null && Files.isDirectory(root.resolve("region"))) {
            // A region folder means chunks already exist; such a world gets no marker written,
            // since recorded is now non-null.
            recorded = -256;
        }
        // recorded is unboxed here, so the comparison is numeric; for example, recorded -256 with
        // loaded -512 throws and stops the server from starting.
        if (recorded != null && recorded != loaded) {
            throw new IllegalStateException("[NewEraGeolosys] This world was created with its lowest block at Y "
                    + recorded + ", but the config now asks for Y " + loaded + ". The depth of an"
                    + " existing world cannot be changed. Set worldMinY back to " + recorded
                    + " (Mods > NewEraGeolosys > Config, or config/newerageolosys-common.toml).");
        }
        // Only a world with no readable marker and no region folder gets a new marker holding the
        // loaded depth.
        if (recorded == null) {
            try {
                Files.writeString(marker, Integer.toString(loaded));
            } catch (IOException io) {
                // A failed write is only logged, so the next start repeats the missing-marker
                // path.
                NewerageolosysMod.LOGGER.warn("[NewEraGeolosys] could not write the world depth marker", io);
            }
        }
    }
}
