/*
 * Checks the debug spawn command end to end by comparing its chat replies with the blocks actually
 * present around the player. An unmatched filter is refused, a tin-ore filter builds exactly as
 * many tin-ore blocks as the reply reports, and clear removes them all and then reports that
 * nothing is left.
 */
package dev.jaltavik.newerageolosys.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import org.junit.jupiter.api.Test;

class DebugSpawnCommandTest {
    /**
     * Counts blocks in an 81 by 81 area, from one below base to 40 above, whose registry path ends
     * with suffix; "_tin_ore" matches in any namespace.
     */
    private static int count(Host host, BlockPos base, String suffix) {
        int n = 0;
        for (BlockPos p : BlockPos.betweenClosed(base.offset(-40, -1, -40), base.offset(40, 40, 40))) {
            if (BuiltInRegistries.BLOCK.getKey(host.level.getBlockState(p).getBlock()).getPath().endsWith(suffix)) n++;
        }
        return n;
    }

    // /newerageolosys spawn debug <filter> builds the matching panels in front of the player; spawn clear removes them.
    @Test
    void spawnDebugBuildsThePanelAndClearRemovesIt() {
        Host host = Host.get();
        // Loads chunks 90..97 by 84..91, which is blocks x 1440..1567 and z 1344..1471, covering
        // the player spot and the whole counting box.
        for (int cx = 90; cx <= 97; cx++) for (int cz = 84; cz <= 91; cz++) host.level.getChunk(cx, cz);
        host.player.moveTo(1500.5, 64, 1420.5);
        BlockPos base = host.player.blockPosition();
        assertEquals(List.of("No blocks match \"nosuchpanel\"."), LocateCommandsTest.reply(host, "/newerageolosys spawn debug nosuchpanel", 1));
        List<String> told = LocateCommandsTest.reply(host, "/newerageolosys spawn debug ore_tin", 2);
        assertTrue(told.get(0).startsWith("Building 1 panels"), told.toString());
        // Pulls the number out of the second reply, so "Built 1 panels (37 blocks)." gives 37; any
        // other wording leaves the line unchanged and parseInt throws.
        int built = Integer.parseInt(told.get(1).replaceAll("Built 1 panels \\((\\d+) blocks\\)\\.", "$1"));
        assertTrue(built > 0);
        assertEquals(built, count(host, base, "_tin_ore"));
        told = LocateCommandsTest.reply(host, "/newerageolosys spawn clear", 2);
        assertEquals("Debug layout cleared.", told.get(1), told.toString());
        assertEquals(0, count(host, base, "_tin_ore"));
        assertEquals(List.of("Nothing to clear."), LocateCommandsTest.reply(host, "/newerageolosys spawn clear", 1));
    }
}
