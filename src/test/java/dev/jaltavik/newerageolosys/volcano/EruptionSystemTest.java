/*
 * Drives one eruption from start to end. It locates a volcano near 1500, 1500, loads the chunks
 * around it, turns GeoConfig.EARTHQUAKES off and sets off quakes beside the crater until lava
 * rises. It then checks the stored eruption data and round-trips it through NBT. Next it unloads
 * the level so the running eruption is dropped and must carry on from that data, and waits for the
 * flow to harden. Last it starts an eruption by command and unloads during the rumble; the finally
 * block restores the setting and clears the data for later tests.
 */
package dev.jaltavik.newerageolosys.volcano;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jaltavik.newerageolosys.config.GeoConfig;
import dev.jaltavik.newerageolosys.command.LocateCommandsTest;
import host.Host;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import org.junit.jupiter.api.Test;

class EruptionSystemTest {
    /**
     * Returns the instance the level's storage keeps under "newerageolosys_eruptions", created
     * empty if none exists; the test polls its fields (d.active) while ticking, so it must be the
     * live one.
     */
    private static EruptionSystem.Data data(Host host) {
        return host.level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(EruptionSystem.Data::new, EruptionSystem.Data::load, null), "newerageolosys_eruptions");
    }

    /**
     * True when the block one above craterLavaY at the volcano's centre column is lava, that is,
     * the lava has risen past its usual level.
     */
    private static boolean risen(Host host, VolcanoGen.Volcano v) {
        return host.level.getBlockState(new BlockPos(v.x(), v.craterLavaY() + 1, v.z())).is(Blocks.LAVA);
    }

    // A quake next to a volcano sets off an eruption: lava rises and fills the crater, spills, is saved, resumes cooling after a reload, and hardens into rock.
    @Test
    void quakeSetsOffAnEruptionThatSpillsResumesAndCools() {
        Host host = Host.get();
        host.player.moveTo(1500.5, 80, 1500.5);
        List<String> found = LocateCommandsTest.reply(host, "/locatevolcano 64", 3);
        VolcanoGen.Volcano v = VolcanoGen.nearestCached(host.level, host.player.blockPosition(), 64);
        // found is used only in the failure message when no volcano lies within 64 blocks.
        assertNotNull(v, found.toString());
        // Loads the 5 by 5 chunks around the volcano's chunk (x >> 4); for x 1530 that is chunks
        // 93 to 97 on each axis.
        for (int cx = (v.x() >> 4) - 2; cx <= (v.x() >> 4) + 2; cx++)
            for (int cz = (v.z() >> 4) - 2; cz <= (v.z() >> 4) + 2; cz++) host.level.getChunk(cx, cz);
        // Stands the player 8 blocks east of the crater rim on the top motion-blocking block; with
        // x 1530 and rc 12, px is 1550.
        int px = v.x() + v.rc() + 8;
        host.player.moveTo(px + 0.5, host.level.getHeight(Heightmap.Types.MOTION_BLOCKING, px, v.z()), v.z() + 0.5);
        GeoConfig.EARTHQUAKES.set(false);
        // The try makes sure the setting is turned back on and any run is dropped even when an
        // assertion fails.
        try {
            // At most ten quakes of strength 0.5, each followed by 280 ticks, stopping once the
            // lava has risen.
            for (int i = 0; i < 10 && !risen(host, v); i++) {
                host.run("/geoquake 0.5");
                host.tick(280);
            }
            assertTrue(risen(host, v), "no eruption after ten quakes");
            EruptionSystem.Data d = data(host);
            assertTrue(d.active);
            assertEquals(v.x(), d.vx);
            // A second start is refused while d.active holds.
            assertEquals(List.of("A volcano is already erupting."), host.run("/newerageolosys eruption"));
            // Ticks in steps of 5, up to 500 ticks, until at least 20 flow cells are recorded.
            for (int i = 0; i < 100 && d.cells.length < 20; i++) host.tick(5);
            // The cells are block positions packed into longs; BlockPos.of unpacks them below.
            long[] flow = d.cells;
            assertTrue(flow.length >= 20, "flow cells " + flow.length);
            int lava = 0, solid = 0;
            // Scans a cylinder of radius rc from one above craterLavaY to one below spillY,
            // skipping corners outside the circle; lava must outnumber non-air blocks there.
            for (BlockPos p : BlockPos.betweenClosed(v.x() - v.rc(), v.craterLavaY() + 1, v.z() - v.rc(), v.x() + v.rc(), v.spillY() - 1, v.z() + v.rc())) {
                if ((p.getX() - v.x()) * (p.getX() - v.x()) + (p.getZ() - v.z()) * (p.getZ() - v.z()) > v.rc() * v.rc()) continue;
                if (host.level.getBlockState(p).is(Blocks.LAVA)) lava++;
                else if (!host.level.getBlockState(p).isAir()) solid++;
            }
            assertTrue(lava > solid, "the crater fills: " + lava + " lava, " + solid + " rock");
            // Saves into a new tag and loads it back; active is compared as 1 because d is still
            // active here.
            EruptionSystem.Data r = EruptionSystem.Data.load(d.save(new CompoundTag(), null), null);
            assertArrayEquals(new int[] {1, d.vx, d.vz, d.fillTop}, new int[] {r.active ? 1 : 0, r.vx, r.vz, r.fillTop});
            assertArrayEquals(flow, r.cells);

            NeoForge.EVENT_BUS.post(new LevelEvent.Unload(host.level)); // the run is dropped and must resume from the saved data
            // Waits up to 3000 ticks for the eruption to end.
            for (int i = 0; i < 300 && d.active; i++) host.tick(10);
            assertFalse(d.active, "eruption still running");
            assertFalse(risen(host, v), "crater not drained");
            int rock = 0;
            // No flow cell may still hold a lava source, and more than half must have cooled into
            // one of the four rock blocks.
            for (long c : flow) {
                BlockState s = host.level.getBlockState(BlockPos.of(c));
                assertFalse(s.is(Blocks.LAVA) && s.getFluidState().isSource(), "flow lava left at " + BlockPos.of(c));
                if (s.is(Blocks.BASALT) || s.is(Blocks.SMOOTH_BASALT) || s.is(Blocks.BLACKSTONE) || s.is(Blocks.MAGMA_BLOCK)) rock++;
            }
            assertTrue(rock > flow.length / 2, "cooled rock " + rock + " of " + flow.length);

            // The command starts one at once; a reload during its rumble clears it (nothing is saved before the rise).
            List<String> told = LocateCommandsTest.reply(host, "/newerageolosys eruption", 2);
            // The second reply line must name the centre at peak height.
            assertEquals("Eruption started at " + v.x() + ", " + v.peak() + ", " + v.z() + ".", told.get(1));
            NeoForge.EVENT_BUS.post(new LevelEvent.Unload(host.level));
            // 150 ticks would let a surviving run advance; d.active must stay false.
            host.tick(150);
            assertFalse(d.active);
        } finally {
            GeoConfig.EARTHQUAKES.set(true);
            NeoForge.EVENT_BUS.post(new LevelEvent.Unload(host.level)); // no run outlives the test
            // Clears the flag on the stored data directly, so the next test finds no eruption even
            // if one was still marked active.
            data(host).active = false;
        }
    }
}
