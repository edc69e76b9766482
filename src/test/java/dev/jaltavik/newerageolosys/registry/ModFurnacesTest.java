package dev.jaltavik.newerageolosys.registry;

import static org.junit.jupiter.api.Assertions.*;

import dev.jaltavik.newerageolosys.block.Site;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import org.junit.jupiter.api.Test;

class ModFurnacesTest {
    // J28: marble (top tier) cooks in ~167 ticks and burns coal 2160 ticks, rhyolite (neutral) 200/1600, pumice (worst) 250/1040.
    @Test
    void rockHeatScalesCookSpeedAndBurnTime() {
        Host h = Host.get();
        BlockPos at = Site.at(-1560, -1500).above();
        String[] rocks = {"marble", "rhyolite", "pumice"};
        AbstractFurnaceBlockEntity[] be = new AbstractFurnaceBlockEntity[3];
        int[] done = new int[3];
        for (int i = 0; i < 3; i++) {
            h.level.setBlock(at.east(i * 2), Site.state(rocks[i] + "_furnace"), 3);
            be[i] = (AbstractFurnaceBlockEntity) h.level.getBlockEntity(at.east(i * 2));
            be[i].setItem(0, new ItemStack(Items.RAW_IRON, 4));
            be[i].setItem(1, new ItemStack(Items.COAL, 1));
        }
        for (int t = 1; t <= 260; t++) {
            h.tick(1);
            for (int i = 0; i < 3; i++) if (done[i] == 0 && be[i].getItem(2).is(Items.IRON_INGOT)) done[i] = t;
        }
        assertEquals(167, done[0], 3);
        assertEquals(200, done[1], 1);
        assertEquals(250, done[2], 3);
        int[] burn = {2160, 1600, 1040};
        for (int i = 0; i < 3; i++) {
            assertEquals(burn[i] - 260, be[i].saveWithoutMetadata(h.level.registryAccess()).getInt("BurnTime"), 2, rocks[i]);
        }
    }
}
