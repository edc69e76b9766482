/*
 * Places five rock furnaces side by side, runs them for 260 ticks, and checks each one's first
 * finished item time and the fuel time left against the expected values for its rock and kind.
 */
package dev.jaltavik.newerageolosys.registry;

import static org.junit.jupiter.api.Assertions.*;

import dev.jaltavik.newerageolosys.block.Site;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import org.junit.jupiter.api.Test;

class ModFurnacesTest {
    // Marble (top tier) cooks in ~167 ticks and burns coal 2160 ticks, rhyolite (neutral) 200/1600, pumice (worst) 250/1040;
    // a marble blast furnace smelts raw iron in ~84 and burns coal 1080, a pumice smoker cooks beef in ~125 and burns it 520.
    @Test
    void rockHeatScalesCookSpeedAndBurnTime() {
        Host h = Host.get();
        BlockPos at = Site.at(-1560, -1500).above();
        String[] ids = {"marble_furnace", "rhyolite_furnace", "pumice_furnace", "marble_blast_furnace", "pumice_smoker"};
        Item[] input = {Items.RAW_IRON, Items.RAW_IRON, Items.RAW_IRON, Items.RAW_IRON, Items.BEEF};
        Item[] output = {Items.IRON_INGOT, Items.IRON_INGOT, Items.IRON_INGOT, Items.IRON_INGOT, Items.COOKED_BEEF};
        AbstractFurnaceBlockEntity[] be = new AbstractFurnaceBlockEntity[5];
        int[] done = new int[5];
        for (int i = 0; i < 5; i++) {
            // The furnaces sit 2 blocks apart, from 4 west to 4 east of the spot, each with 4
            // items to smelt and 1 coal.
            h.level.setBlock(at.east(i * 2 - 4), Site.state(ids[i]), Block.UPDATE_ALL);
            be[i] = (AbstractFurnaceBlockEntity) h.level.getBlockEntity(at.east(i * 2 - 4));
            be[i].setItem(0, new ItemStack(input[i], 4));
            be[i].setItem(1, new ItemStack(Items.COAL, 1));
        }
        for (int t = 1; t <= 260; t++) {
            h.tick(1);
            // done records the first tick on which the output slot holds the expected result, and
            // stays 0 until then.
            for (int i = 0; i < 5; i++) if (done[i] == 0 && be[i].getItem(2).is(output[i])) done[i] = t;
        }
        // Against vanilla times of 200 cook and 1600 coal for a furnace and 100 and 800 for a
        // blast furnace or smoker, marble is about 1.2 times faster and burns coal 1.35 times
        // longer (1600 × 1.35 = 2160, 800 × 1.35 = 1080), while pumice is 1.25 times slower and
        // burns 0.65 as long (1040, 520).
        int[] cook = {167, 200, 250, 84, 125};
        int[] burn = {2160, 1600, 1040, 1080, 520};
        for (int i = 0; i < 5; i++) {
            assertEquals(cook[i], done[i], 3, ids[i]);
            // The coal lights on the first tick, so after 260 ticks the saved BurnTime should be
            // the full burn minus 260, for example 1900 for marble.
            assertEquals(burn[i] - 260, be[i].saveWithoutMetadata(h.level.registryAccess()).getInt("BurnTime"), 2, ids[i]);
        }
    }
}
