/*
 * Asks the locate command for a volcano from 3100, 1800 and parses the centre and the chamber's Y
 * range out of the reply text. It loads the volcano's chunk and checks the centre column for three
 * things: lava between the chamber floor and roof, lava in all eight blocks above the roof, and
 * lava at the world surface.
 */
package dev.jaltavik.newerageolosys.volcano;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Volcanoes near x 3000..4000 (away from spawn). */
class VolcanoGenTest {
    // The volcano the locate command names has an open crater with lava, over a lava-filled shaft and a magma chamber.
    @Test
    void locatedVolcanoHasShaftAndMagmaChamber() {
        Host host = Host.get();
        Vec3 home = host.player.position();
        List<String> told;
        // The finally block puts the player back even if the command throws, so later tests start
        // from home.
        host.player.moveTo(3100.5, 120, 1800.5);
        try {
            told = host.run("/newerageolosys locate volcano");
        } finally {
            host.player.moveTo(home.x, home.y, home.z);
        }
        String all = String.join("\n", told);
        // The first bracketed triple is the centre; its y is not used.
        Matcher at = Pattern.compile("\\[(-?\\d+), (-?\\d+), (-?\\d+)]").matcher(all);
        Matcher ch = Pattern.compile("from Y (-?\\d+) to Y (-?\\d+)").matcher(all);
        assertTrue(at.find() && ch.find(), all);
        int x = Integer.parseInt(at.group(1)), z = Integer.parseInt(at.group(3));
        int floor = Integer.parseInt(ch.group(1)), roof = Integer.parseInt(ch.group(2));
        // x >> 4 picks the chunk, and x & 15 gives the column inside it for the heightmap lookup.
        LevelChunk c = host.level.getChunk(x >> 4, z >> 4);
        int chamberLava = 0, shaftLava = 0;
        for (int y = floor; y <= roof; y++) if (c.getBlockState(new BlockPos(x, y, z)).is(Blocks.LAVA)) chamberLava++;
        for (int y = roof + 1; y <= roof + 8; y++) if (c.getBlockState(new BlockPos(x, y, z)).is(Blocks.LAVA)) shaftLava++;
        assertTrue(chamberLava > 0, "lava lake in the chamber");
        assertTrue(shaftLava == 8, "lava shaft above the chamber: " + shaftLava);
        assertTrue(c.getBlockState(new BlockPos(x, c.getHeight(Heightmap.Types.WORLD_SURFACE, x & 15, z & 15), z)).is(Blocks.LAVA), "open crater");
    }
}
