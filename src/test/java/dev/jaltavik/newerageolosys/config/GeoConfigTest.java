package dev.jaltavik.newerageolosys.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.file.FileConfig;
import host.Host;
import java.nio.file.Files;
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
        assertEquals(-96, GeoConfig.snap(-100));
        assertEquals(-96, GeoConfig.snap(-104));
        assertEquals(-112, GeoConfig.snap(-120));
        assertEquals(-512, GeoConfig.snap(-2000));
        assertEquals(-64, GeoConfig.snap(0));
        assertEquals(576, GeoConfig.heightFor(GeoConfig.snap(-256)));
    }

    // J3: the common config file holds the 15 values, and a system reads its switch from it.
    @Test
    void configFileHoldsFifteenValuesThatSystemsRead() {
        Host host = Host.get();
        try (FileConfig f = FileConfig.of(file())) {
            f.load();
            assertEquals(15, f.valueMap().size(), f.valueMap().keySet().toString());
            assertEquals(-256, (int) f.getInt("worldMinY"));
        }
        GeoConfig.VOLCANOES.set(false);
        try {
            assertEquals(List.of("Volcanoes are disabled in the config."), host.run("/locatevolcano 1"));
        } finally {
            GeoConfig.VOLCANOES.set(true);
        }
    }

    // J3: values out of their ranges are put back to their defaults on load; a floor inside the range is snapped when read.
    @Test
    void outOfRangeValuesFallBackToDefaults() throws Exception {
        Host.get();
        Path bad = Files.createTempDirectory("geocfg").resolve("bad.toml");
        Files.writeString(bad, "worldMinY = -1000\nearthquakeAverageMinutes = 4\nsandstormAverageMinutes = 3\n"
                + "eruptionAverageMinutes = 1441\nquicksandEnabled = \"no\"\n");
        try {
            GeoConfig.SPEC.load(bad);
            assertEquals(-256, GeoConfig.worldMinY());
            assertEquals(45, GeoConfig.earthquakeMinutes());
            assertEquals(3, GeoConfig.sandstormMinutes());
            assertEquals(40, GeoConfig.eruptionMinutes());
            assertTrue(GeoConfig.quicksandEnabled());
            Files.writeString(bad, "worldMinY = -100\n");
            GeoConfig.SPEC.load(bad);
            assertEquals(-96, GeoConfig.worldMinY());
        } finally {
            GeoConfig.SPEC.load(file());
        }
    }
}
