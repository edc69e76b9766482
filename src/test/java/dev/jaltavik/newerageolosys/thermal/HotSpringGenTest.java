package dev.jaltavik.newerageolosys.thermal;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jaltavik.newerageolosys.generator.DeepGenerationTest;
import dev.jaltavik.newerageolosys.generator.Geo;
import dev.jaltavik.newerageolosys.paleo.PaleoComplexGenerator;
import dev.jaltavik.newerageolosys.registry.ModThermal;
import host.Host;
import java.lang.reflect.Method;
import java.util.Optional;
import java.util.function.Function;
import net.minecraft.world.level.chunk.LevelChunk;
import org.junit.jupiter.api.Test;

/** Hot-spring fields in x 3300..4100 (away from spawn). */
class HotSpringGenTest {
    // J12: a planned spring site gets its basin of hot-spring water lined with thermal crust.
    @Test
    void plannedSpringSiteHoldsHotWaterAndCrust() throws Exception {
        Host host = Host.get();
        PaleoComplexGenerator.Terrain terrain = PaleoComplexGenerator.Terrain.of(host.level.getChunkSource().getGenerator(),
                host.level, host.level.getChunkSource().randomState());
        Method find = HotSpringGen.class.getDeclaredMethod("find", long.class, int.class, int.class,
                PaleoComplexGenerator.Terrain.class, Function.class);
        find.setAccessible(true);
        HotSpringGen.Site site = null;
        for (int cell = 13; site == null && cell < 16; cell++) {
            Optional<?> o = (Optional<?>) find.invoke(null, host.level.getSeed(), cell, 4, terrain, Geo.biomes(host.level));
            if (o.isPresent()) site = (HotSpringGen.Site) o.get();
        }
        assertTrue(site != null, "a spring planned in cells 13..15, 4");
        LevelChunk c = host.level.getChunk(site.x() >> 4, site.z() >> 4);
        int y = site.waterY();
        assertTrue(DeepGenerationTest.count(c, y - 12, y + 2, s -> s.is(ModThermal.BLOCK.get())) > 0, "hot water");
        assertTrue(DeepGenerationTest.count(c, y - 12, y + 2, s -> s.is(ModThermal.CRUST.get())) > 0, "crust");
    }
}
