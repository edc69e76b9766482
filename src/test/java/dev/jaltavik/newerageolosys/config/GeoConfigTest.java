/*
 * Checks the floor rounding and a live config switch: snap turns a requested floor into a multiple
 * of 16 between -512 and -64, and the common config file must hold 15 top-level values with
 * worldMinY -256. VOLCANOES off must make the volcano command refuse, and finally turns it back on
 * for later tests.
 */
package dev.jaltavik.newerageolosys.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.electronwill.nightconfig.core.file.FileConfig;
import host.Host;
import java.nio.file.Path;
import java.util.List;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;

class GeoConfigTest {
    private static Path file() {
        return FMLPaths.CONFIGDIR.get().resolve("newerageolosys-common.toml");
    }

    @Test
    void floorSnapsToSixteenWithinVanillaAndDeepest() {
        // Rounding goes toward zero: -100 and -104 give -96, -120 gives -112; -2000 is held at
        // -512 and 0 at -64.
        assertEquals(-96, GeoConfig.snap(-100));
        assertEquals(-96, GeoConfig.snap(-104));
        assertEquals(-112, GeoConfig.snap(-120));
        assertEquals(-512, GeoConfig.snap(-2000));
        assertEquals(-64, GeoConfig.snap(0));
        // A -256 floor gives 576, a top at 320 (576 - 256).
        assertEquals(576, GeoConfig.heightFor(GeoConfig.snap(-256)));
    }

    // The common config file holds the 15 values, and a system reads its switch from it.
    @Test
    void configFileHoldsFifteenValuesThatSystemsRead() {
        Host host = Host.get();
        try (FileConfig f = FileConfig.of(file())) {
            f.load();
            assertEquals(15, f.valueMap().size(), f.valueMap().keySet().toString());
            assertEquals(-256, f.getInt("worldMinY"));
        }
        GeoConfig.VOLCANOES.set(false);
        try {
            assertEquals(List.of("Volcanoes are disabled in the config."), host.run("/locatevolcano 1"));
        } finally {
            GeoConfig.VOLCANOES.set(true);
        }
    }
}
