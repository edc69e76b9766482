/*
 * Checks paleontological complexes through the locate command and the built world: the generic
 * paleo search and the one by site id must give the same reply, a different id is not found within
 * one chunk, and the site named in the reply has walls, a free spot to stand, and its signs, pots
 * and frames.
 */
package dev.jaltavik.newerageolosys.paleo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jaltavik.newerageolosys.command.LocateCommandsTest;
import host.Host;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DecoratedPotBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Paleontological complexes near x 3500 (away from spawn). */
class PaleoComplexTest {
    // /newerageolosys locate paleo and paleo_<id> name the same site, another id none nearby; at the named spot
    // the complex is built around room to stand, with its plaques, pots and frames.
    @Test
    void locatedSiteHasItsComplexBuilt() {
        Host host = Host.get();
        host.player.moveTo(3500.5, 80, 800.5);
        List<String> told = LocateCommandsTest.reply(host, "/newerageolosys locate paleo 64", 3);
        // The first reply line ends with the site id in brackets, and the next line pulls that id
        // out with the same pattern.
        assertTrue(told.get(0).matches("Found .+ \\((paleo_\\w+)\\)"), told.toString());
        String id = told.get(0).replaceAll(".*\\((paleo_\\w+)\\)", "$1");
        assertEquals(told, LocateCommandsTest.reply(host, "/newerageolosys locate " + id + " 64", 3));
        // The other id is whichever of paleo_lab and paleo_office was not found, and the search
        // radius is 1 chunk.
        String other = id.equals("paleo_lab") ? "paleo_office" : "paleo_lab";
        assertEquals(List.of("No " + other + " within 1 chunks."), LocateCommandsTest.reply(host, "/newerageolosys locate " + other + " 1", 1));
        // Everything but digits, minus signs and commas is stripped from the second reply line, so
        // text such as "at 3512, 71, 820" becomes "3512,71,820" and splits into x, y and z.
        String[] xyz = told.get(1).replaceAll("[^-0-9,]", "").split(",");
        BlockPos p = new BlockPos(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
        host.level.getChunk(p.getX() >> 4, p.getZ() >> 4);
        int built = 0;
        // The box spans 13 by 7 by 13 cells (1183 in all) around the spot, and blocks whose path
        // names planks, bricks or glass count as built.
        for (BlockPos q : BlockPos.betweenClosed(p.offset(-6, -2, -6), p.offset(6, 4, 6))) {
            String name = BuiltInRegistries.BLOCK.getKey(host.level.getBlockState(q).getBlock()).getPath();
            if (name.contains("planks") || name.contains("bricks") || name.contains("glass")) built++;
        }
        assertTrue(built > 40, "walls and floors of " + id + ": " + built);
        assertTrue(host.level.getBlockState(p).isAir() && host.level.getBlockState(p.above()).isAir(), "room to stand");
        // What the kit writes survives into the world: plaque text, sherds on pots, items in frames (some a chunk north).
        host.level.getChunk(p.getX() >> 4, (p.getZ() >> 4) - 1);
        List<BlockEntity> kept = host.level.getChunkAt(p).blockEntityList();
        // A plaque passes when its first line is non-empty and holds no curly braces.
        assertTrue(kept.stream().anyMatch(be -> be instanceof SignBlockEntity s && s.getFrontText().getMessage(0, false).getString().matches("[^{}]+")), "plaque");
        assertTrue(kept.stream().anyMatch(be -> be instanceof DecoratedPotBlockEntity pot
                && pot.getDecorations().ordered().stream().anyMatch(i -> BuiltInRegistries.ITEM.getKey(i).getPath().endsWith("_pottery_sherd"))), "pot with sherds");
        // Frames are searched within 24 blocks of the spot, and at least one must hold an item.
        assertTrue(host.level.getEntitiesOfClass(ItemFrame.class, new AABB(p).inflate(24)).stream().anyMatch(f -> !f.getItem().isEmpty()), "framed item");
    }
}
