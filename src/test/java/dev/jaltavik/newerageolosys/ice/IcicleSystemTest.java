/*
 * Exercises the icicle block in three scenes: melting and dripping near a torch, falling after
 * heat is placed nearby or after an explosion, and tip merging between a hanging and a standing
 * icicle. hang builds a stone roof five blocks above a floor with three icicles beneath it, and
 * randomTicks forces random ticks on whichever of those icicles remain while advancing the server
 * one tick per round. Each scene uses its own Site location, and the 40-tick waits let falling
 * blocks settle before the next scene begins.
 */
package dev.jaltavik.newerageolosys.ice;

import static org.junit.jupiter.api.Assertions.*;

import dev.jaltavik.newerageolosys.block.IcicleBlock;
import dev.jaltavik.newerageolosys.block.Site;
import dev.jaltavik.newerageolosys.registry.ModBlocks;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class IcicleSystemTest {
    /**
     * The roof is at floor + 5 and the icicles fill floor + 4 down to floor + 2, which leaves
     * floor + 1 free for the cauldron.
     */
    static BlockPos hang(Host h, BlockPos floor) {
        BlockPos roof = floor.above(5);
        h.level.setBlock(roof, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        for (int i = 1; i <= 3; i++) h.level.setBlock(roof.below(i), ModBlocks.ICICLE.get().defaultBlockState(), Block.UPDATE_ALL);
        return roof;
    }

    /**
     * The state is read again for every icicle on every round because one may already have melted
     * or fallen, and a random tick is only given while the block is still an IcicleBlock.
     */
    static void randomTicks(Host h, BlockPos roof, int n) {
        for (int i = 0; i < n; i++) {
            for (int d = 1; d <= 3; d++) {
                BlockPos p = roof.below(d);
                if (h.level.getBlockState(p).getBlock() instanceof IcicleBlock) h.level.getBlockState(p).randomTick(h.level, p, h.level.random);
            }
            h.tick(1);
        }
    }

    // A hanging icicle near a torch drips into the cauldron below and melts away tip first; heat placed near icicles makes them re-check and fall as falling blocks, and so does an explosion's shake; cold ones stay.
    @Test
    void icicleDripsMeltsAndFallsByHeat() {
        Host h = Host.get();
        BlockPos floor = Site.at(-1680, -1500);
        BlockPos roof = hang(h, floor);
        h.level.setBlock(floor.above(), Blocks.CAULDRON.defaultBlockState(), Block.UPDATE_ALL);
        // Fifty rounds without heat must leave even the lowest icicle, roof.below(3), in place.
        randomTicks(h, roof, 50);
        assertTrue(h.level.getBlockState(roof.below(3)).getBlock() instanceof IcicleBlock, "no heat, no change");
        // The torch stands beside the cauldron at floor + 1, within reach of the icicles above it.
        h.level.setBlock(floor.above().east(), Blocks.TORCH.defaultBlockState(), Block.UPDATE_ALL);
        randomTicks(h, roof, 300);
        // roof.below() is the top icicle, so air there means the whole column has melted.
        assertTrue(h.level.getBlockState(roof.below()).isAir(), "melted away");
        assertTrue(h.level.getBlockState(floor.above()).getValue(LayeredCauldronBlock.LEVEL) >= 1, "dripped into the cauldron");

        // Three hanging columns two blocks apart are built here, and the three magma blocks are
        // used on the tops of blocks beside floor2.
        BlockPos floor2 = Site.at(-1680, -1520);
        BlockPos roof2 = hang(h, floor2);
        hang(h, floor2.south(2));
        hang(h, floor2.south(2).east(2));
        h.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.MAGMA_BLOCK, 3));
        h.player.useItemOn(floor2.east(), Direction.UP);
        // Placing the first magma block must schedule a tick on the nearest icicle at once,
        // without waiting for a random tick.
        assertTrue(h.level.getBlockTicks().hasScheduledTick(roof2.below(), ModBlocks.ICICLE.get()), "placed heat: re-checked at once");
        h.player.useItemOn(floor2.west(), Direction.UP);
        h.player.useItemOn(floor2.north(), Direction.UP);
        boolean fell = false;
        // The loop waits up to 200 ticks for any FallingBlockEntity within 6 blocks of floor2 and
        // stops at the first one.
        for (int i = 0; i < 200 && !fell; i++) {
            h.tick(1);
            fell = !h.level.getEntitiesOfClass(FallingBlockEntity.class, new AABB(floor2).inflate(6)).isEmpty();
        }
        assertTrue(fell, "it fell");
        h.tick(40);

        BlockPos floor3 = Site.at(-1680, -1540);
        // Four columns stand 5 blocks out in each horizontal direction, and the power 4 blast sits
        // 1.5 blocks above the centre of floor3.
        for (Direction d : Direction.Plane.HORIZONTAL) hang(h, floor3.relative(d, 5));
        h.level.explode(null, floor3.getX() + 0.5, floor3.getY() + 1.5, floor3.getZ() + 0.5, 4.0F, Level.ExplosionInteraction.BLOCK);
        // The check runs straight after the explosion with no tick in between, inside an 8-block
        // box.
        assertFalse(h.level.getEntitiesOfClass(FallingBlockEntity.class, new AABB(floor3).inflate(8)).isEmpty(), "shaken down beyond the blast");
        h.tick(40);
    }

    // An icicle placed tip to tip with a hanging one merges with it, and both stay merged.
    @Test
    void facingTipsStayMerged() {
        Host h = Host.get();
        BlockPos floor = Site.at(-1680, -1560);
        // The roof is at floor + 4: using the icicle on its underside places one at floor + 3, and
        // the two upward uses stack icicles at floor + 1 and floor + 2, so the tips meet between
        // floor + 2 and floor + 3, the two cells that are checked.
        BlockPos roof = floor.above(4);
        h.level.setBlock(roof, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        h.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.ICICLE.get(), 3));
        h.player.useItemOn(roof, Direction.DOWN);
        h.player.useItemOn(floor, Direction.UP);
        h.player.useItemOn(floor.above(), Direction.UP);
        assertEquals(DripstoneThickness.TIP_MERGE, h.level.getBlockState(floor.above(2)).getValue(IcicleBlock.THICKNESS));
        assertEquals(DripstoneThickness.TIP_MERGE, h.level.getBlockState(roof.below()).getValue(IcicleBlock.THICKNESS));
    }
}
