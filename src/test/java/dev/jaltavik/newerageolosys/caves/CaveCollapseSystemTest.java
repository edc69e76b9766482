package dev.jaltavik.newerageolosys.caves;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jaltavik.newerageolosys.config.GeoConfig;
import dev.jaltavik.newerageolosys.registry.ModBlocks;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import org.junit.jupiter.api.Test;

class CaveCollapseSystemTest {
    private static final int Y = 10, Z = 1460;

    /** A closed 3x3x3 room deep underground with {@code roof} in the middle of its ceiling (and its four neighbours when {@code plus}). */
    private static BlockPos room(Host host, int x, Block roof, boolean plus) {
        for (int cx = (x >> 4) - 2; cx <= (x >> 4) + 2; cx++)
            for (int cz = (Z >> 4) - 2; cz <= (Z >> 4) + 2; cz++) host.level.getChunk(cx, cz);
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(x - 2, Y - 1, Z - 2), new BlockPos(x + 2, Y + 4, Z + 2)))
            host.level.setBlock(p, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(x - 1, Y, Z - 1), new BlockPos(x + 1, Y + 2, Z + 1)))
            host.level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        BlockPos top = new BlockPos(x, Y + 3, Z);
        for (BlockPos p : plus ? new BlockPos[] {top, top.west(), top.east(), top.north(), top.south()} : new BlockPos[] {top})
            host.level.setBlock(p, roof.defaultBlockState(), Block.UPDATE_ALL);
        return top;
    }

    /** The player mines the floor block under the roof three times. */
    private static void mine(Host host, BlockPos roof) {
        BlockPos floor = roof.below(4);
        for (int i = 0; i < 3; i++) {
            host.player.breakBlock(floor);
            host.level.setBlock(floor, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    // Mining under a soft sedimentary roof makes it shake and come down: the centre and three neighbours fall, at most four.
    // A small blast under one (breaking its floor) brings it down too, and so do a zombie's groans.
    @Test
    void miningBringsDownASoftRoof() {
        Host host = Host.get();
        Block marl = ModBlocks.getStone("marl").stone().get();
        BlockPos roof = room(host, 1470, marl, true), blasted = room(host, 1510, marl, false), groaned = room(host, 1520, marl, false);
        mine(host, roof);
        Zombie zombie = EntityType.ZOMBIE.spawn(host.level, groaned.below(3), MobSpawnType.COMMAND);
        host.tick(40);
        assertTrue(host.level.getBlockState(roof).is(marl), "still warning");
        host.level.explode(null, 1510.5, Y + 0.5, Z + 0.5, 1.5F, Level.ExplosionInteraction.BLOCK);
        assertTrue(host.level.getBlockState(blasted.below(4)).isAir(), "floor blown away");
        host.tick(40);
        for (BlockPos p : new BlockPos[] {roof, roof.west(), roof.east(), roof.north()})
            assertTrue(host.level.getBlockState(p).isAir(), "fallen: " + p);
        assertTrue(host.level.getBlockState(roof.south()).is(marl));
        assertTrue(host.level.getBlockState(roof.below(3)).is(marl), "landed on the floor");
        for (int i = 0; i < 100 && !host.level.getBlockState(groaned).isAir(); i++) host.tick(20);
        zombie.discard();
        assertTrue(host.level.getBlockState(blasted).isAir() && host.level.getBlockState(groaned).isAir(), "blast and groans brought roofs down");
    }

    // Hard rock holds; filling the gap under a warning roof stops it; during a quake harder sedimentary rock (chert) comes down too.
    @Test
    void hardRoofsHoldAndQuakesWeakenChert() {
        Host host = Host.get();
        Block marl = ModBlocks.getStone("marl").stone().get(), chert = ModBlocks.getStone("chert").stone().get();
        BlockPos stone = room(host, 1480, Blocks.STONE, false), hard = room(host, 1490, chert, false), filled = room(host, 1500, marl, false);
        mine(host, stone);
        mine(host, hard);
        mine(host, filled);
        host.tick(10);
        host.level.setBlock(filled.below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        host.tick(70);
        assertTrue(host.level.getBlockState(stone).is(Blocks.STONE));
        assertTrue(host.level.getBlockState(hard).is(chert));
        assertTrue(host.level.getBlockState(filled).is(marl));

        GeoConfig.ERUPTIONS.set(false);
        GeoConfig.EARTHQUAKES.set(false);
        try {
            host.player.moveTo(1490.5, Y, Z + 0.5);
            if (!host.run("/geoquake 1.2").isEmpty()) { // one was running: let it end
                host.tick(300);
                assertEquals(0, host.run("/geoquake 1.2").size());
            }
            host.tick(100);
            assertTrue(host.level.getBlockState(hard).isAir(), "chert roof came down in the quake");
        } finally {
            NeoForge.EVENT_BUS.post(new LevelEvent.Unload(host.level)); // ends the quake
            GeoConfig.ERUPTIONS.set(true);
            GeoConfig.EARTHQUAKES.set(true);
        }
    }
}
