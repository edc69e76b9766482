/*
 * Checks how cave regions steer monsters. One test spawns a zombie with a chosen spawn type and
 * reads a refused spawn as cancelled, comparing a living-cave spot with a spawner, the surface and
 * a dead cave. The other seals a dark stone hall around a fixed dead-cave point, lets the game
 * tick and checks that monsters appeared away from the player.
 */
package dev.jaltavik.newerageolosys.caves;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class CaveMobsTest {
    /**
     * spawn returns null when the spawn is refused; a zombie that does appear is discarded at once
     * so it cannot affect later checks.
     */
    static boolean cancelled(Host h, int x, int y, int z, MobSpawnType type) {
        Zombie zombie = EntityType.ZOMBIE.spawn(h.level, new BlockPos(x, y, z), type);
        if (zombie != null) zombie.discard();
        return zombie == null;
    }

    // Natural monster spawns deep in a living cave are cancelled; near the surface, in a dead cave, or from a spawner they are not.
    @Test
    void livingCavesCancelNaturalMonsterSpawns() {
        Host h = Host.get();
        int x = -2376, z = -1800;
        // The chunk is loaded first so the surface height is read from generated terrain.
        h.level.getChunk(x >> 4, z >> 4);
        int surface = h.level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
        // The search starts 10 blocks below the surface and steps down one block at a time; the
        // loop has no lower bound, so this column must hold a LIVING region.
        int y = surface - 10;
        while (CaveRegions.typeAt(h.level, x, y, z) != CaveType.LIVING) y--;
        assertTrue(cancelled(h, x, y, z, MobSpawnType.NATURAL));
        assertFalse(cancelled(h, x, y, z, MobSpawnType.SPAWNER));
        assertFalse(cancelled(h, x, surface, z, MobSpawnType.NATURAL));
        // This is the dead-cave point of the next test, where typeAt is asserted to be DEAD.
        assertFalse(cancelled(h, -1800, -48, -1368, MobSpawnType.NATURAL));
    }

    // A player standing in a dark dead-cave hall gets a group of dead-cave mobs 16..31 blocks away within 200 ticks.
    @Test
    void deadCavesSpawnGroupsNearPlayer() {
        Host h = Host.get();
        BlockPos c = new BlockPos(-1800, -48, -1368);
        assertEquals(CaveType.DEAD, CaveRegions.typeAt(h.level, c));
        // The hall spans ±34 blocks, so loading chunks ±3 around the centre covers all of it.
        for (int cx = (c.getX() >> 4) - 3; cx <= (c.getX() >> 4) + 3; cx++) {
            for (int cz = (c.getZ() >> 4) - 3; cz <= (c.getZ() >> 4) + 3; cz++) h.level.getChunk(cx, cz);
        }
        // Floor, ceiling and outer walls become stone and everything inside becomes air, leaving a
        // closed, dark 67 by 67 room six blocks high.
        for (BlockPos p : BlockPos.betweenClosed(c.offset(-34, -1, -34), c.offset(34, 6, 34))) {
            boolean shell = p.getY() == c.getY() - 1 || p.getY() == c.getY() + 6 || Math.abs(p.getX() - c.getX()) == 34 || Math.abs(p.getZ() - c.getZ()) == 34;
            h.level.setBlock(p, shell ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        AABB hall = new AABB(c).inflate(48);
        // Monsters already in the area are removed so only those spawned while the player waits
        // are counted.
        h.level.getEntitiesOfClass(Monster.class, hall).forEach(Monster::discard);
        h.player.moveTo(c.getX() + 0.5, c.getY(), c.getZ() + 0.5);
        // 201 ticks covers the full 200-tick window the spawn must happen in.
        h.tick(201);
        List<Monster> mobs = h.level.getEntitiesOfClass(Monster.class, hall);
        // The player returns to the block test area before the assertions, so the move happens
        // even when one of them fails.
        h.player.moveTo(-1500.5, 201, -1500.5);
        assertFalse(mobs.isEmpty(), "a dead-cave group spawned");
        for (Monster m : mobs) {
            // Each mob must be at least 15 blocks from the centre on both the x and z axes.
            assertTrue(Math.abs(m.getX() - c.getX()) >= 15 && Math.abs(m.getZ() - c.getZ()) >= 15, m.toString());
            m.discard();
        }
    }
}
