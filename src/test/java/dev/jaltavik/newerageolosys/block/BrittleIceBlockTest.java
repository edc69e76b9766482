/*
 * Drives a Host level tick by tick to check two ice behaviours. First, brittle ice under the
 * player cracks stage by stage and breaks. Second, water placed beside blue ice turns into brittle
 * ice.
 */
package dev.jaltavik.newerageolosys.block;

import static org.junit.jupiter.api.Assertions.*;

import dev.jaltavik.newerageolosys.registry.ModIce;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class BrittleIceBlockTest {
    // Brittle ice cracks stage by stage under a standing player and then breaks; water placed against blue ice freezes into brittle ice.
    @Test
    void brittleIceCracksUnderfootAndBlueIceFreezesWater() {
        Host h = Host.get();
        BlockPos under = Site.at(-1660, -1500);
        h.level.setBlock(under, ModIce.BRITTLE_ICE.get().defaultBlockState(), Block.UPDATE_ALL);
        // After 25 ticks, at least the first crack stage must be reached; 80 further ticks must
        // end with the block as air.
        h.tick(25);
        assertTrue(h.level.getBlockState(under).getValue(BrittleIceBlock.CRACK) >= 1);
        h.tick(80);
        assertTrue(h.level.getBlockState(under).isAir(), "broken after the last stage");
        // Once the ice is gone, the player's height must drop below 200.
        assertTrue(h.player.getY() < 200, "the player fell through");

        BlockPos ice = Site.at(-1660, -1520).above();
        h.level.setBlock(ice, Blocks.BLUE_ICE.defaultBlockState(), Block.UPDATE_ALL);
        h.level.setBlock(ice.east(), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        // Checked with no tick in between, so the east water must freeze at placement itself; the
        // west water is then allowed one tick.
        assertEquals(ModIce.BRITTLE_ICE.get(), h.level.getBlockState(ice.east()).getBlock());
        h.level.setBlock(ice.west(), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        h.tick(1);
        assertEquals(ModIce.BRITTLE_ICE.get(), h.level.getBlockState(ice.west()).getBlock());
    }
}
