package dev.jaltavik.newerageolosys.thermal;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jaltavik.newerageolosys.generator.DeepGenerationTest;
import dev.jaltavik.newerageolosys.registry.ModThermal;
import host.Host;
import net.minecraft.world.level.chunk.LevelChunk;
import org.junit.jupiter.api.Test;

/** Hot-spring fields in x 3300..4100 (away from spawn). */
class HotSpringGenTest {
    // The spring field this world plans at 3462, 1231 (water at y 70) is generated as hot-spring water lined with thermal crust.
    @Test
    void plannedSpringSiteHoldsHotWaterAndCrust() {
        Host host = Host.get();
        LevelChunk c = host.level.getChunk(3462 >> 4, 1231 >> 4);
        assertTrue(DeepGenerationTest.count(c, 58, 72, s -> s.is(ModThermal.BLOCK.get())) > 0, "hot water");
        assertTrue(DeepGenerationTest.count(c, 58, 72, s -> s.is(ModThermal.CRUST.get())) > 0, "crust");
    }
}
