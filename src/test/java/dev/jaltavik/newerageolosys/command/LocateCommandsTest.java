/*
 * Tests the cave and volcano locate commands by running them as the player at a fixed spot and
 * parsing coordinates out of the chat replies. reply, also used by DebugSpawnCommandTest, waits
 * for answers from searches that finish on later ticks, and pos reads the first x, y, z triple in
 * a line. Each found spot is then checked against the cave model or the world's blocks, and a
 * small radius must give the "none" message.
 */
package dev.jaltavik.newerageolosys.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jaltavik.newerageolosys.caves.CaveRegions;
import dev.jaltavik.newerageolosys.caves.CaveType;
import dev.jaltavik.newerageolosys.generator.Geo;
import host.Host;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

public class LocateCommandsTest {
    /**
     * Matches the first three comma-separated integers, signs allowed, as in "[-12, 40, 305]".
     */
    private static final Pattern XYZ = Pattern.compile("(-?\\d+), (-?\\d+), (-?\\d+)");

    /** Runs a command and ticks until it has answered with {@code n} lines (searches run off-thread). */
    public static List<String> reply(Host host, String command, int n) {
        // Only messages after this index count, so earlier chat is ignored.
        int from = host.player.getReceivedMessages().size();
        host.run(command);
        // Ticks one at a time for at most 400 ticks; if fewer than n lines arrive the shorter list
        // is returned and the caller's get or equality check fails, and more than n lines may also
        // come back.
        for (int i = 0; i < 400 && host.player.getReceivedMessages().size() - from < n; i++) host.tick(1);
        List<Component> all = host.player.getReceivedMessages();
        return all.subList(from, all.size()).stream().map(Component::getString).toList();
    }

    static BlockPos pos(String line) {
        Matcher m = XYZ.matcher(line);
        // Fails with the line itself when it holds no coordinate triple.
        assertTrue(m.find(), line);
        return new BlockPos(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }

    // Both cave locate forms report the same spot, which lies in a region of that cave type; none beyond the radius.
    @Test
    void caveLocateFindsThatCaveTypeWithinRadius() {
        Host host = Host.get();
        host.player.moveTo(1500.5, 80, 1500.5);
        List<String> mod = reply(host, "/newerageolosys locate crystal_cave 16", 2);
        assertTrue(mod.get(1).startsWith("Nearest Crystal Cave: ["), mod.toString());
        BlockPos at = pos(mod.get(1));
        assertEquals(CaveType.CRYSTAL, CaveRegions.typeAt(host.level.getSeed(), Geo.biomes(host.level), at.getX(), at.getY(), at.getZ()));
        double dist = Math.sqrt(host.player.blockPosition().distSqr(at));
        // The radius is in chunks, so 16 chunks allow up to 16 × 16 = 256 blocks of straight-line
        // distance.
        assertTrue(dist <= 16 * 16, mod.toString());
        assertEquals(at, pos(reply(host, "/locate newerageolosys:crystal_cave 16", 2).get(1)));
        // The measured distance goes into the failure message, so a cave that does lie within one
        // chunk shows how close it was.
        assertEquals("No Crystal Cave within 1 chunks.", reply(host, "/locate newerageolosys:crystal_cave 1", 2).get(1), "nearest " + dist + " away");
    }

    // /locatevolcano and /newerageolosys locate volcano|volcanic name a real crater; none past the radius.
    @Test
    void volcanoLocateNamesARealCrater() {
        Host host = Host.get();
        host.player.moveTo(1500.5, 80, 1500.5);
        List<String> told = reply(host, "/locatevolcano 64", 3);
        assertTrue(told.get(1).startsWith("Nearest volcano: ["), told.toString());
        BlockPos peak = pos(told.get(1));
        // Both command forms must give the same three lines.
        assertEquals(told, reply(host, "/newerageolosys locate volcano 64", 3));
        assertEquals(told.get(1), reply(host, "/newerageolosys locate volcanic 64", 3).get(1));
        // Shifting by 4 turns block coordinates into chunk coordinates, loading the crater's chunk
        // before its blocks are read.
        host.level.getChunk(peak.getX() >> 4, peak.getZ() >> 4);
        boolean lava = false;
        // Walks up the peak's column from y 100 to the reported peak height and stops at the first
        // lava block.
        for (int y = 100; y <= peak.getY() && !lava; y++) lava = host.level.getBlockState(new BlockPos(peak.getX(), y, peak.getZ())).is(Blocks.LAVA);
        assertTrue(lava, "no crater lava at " + peak);
        assertEquals("No volcano within 8 chunks.", reply(host, "/locatevolcano 8", 2).get(1), told.toString());
    }
}
