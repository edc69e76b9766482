/*
 * Tests the gold pan: a use only starts when the sand under the player has water beside it,
 * finishing a pan changes the block and costs the pan one durability, and the chance of a find
 * differs between placer sand and plain sand.
 */
package dev.jaltavik.newerageolosys.item;

import static org.junit.jupiter.api.Assertions.*;

import dev.jaltavik.newerageolosys.block.Site;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class GoldPanItemTest {
    // Panning placer sand at water for 70 ticks decays it to sand and wears the pan; plain sand washes away; dry sand refuses.
    @Test
    void panPlacerThenPlainSandAtWater() {
        Host h = Host.get();
        BlockPos floor = Site.at(-1520, -1500);
        // Stone under the panned block and under the water keeps both in place.
        h.level.setBlock(floor.below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
        h.level.setBlock(floor, Site.state("placer_sand"), Block.UPDATE_ALL);
        ItemStack pan = Site.item("gold_pan", 1);
        h.player.setItemInHand(InteractionHand.MAIN_HAND, pan);
        // Pitch 90 makes the player look straight down at the sand under their feet.
        h.player.moveTo(floor.getX() + 0.5, floor.getY() + 1, floor.getZ() + 0.5, 0, 90);
        assertEquals(InteractionResult.FAIL, h.player.useItem(), "no water next to it");
        h.level.setBlock(floor.east(), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        h.level.setBlock(floor.east().below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
        assertEquals(InteractionResult.CONSUME, h.player.useItem());
        // The 2 extra ticks give a margin past the PAN_TICKS use time so the finish has surely
        // run.
        h.tick(GoldPanItem.PAN_TICKS + 2);
        assertEquals(Blocks.SAND, h.level.getBlockState(floor).getBlock());
        assertEquals(1, pan.getDamageValue());
        // The player is moved back onto the spot before the second use on the now plain sand.
        h.player.moveTo(floor.getX() + 0.5, floor.getY() + 1, floor.getZ() + 0.5, 0, 90);
        assertEquals(InteractionResult.CONSUME, h.player.useItem());
        h.tick(GoldPanItem.PAN_TICKS + 2);
        // Plain sand is washed away and replaced by water, and the damage rises to 2.
        assertEquals(Blocks.WATER, h.level.getBlockState(floor).getBlock());
        assertEquals(2, pan.getDamageValue());
    }

    // A finished pan finds something about 62% of the time on placer sand and 7% on plain sand.
    @Test
    void panOddsPlacerVersusPlain() {
        Host h = Host.get();
        BlockPos floor = Site.at(-1520, -1520);
        h.level.setBlock(floor.below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
        h.level.setBlock(floor.east(), Blocks.WATER.defaultBlockState(), Block.UPDATE_CLIENTS);
        h.player.moveTo(floor.getX() + 0.5, floor.getY() + 1, floor.getZ() + 0.5, 0, 90);
        // found[0] counts finds on placer sand and found[1] on plain sand, each over 200 pans.
        int[] found = new int[2];
        for (int k = 0; k < 2; k++) {
            for (int i = 0; i < 200; i++) {
                // The inventory is emptied before every pan so only the stacks from that pan are
                // counted.
                java.util.Collections.fill(h.player.getInventory().items, ItemStack.EMPTY);
                // The block is reset on each round because a finished pan changes it.
                h.level.setBlock(floor, k == 0 ? Site.state("placer_sand") : Blocks.SAND.defaultBlockState(), Block.UPDATE_CLIENTS);
                ItemStack pan = Site.item("gold_pan", 1);
                h.player.setItemInHand(InteractionHand.MAIN_HAND, pan);
                // Calling finishUsingItem directly skips the use wait, so each round is a single
                // pan.
                pan.getItem().finishUsingItem(pan, h.level, h.player);
                // This counts non-empty stacks other than the pan, so a pan that yields several
                // kinds of item adds more than one.
                for (ItemStack s : h.player.getInventory().items) if (!s.isEmpty() && s != pan) found[k]++;
            }
        }
        // 124 of 200 is 62% and 14 of 200 is 7%; the deltas of 25 and 11 leave room for chance.
        assertEquals(124, found[0], 25);
        assertEquals(14, found[1], 11);
    }
}
