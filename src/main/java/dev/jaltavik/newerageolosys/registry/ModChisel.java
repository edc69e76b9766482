/*
 * Registers a decorative stone block with its block item for each rock in Data.STONE_ORDER and
 * each of the eight VARIANTS, naming it rock plus "_" plus variant. BLOCKS keeps them rock by rock
 * in that order, and addCreativeItems replays that order into a tab once the registries are
 * filled.
 */
package dev.jaltavik.newerageolosys.registry;

import dev.jaltavik.newerageolosys.data.Data;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.neoforged.neoforge.registries.DeferredBlock;

/** Chiseled (decorative) stone variants of every rock. */
public final class ModChisel {
    private ModChisel() {}

    public static final String[] VARIANTS = {
            "tiles", "large_bricks", "diamonds", "panel",
            "ornate", "herringbone", "circle", "zigzag"};

    public static final Map<String, DeferredBlock<Block>> BLOCKS = new LinkedHashMap<>();

    public static void bootstrap() {
        for (String rock : Data.STONE_ORDER) {
            final float s = ModBlocks.strengthFor(rock);
            for (String v : VARIANTS) {
                String id = rock + "_" + v;
                // Hardness comes from the rock. Blast resistance is three times that but never
                // below 6, so s = 1.5 gives 6.0 and s = 3.0 gives 9.0.
                DeferredBlock<Block> b = ModBlocks.BLOCKS.registerBlock(id, Block::new,
                        net.minecraft.world.level.block.state.BlockBehaviour.Properties.of()
                                .strength(s, Math.max(6.0f, s * 3.0f))
                                .sound(SoundType.STONE).requiresCorrectToolForDrops());
                ModBlocks.ITEMS.registerSimpleBlockItem(b);
                BLOCKS.put(id, b);
            }
        }
    }

    public static void addCreativeItems(net.minecraft.world.item.CreativeModeTab.Output out) {
        for (DeferredBlock<Block> b : BLOCKS.values()) out.accept(b.get());
    }
}
