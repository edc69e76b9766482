/*
 * Checks ore interception: a vanilla iron ore block set into this mod's rock inside chunk (262,
 * 250) is replaced by that rock's own iron ore once the neighbouring chunk (263, 250) is
 * generated.
 */
package dev.jaltavik.newerageolosys.generator.ore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jaltavik.newerageolosys.registry.ModBlocks;
import dev.jaltavik.newerageolosys.registry.ModOres;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import org.junit.jupiter.api.Test;

/** Ore interception in chunks 262..263, 250 (away from spawn). */
class OreInterceptTest {
    // An ore of the game (in c:ores/iron) in rock is turned into this mod's iron ore of that rock when the next chunk generates.
    @Test
    void foreignOreBecomesHostRockOre() {
        Host host = Host.get();
        LevelChunk a = host.level.getChunk(262, 250);
        BlockPos at = null;
        String rock = null;
        // The search walks the column at local x 14, z 8 from y -40 upward and stops at the first
        // cell whose rock has an iron ore variant and whose six neighbours are all the same rock,
        // so the expected replacement is unambiguous.
        for (int y = -40; y < 40 && at == null; y++) {
            BlockPos p = new BlockPos(262 * 16 + 14, y, 250 * 16 + 8);
            rock = ModBlocks.rockIdAnyVariant(a.getBlockState(p).getBlock());
            if (rock == null || !ModOres.ORES.containsKey(rock + "_iron_ore")) continue;
            boolean enclosed = true;
            for (Direction d : Direction.values())
                enclosed &= rock.equals(ModBlocks.rockIdAnyVariant(a.getBlockState(p.relative(d)).getBlock()));
            if (enclosed) at = p;
        }
        assertTrue(at != null, "rock cell at the chunk edge");
        // The final argument is false, so only the chunk's stored state changes.
        a.setBlockState(at, Blocks.IRON_ORE.defaultBlockState(), false);
        // Loading chunk 263 to the east is what triggers the interception of the planted ore in
        // chunk 262.
        host.level.getChunk(263, 250);
        assertEquals(ModOres.ORES.get(rock + "_iron_ore").get(), a.getBlockState(at).getBlock());
    }
}
