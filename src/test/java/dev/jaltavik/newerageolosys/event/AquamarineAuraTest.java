/*
 * Checks the aquamarine block's water effects using glass tubes, dry or water-filled, with the
 * player at the west end and a gem set a given distance east inside. After 40 ticks per case the
 * player's effects are read: nothing when dry or at five blocks, water breathing and dolphin's
 * grace at four.
 */
package dev.jaltavik.newerageolosys.event;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jaltavik.newerageolosys.registry.ModOres;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class AquamarineAuraTest {
    /** A glass tube from x0 eastward, 2 high, filled with {@code fill}; the player stands at its west end. */
    private static BlockPos tube(Host host, int x0, BlockState fill) {
        // Interior runs x0..x0+10, y 100..101, z 1460; the glass shell is one block wider on every
        // side and the fill then overwrites its inside.
        BlockPos a = new BlockPos(x0, 100, 1460);
        for (BlockPos p : BlockPos.betweenClosed(a.offset(-1, -1, -1), a.offset(11, 2, 1))) host.level.setBlock(p, Blocks.GLASS.defaultBlockState(), Block.UPDATE_ALL);
        for (BlockPos p : BlockPos.betweenClosed(a, a.offset(10, 1, 0))) host.level.setBlock(p, fill, Block.UPDATE_ALL);
        host.player.moveTo(x0 + 0.5, 100, 1460.5);
        return a;
    }

    // A player in water within 4 blocks of an aquamarine block gets water breathing and dolphin's grace; not farther, not out of water.
    @Test
    void aquamarineBlockGivesWaterEffectsNearby() {
        Host host = Host.get();
        // Loads chunks holding x 1456..1551 and z 1424..1503, covering both tubes at x 1480 and
        // 1500.
        for (int cx = 91; cx <= 96; cx++) for (int cz = 89; cz <= 93; cz++) host.level.getChunk(cx, cz);
        BlockState gem = ModOres.RAW_BLOCKS.get("aquamarine_block").get().defaultBlockState();
        BlockPos dry = tube(host, 1480, Blocks.AIR.defaultBlockState());
        host.level.setBlock(dry.east(2), gem, Block.UPDATE_ALL);
        host.tick(40);
        assertFalse(host.player.hasEffect(MobEffects.WATER_BREATHING), "dry player");

        BlockPos wet = tube(host, 1500, Blocks.WATER.defaultBlockState());
        // Gem at x 1505, five blocks east of the player's block at x 1500.
        host.level.setBlock(wet.east(5), gem, Block.UPDATE_ALL);
        host.tick(40);
        assertTrue(host.player.isInWater(), "at " + host.player.position());
        assertFalse(host.player.hasEffect(MobEffects.WATER_BREATHING), "gem 5 blocks away");
        // The five-block gem stays; a second one at four blocks is added.
        host.level.setBlock(wet.east(4), gem, Block.UPDATE_ALL);
        host.tick(40);
        assertTrue(host.player.hasEffect(MobEffects.WATER_BREATHING));
        assertTrue(host.player.hasEffect(MobEffects.DOLPHINS_GRACE));
    }
}
