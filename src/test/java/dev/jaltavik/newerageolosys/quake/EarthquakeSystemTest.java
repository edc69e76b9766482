/*
 * Runs /geoquake over open desert and compares a survey of the ground taken before and after the
 * quake. survey walks the 129 by 129 columns within R of (X, Z), adding up the surface heights and
 * counting fault rock and ore blocks in the 10 cells under each surface. Natural eruptions and
 * earthquakes are switched off for the duration so only the commanded quake changes the area.
 */
package dev.jaltavik.newerageolosys.quake;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jaltavik.newerageolosys.config.GeoConfig;
import host.Host;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.levelgen.Heightmap;
import org.junit.jupiter.api.Test;

class EarthquakeSystemTest {
    private static final int X = 1588, Z = 1096, R = 64; // open desert sand: natural ground

    /**
     * out[0] can reach millions (16641 columns times a height), which still fits in an int.
     */
    private static int[] survey(Host host) {
        int[] out = new int[3]; // sum of surface heights, fault rock, ores
        for (int x = X - R; x <= X + R; x++) {
            for (int z = Z - R; z <= Z + R; z++) {
                int top = host.level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                out[0] += top;
                for (int y = top - 10; y < top; y++) {
                    String id = BuiltInRegistries.BLOCK.getKey(host.level.getBlockState(new BlockPos(x, y, z)).getBlock()).getPath();
                    if (id.startsWith("cataclasite") || id.startsWith("pseudotachylyte") || id.startsWith("tectonite")) out[1]++;
                    if (id.endsWith("_ore")) out[2]++;
                }
            }
        }
        return out;
    }

    // /geoquake shakes the client's camera through QuakePayload, opens fissures with fault rock and exposed ore, then ends.
    @Test
    void geoquakeShakesTheCameraAndOpensFissures() {
        Host host = Host.get();
        // Nine by nine chunks around (X, Z) cover 144 blocks per side, more than the 129-block
        // survey.
        for (int cx = (X >> 4) - 4; cx <= (X >> 4) + 4; cx++)
            for (int cz = (Z >> 4) - 4; cz <= (Z >> 4) + 4; cz++) host.level.getChunk(cx, cz);
        host.player.moveTo(X + 0.5, host.level.getHeight(Heightmap.Types.MOTION_BLOCKING, X, Z), Z + 0.5);
        GeoConfig.ERUPTIONS.set(false);
        GeoConfig.EARTHQUAKES.set(false);
        try {
            int[] before = survey(host);
            // The strength argument is capped at 2.0, so 2.5 is rejected with the parser's
            // message.
            assertTrue(host.run("/geoquake 2.5").get(0).startsWith("Float must not be more than 2.0"));
            // An empty reply means a new quake started; a reply means one was already running, so
            // the test waits 300 ticks for it to end and then starts its own.
            if (!host.run("/geoquake 2.0").isEmpty()) { // one was running: let it end
                host.tick(300);
                assertEquals(List.of(), host.run("/geoquake 2.0"));
            }
            host.client.render(0, 0, 0);
            // A rendered frame with a non-zero camera roll shows the shake reached the client.
            assertNotEquals(0F, host.client.gameRenderer.getMainCamera().roll);
            assertEquals(List.of("An earthquake is already under way."), host.run("/geoquake"));
            // After 280 ticks the quake must have ended, so the next frame has no roll.
            host.tick(280);
            host.client.render(0, 0, 0);
            assertEquals(0F, host.client.gameRenderer.getMainCamera().roll);
            int[] after = survey(host);
            // The summed surface height over all columns must drop by more than 20.
            assertTrue(after[0] < before[0] - 20, "surface lowered: " + before[0] + " -> " + after[0]);
            assertTrue(after[1] > before[1], "fault rock: " + before[1] + " -> " + after[1]);
            assertTrue(after[2] > before[2], "ores: " + before[2] + " -> " + after[2]);
        } finally {
            GeoConfig.ERUPTIONS.set(true);
            GeoConfig.EARTHQUAKES.set(true);
        }
    }
}
