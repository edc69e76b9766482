package dev.jaltavik.newerageolosys.generator.ore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jaltavik.newerageolosys.registry.ModBlocks;
import dev.jaltavik.newerageolosys.registry.ModOres;
import host.Host;
import java.lang.reflect.Field;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import org.junit.jupiter.api.Test;

/** Ore interception in chunks 262..263, 250 (away from spawn). */
class OreInterceptTest {
    // J8: another mod's ore (c:ores/osmium) in rock is turned into this mod's osmium ore of that rock when the next chunk generates.
    @Test
    void foreignOreBecomesHostRockOre() throws Exception {
        Host host = Host.get();
        TagKey<Block> osmium = TagKey.create(Registries.BLOCK, ResourceLocation.parse("c:ores/osmium"));
        LevelChunk a = host.level.getChunk(262, 250);
        BlockPos at = null;
        String rock = null;
        for (int y = -40; y < 40 && at == null; y++) {
            BlockPos p = new BlockPos(262 * 16 + 14, y, 250 * 16 + 8);
            rock = ModBlocks.rockIdAnyVariant(a.getBlockState(p).getBlock());
            if (rock == null || !ModOres.ORES.containsKey(rock + "_osmium_ore")) continue;
            boolean enclosed = true;
            for (Direction d : Direction.values())
                enclosed &= rock.equals(ModBlocks.rockIdAnyVariant(a.getBlockState(p.relative(d)).getBlock()));
            if (enclosed) at = p;
        }
        assertTrue(at != null, "rock cell at the chunk edge");
        a.setBlockState(at, Blocks.EMERALD_ORE.defaultBlockState(), false);
        BuiltInRegistries.BLOCK.addToTag(osmium, Blocks.EMERALD_ORE);
        try {
            host.level.getChunk(263, 250);
            assertEquals(ModOres.ORES.get(rock + "_osmium_ore").get(), a.getBlockState(at).getBlock());
        } finally {
            BuiltInRegistries.BLOCK.clearTag(osmium);
            Field cached = OreIntercept.class.getDeclaredField("FOREIGN");
            cached.setAccessible(true);
            cached.set(null, null);
        }
    }
}
