/*
 * Checks that the mod's generated depth data pack sets the overworld floor and height, that the
 * world records its floor in a marker file, and that a server whose marker disagrees refuses to
 * start. The helper scan posts AddPackFindersEvent on the host's mod bus and returns the root of
 * the single pack with id mod/newerageolosys_depth, and json reads files under that root's
 * data/minecraft folder. The second test changes GeoConfig.WORLD_MIN_Y, so its finally block
 * restores the default and scans again, and later tests see a pack built for the default floor.
 */
package dev.jaltavik.newerageolosys.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.jaltavik.newerageolosys.config.GeoConfig;
import host.Host;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import org.junit.jupiter.api.Test;

class DepthPackTest {
    /**
     * Takes a path such as "dimension_type/overworld", with no extension, resolves it under
     * data/minecraft of the pack root and parses the file as a JSON object.
     */
    private static JsonObject json(Path root, String file) throws Exception {
        return JsonParser.parseString(Files.readString(root.resolve("data/minecraft/" + file + ".json"))).getAsJsonObject();
    }

    /** The depth pack the mod offers when the game scans for packs. */
    private static Path scan(Host host) {
        AddPackFindersEvent e = new AddPackFindersEvent(PackType.SERVER_DATA);
        host.modBus.post(e);
        // Requiring exactly one match makes a missing finder and a pack offered twice both fail
        // here.
        List<Pack> packs = e.findPacks().stream().filter(p -> p.getId().equals("mod/newerageolosys_depth")).toList();
        assertEquals(1, packs.size());
        return packs.get(0).root();
    }

    // The generated pack gives the world its configured depth, and the world records it in a marker.
    @Test
    void depthPackSetsWorldDepthAndMarksTheWorld() throws Exception {
        Host host = Host.get();
        // A floor of -256 with height 576 puts the build top at 320 (-256 + 576).
        assertEquals(-256, host.level.getMinBuildHeight());
        assertEquals(576, host.level.getHeight());
        assertEquals(-256, Geo.worldMinY);
        // The marker sits in the world folder root, and its trimmed text must be the floor as a
        // plain integer.
        Path marker = host.server.getWorldPath(LevelResource.ROOT).resolve("newerageolosys_depth.txt");
        assertEquals("-256", Files.readString(marker).trim());
        // A world whose marker says another depth is refused.
        Files.writeString(marker, "-320");
        try {
            IllegalStateException e = assertThrows(IllegalStateException.class,
                    () -> net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(host.server)));
            assertTrue(e.getMessage().contains("Y -320"), e.getMessage());
        } finally {
            // Writing -256 back keeps the shared world startable for the tests that run after this
            // one.
            Files.writeString(marker, "-256");
        }
    }

    // A deeper floor moves min_y, height and the floor gradients of every noise preset to the new floor.
    @Test
    void packFollowsConfiguredFloor() throws Exception {
        Host host = Host.get();
        // The configured -328 comes out in the pack as -320, a multiple of 16, and height 640
        // keeps the top at 320 (-320 + 640).
        GeoConfig.WORLD_MIN_Y.set(-328);
        try {
            Path root = scan(host);
            JsonObject dim = json(root, "dimension_type/overworld");
            assertEquals(-320, dim.get("min_y").getAsInt());
            assertEquals(640, dim.get("height").getAsInt());
            assertEquals(640, dim.get("logical_height").getAsInt());
            for (String preset : List.of("overworld", "large_biomes", "amplified")) {
                String ns = json(root, "worldgen/noise_settings/" + preset).toString();
                // toString gives compact JSON, so this match depends on min_y being written
                // directly before height.
                assertTrue(ns.contains("\"min_y\":-320,\"height\":640"), preset);
                // The lowest floor gradient must now span -320 to -296, the 24 blocks above the
                // new floor, and no trace of the old -256 may remain anywhere in the preset.
                assertTrue(ns.contains("\"from_y\":-320,\"to_y\":-296") && !ns.contains("-256"), preset);
            }
        } finally {
            // Scanning again after restoring the default rebuilds the pack for -256 so the shared
            // world and later tests match it.
            GeoConfig.WORLD_MIN_Y.set(GeoConfig.DEFAULT_MIN_Y);
            scan(host);
        }
    }
}
