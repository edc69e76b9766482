/*
 * Drives sandstorms through the /sandstorm command, the config switch and thunder weather at a
 * desert column and an ocean spot, and reads results from world blocks, player effects and the
 * test client's fog, dust and particle counters. standAt loads the area and puts the player on the
 * ground; drifts counts drift blocks near the surface over an 81 by 81 area so storm deposits show
 * as an increase. Each test stops the storm in finally so a failed assertion leaves none running
 * for the next test.
 */
package dev.jaltavik.newerageolosys.desert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jaltavik.newerageolosys.block.SandDriftBlock;
import dev.jaltavik.newerageolosys.client.desert.ClientSandstorm;
import dev.jaltavik.newerageolosys.config.GeoConfig;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class SandstormSystemTest {
    private static final int X = 1588, Z = 1096;

    private static void standAt(Host host, int x, int z) {
        // Loads a 7 by 7 block of chunks around the column so the heightmap read below and the
        // player's surroundings are generated terrain.
        for (int cx = (x >> 4) - 3; cx <= (x >> 4) + 3; cx++)
            for (int cz = (z >> 4) - 3; cz <= (z >> 4) + 3; cz++) host.level.getChunk(cx, cz);
        // Stands the player on the MOTION_BLOCKING height, the first cell above the column's top
        // motion-blocking block.
        host.player.moveTo(x + 0.5, host.level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z + 0.5);
    }

    private static int drifts(Host host) {
        int n = 0;
        for (int x = X - 40; x <= X + 40; x++)
            for (int z = Z - 40; z <= Z + 40; z++) {
                // Scans the heightmap cell and the three cells below it, where fresh drift blocks
                // lie.
                int top = host.level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                for (int y = top - 3; y <= top; y++)
                    if (host.level.getBlockState(new BlockPos(x, y, z)).getBlock() instanceof SandDriftBlock) n++;
            }
        return n;
    }

    // /sandstorm start|status|stop in a desert: drifts, slowness, wind on items, client fog and sand puffs; calm outside deserts.
    @Test
    void commandStormBlowsInTheDesertOnly() {
        Host host = Host.get();
        standAt(host, X, Z);
        int driftsBefore = drifts(host);
        List<ItemEntity> papers = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Four papers six blocks out at the corners: (-6,-6), (-6,+6), (+6,-6), (+6,+6).
            int x = X + (i < 2 ? -6 : 6), z = Z + (i % 2 == 0 ? -6 : 6);
            ItemEntity paper = new ItemEntity(host.level, x + 0.5, host.level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z) + 1, z + 0.5, new ItemStack(Items.PAPER));
            // 32767 is the vanilla never-pick-up delay, so the standing player cannot collect the
            // papers.
            paper.setPickUpDelay(32767);
            host.level.addFreshEntity(paper);
            papers.add(paper);
        }
        // Lets the papers land before their start positions are recorded.
        host.tick(10);
        List<Vec3> from = papers.stream().map(ItemEntity::position).toList();
        // Sand puffs requested so far, so only puffs during the storm count.
        int puffs = host.client.particleEngine.requested.getOrDefault(DesertParticles.SAND_PUFF.get(), 0);
        try {
            assertEquals(List.of("A sandstorm has started for 1 minutes."), host.run("/sandstorm start 1"));
            // 200 ticks is ten seconds of storm for effects, dust and drifts to build up.
            host.tick(200);
            assertEquals(List.of("A sandstorm is raging."), host.run("/sandstorm status"));
            assertTrue(host.player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
            assertTrue(ClientSandstorm.intensity() > 0.2F, "client dust " + ClientSandstorm.intensity());
            // Renders one frame so fogEnd reflects the current dust.
            host.client.render(0, 0, 0);
            assertTrue(host.client.fogEnd < 150F, "fog end " + host.client.fogEnd);
            assertTrue(host.client.particleEngine.requested.getOrDefault(DesertParticles.SAND_PUFF.get(), 0) > puffs);
            double blown = 0;
            // Horizontal distance only, keeping the farthest-moved of the four papers; one blown
            // paper is enough.
            for (int i = 0; i < 4; i++) blown = Math.max(blown, Math.hypot(papers.get(i).getX() - from.get(i).x, papers.get(i).getZ() - from.get(i).z));
            assertTrue(blown > 2, "paper blown " + blown);
            // More than 20 new drift blocks must appear in the area.
            assertTrue(drifts(host) > driftsBefore + 20, "drifts " + driftsBefore + " -> " + drifts(host));

            standAt(host, 1500, 1500); // ocean: no desert, no storm felt
            float dust = ClientSandstorm.intensity();
            host.tick(100);
            assertFalse(host.player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
            // After 100 ticks outside the desert, client dust must fall below half its value at
            // the moment of leaving.
            assertTrue(ClientSandstorm.intensity() < dust / 2, "dust " + dust + " -> " + ClientSandstorm.intensity());

            // Starting with no duration must be accepted before stop is tried.
            host.run("/sandstorm start");
            assertEquals(List.of("The sandstorm has stopped."), host.run("/sandstorm stop"));
            assertEquals(List.of("There is no sandstorm."), host.run("/sandstorm status"));
        } finally {
            SandstormSystem.stop(host.level);
            papers.forEach(ItemEntity::discard);
        }
    }

    // Switching sandstorms off in the config ends a running storm.
    @Test
    void disablingSandstormsEndsTheStorm() {
        Host host = Host.get();
        standAt(host, X, Z);
        host.run("/sandstorm start 1");
        // The storm is running when the switch goes off; only 20 ticks are allowed for it to end.
        GeoConfig.SANDSTORMS.set(false);
        try {
            host.tick(20);
            assertEquals(List.of("There is no sandstorm."), host.run("/sandstorm status"));
        } finally {
            GeoConfig.SANDSTORMS.set(true);
            SandstormSystem.stop(host.level);
        }
    }

    // A thunderstorm over a desert player turns into a natural sandstorm.
    @Test
    void thunderOverTheDesertStartsAStorm() {
        Host host = Host.get();
        standAt(host, X, Z);
        SandstormSystem.stop(host.level);
        // Clear time 0, weather time 6000, rain and thunder both on.
        host.level.setWeatherParameters(0, 6000, true, true);
        try {
            host.tick(100);
            assertEquals(List.of("A sandstorm is raging."), host.run("/sandstorm status"));
        } finally {
            // Puts back clear weather for 6000 ticks.
            host.level.setWeatherParameters(6000, 0, false, false);
            SandstormSystem.stop(host.level);
        }
    }
}
