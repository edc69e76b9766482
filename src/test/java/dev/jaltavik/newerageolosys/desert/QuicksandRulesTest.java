/*
 * Builds small quicksand pits at far-off columns and checks how bodies settle in them over
 * simulated ticks. The first test follows one player through sinking, losing air, floating while
 * crouching and a damped jump; the second drops a zombie, a paper item and a flying player on each
 * variant and compares their final heights.
 */
package dev.jaltavik.newerageolosys.desert;

import static org.junit.jupiter.api.Assertions.*;

import dev.jaltavik.newerageolosys.block.Site;
import dev.jaltavik.newerageolosys.registry.ModDesert;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.Test;

class QuicksandRulesTest {
    /** A pit of the block, 4 deep, its top surface at y 201; returns the top block. */
    static BlockPos pit(Host h, int x, int z, Block sand) {
        BlockPos floor = Site.at(x, z);
        // UPDATE_CLIENTS sends the change to clients without neighbour updates, so laying the
        // column does not set off block reactions around it.
        for (int d = 0; d < 4; d++) h.level.setBlock(floor.below(d), sand.defaultBlockState(), Block.UPDATE_CLIENTS);
        // Stone under the fourth block closes the pit's bottom.
        h.level.setBlock(floor.below(4), net.minecraft.world.level.block.Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
        return floor;
    }

    // An upright player sinks slowly into quicksand and loses air once under; crouching brings him back up to float; jumps are damped.
    @Test
    void playerSinksDrownsAndFloatsWhenCrouching() {
        Host h = Host.get();
        BlockPos top = pit(h, -1760, -1500, ModDesert.QUICKSAND.get());
        h.player.moveTo(top.getX() + 0.5, 201, top.getZ() + 0.5);
        h.tick(100);
        double y = h.player.getY();
        // After 100 ticks from y 201 the player must be below 200.7 yet still above 199.
        assertTrue(y < 200.7 && y > 199, "sinks slowly: " + y);
        // Puts the player 2.8 below the surface so air loss can be checked without waiting for the
        // sinking.
        h.player.moveTo(top.getX() + 0.5, 198.2, top.getZ() + 0.5);
        h.player.setAirSupply(300);
        h.tick(20);
        assertTrue(h.player.getAirSupply() < 300, "air " + h.player.getAirSupply());
        h.player.setShiftKeyDown(true);
        h.tick(200);
        // Expected height 201 - 1.8 × 0.55 = 200.01, the sand's 0.55 depth of a 1.8-tall body,
        // with 0.12 slack.
        assertEquals(201 - 1.8 * 0.55, h.player.getY(), 0.12);
        h.player.setShiftKeyDown(false);
        h.player.setAirSupply(300);
        h.player.setDeltaMovement(0, 0, 0);
        h.player.jumpFromGround();
        // Velocity was cleared first so the jump's upward speed is read alone; it must come out as
        // 0.042.
        assertEquals(0.042, h.player.getDeltaMovement().y, 1e-6);
        Site.at(-1760, -1500);
    }

    // Mobs float at the variant's depth (sand 55%, mud 75% of their height), items rest on the 14/16 surface, flying players are not pulled.
    @Test
    void floatDepthsBySinkerAndVariant() {
        Host h = Host.get();
        Block[] kinds = {ModDesert.QUICKSAND.get(), ModDesert.QUICKSAND_MUD.get()};
        double[] frac = {0.55, 0.75};
        for (int k = 0; k < 2; k++) {
            // Sand pit at z -1520, mud pit at z -1540, so the two runs share no blocks.
            BlockPos top = pit(h, -1760, -1520 - 20 * k, kinds[k]);
            Zombie z = new Zombie(EntityType.ZOMBIE, h.level);
            z.moveTo(top.getX() + 0.5, 201, top.getZ() + 0.5);
            h.level.addFreshEntity(z);
            ItemEntity item = new ItemEntity(h.level, top.getX() + 0.5, 202, top.getZ() + 0.5, new ItemStack(Items.PAPER));
            item.setDeltaMovement(0, 0, 0);
            h.level.addFreshEntity(item);
            h.player.getAbilities().flying = true;
            h.player.moveTo(top.getX() - 0.5, 200.5, top.getZ() + 0.5);
            h.tick(300);
            assertEquals(200.5, h.player.getY(), 1e-6, "a flying player hovers");
            // For sand 201 - 1.95 × 0.55 = 199.9275, for mud 201 - 1.95 × 0.75 = 199.5375.
            assertEquals(201 - 1.95 * frac[k], z.getY(), 0.12);
            // 200.875 is 200 plus 14/16, the item resting on the top block's surface.
            assertEquals(200.875, item.getY(), 1e-3);
            // Flying is switched off and both entities discarded so the next variant and later
            // tests start without them.
            h.player.getAbilities().flying = false;
            z.discard();
            item.discard();
        }
        Site.at(-1760, -1520);
    }
}
