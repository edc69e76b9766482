package dev.jaltavik.newerageolosys.paleo;

import static org.junit.jupiter.api.Assertions.assertTrue;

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
    // J14: the site GeoDungeons locates has its complex built around the spawn spot, with its plaques, pots and frames.
    @Test
    void locatedSiteHasItsComplexBuilt() {
        Host host = Host.get();
        GeoDungeons.PaleoLocation site = GeoDungeons.findNearestPaleoMuseum(host.level, new BlockPos(3500, 64, 800), null, 64);
        assertTrue(site != null);
        BlockPos p = site.position();
        host.level.getChunk(p.getX() >> 4, p.getZ() >> 4);
        int built = 0;
        for (BlockPos q : BlockPos.betweenClosed(p.offset(-6, -2, -6), p.offset(6, 4, 6))) {
            String id = BuiltInRegistries.BLOCK.getKey(host.level.getBlockState(q).getBlock()).getPath();
            if (id.contains("planks") || id.contains("bricks") || id.contains("glass")) built++;
        }
        assertTrue(built > 40, "walls and floors of " + site.id() + ": " + built);
        assertTrue(host.level.getBlockState(p).isAir() && host.level.getBlockState(p.above()).isAir(), "room to stand");
        // What the kit writes survives into the world: plaque text, sherds on pots, items in frames (some a chunk north).
        host.level.getChunk(p.getX() >> 4, (p.getZ() >> 4) - 1);
        List<BlockEntity> kept = host.level.getChunkAt(p).blockEntityList();
        assertTrue(kept.stream().anyMatch(be -> be instanceof SignBlockEntity s && s.getFrontText().getMessage(0, false).getString().matches("[^{}]+")), "plaque");
        assertTrue(kept.stream().anyMatch(be -> be instanceof DecoratedPotBlockEntity pot
                && pot.getDecorations().ordered().stream().anyMatch(i -> BuiltInRegistries.ITEM.getKey(i).getPath().endsWith("_pottery_sherd"))), "pot with sherds");
        assertTrue(host.level.getEntitiesOfClass(ItemFrame.class, new AABB(p).inflate(24)).stream().anyMatch(f -> !f.getItem().isEmpty()), "framed item");
    }
}
