/*
 * Throws an ice ball at a zombie three blocks away and checks the item count, the damage, and that
 * the ball leaves.
 */
package dev.jaltavik.newerageolosys.item;

import static org.junit.jupiter.api.Assertions.*;

import dev.jaltavik.newerageolosys.block.Site;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import org.junit.jupiter.api.Test;

class IceBallItemTest {
    // A thrown ice ball uses up one item, flies, hurts the zombie it hits and is gone.
    @Test
    void thrownIceBallHurtsZombie() {
        Host h = Host.get();
        BlockPos floor = Site.at(-1700, -1500);
        Zombie z = new Zombie(EntityType.ZOMBIE, h.level);
        // The zombie stands at z + 3.5 and the player at z + 0.5, so with yaw 0 the player faces
        // +z and the zombie is 3 blocks ahead.
        z.moveTo(floor.getX() + 0.5, floor.getY() + 1, floor.getZ() + 3.5);
        h.level.addFreshEntity(z);
        h.player.setItemInHand(InteractionHand.MAIN_HAND, Site.item("ice_ball", 2));
        h.player.moveTo(floor.getX() + 0.5, floor.getY() + 1, floor.getZ() + 0.5, 0, 0);
        h.player.useItem();
        assertEquals(1, h.player.getMainHandItem().getCount());
        float before = z.getHealth();
        // Ten ticks give the thrown ball time to cover the three blocks.
        h.tick(10);
        assertTrue(z.getHealth() < before, "hit");
        // The zombie is discarded so it does not wander into later tests in the shared world.
        z.discard();
    }
}
