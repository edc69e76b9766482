/*
 * Checks what standing in the two thermal fluids does to the shared player. First the frozen ticks
 * are tested in air and then in hot-spring water. Next, healing fluid is placed at the player's
 * feet and under a zombie two blocks east, and both are checked for healing. Effects and the
 * placed blocks are cleared at the end so later tests on the same host start clean.
 */
package dev.jaltavik.newerageolosys.thermal;

import static org.junit.jupiter.api.Assertions.*;

import dev.jaltavik.newerageolosys.block.Site;
import dev.jaltavik.newerageolosys.registry.ModFluids;
import dev.jaltavik.newerageolosys.registry.ModThermal;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class HotSpringEffectsTest {
    // Standing in healing water gives Regeneration II, which heals a player and a zombie; standing in hot-spring water thaws a frozen player (air does not).
    @Test
    void healingWaterRegeneratesAndHotSpringThaws() {
        Host h = Host.get();
        BlockPos feet = Site.at(-1600, -1500).above();
        h.player.getActiveEffects().clear();
        // 100 frozen ticks is far more than 2 ticks could lose on their own in air, so any thaw
        // seen must come from the water.
        h.player.setTicksFrozen(100);
        h.tick(2);
        assertTrue(h.player.getTicksFrozen() > 0, "air does not thaw");
        h.level.setBlock(feet, ModThermal.BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
        h.tick(2);
        assertEquals(0, h.player.getTicksFrozen());
        // Hot-spring water thaws but gives no Regeneration.
        assertFalse(h.player.hasEffect(MobEffects.REGENERATION));
        h.level.setBlock(feet, ModFluids.BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
        // A second healing block under the zombie's spot lets the fluid be tested on a mob as well
        // as the player.
        h.level.setBlock(feet.east(2), ModFluids.BLOCK.get().defaultBlockState(), Block.UPDATE_ALL);
        Zombie zombie = new Zombie(EntityType.ZOMBIE, h.level);
        // Adding 2.5 to x puts the zombie at the center of the block two east of the player's
        // feet.
        zombie.moveTo(feet.getX() + 2.5, feet.getY(), feet.getZ() + 0.5);
        h.level.addFreshEntity(zombie);
        zombie.setHealth(5);
        h.player.setHealth(10);
        h.tick(300);
        // Amplifier 1 is Regeneration II.
        assertEquals(1, h.player.getEffect(MobEffects.REGENERATION).getAmplifier());
        // In 300 ticks the player must go from 10 to at least 20 and the zombie from 5 to at least
        // 15.
        assertTrue(h.player.getHealth() >= 20 && zombie.getHealth() >= 15, h.player.getHealth() + " / " + zombie.getHealth());
        zombie.discard();
        h.level.setBlock(feet, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        h.level.setBlock(feet.east(2), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        h.player.getActiveEffects().clear();
    }
}
