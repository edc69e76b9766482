package dev.jaltavik.newerageolosys.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GeoConfigTest {
    @Test
    void floorSnapsToSixteenWithinVanillaAndDeepest() {
        assertEquals(-96, GeoConfig.snap(-100));
        assertEquals(-96, GeoConfig.snap(-104));
        assertEquals(-112, GeoConfig.snap(-120));
        assertEquals(-512, GeoConfig.snap(-2000));
        assertEquals(-64, GeoConfig.snap(0));
        assertEquals(576, GeoConfig.heightFor(GeoConfig.snap(-256)));
    }
}
