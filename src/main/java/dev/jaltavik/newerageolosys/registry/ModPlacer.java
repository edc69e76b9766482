/*
 * Registers two falling deposit blocks that copy the behaviour of gravel and sand and carry their
 * own dust colours, gives each a block item, and adds a gold pan with 128 durability. The fields
 * stay null until bootstrap runs, so it must come before addCreativeItems.
 */
package dev.jaltavik.newerageolosys.registry;

import dev.jaltavik.newerageolosys.item.GoldPanItem;

import net.minecraft.util.ColorRGBA;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ColoredFallingBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

/** Registrations for the placer deposits and the gold pan. */
public final class ModPlacer {
    public static DeferredBlock<ColoredFallingBlock> PLACER_GRAVEL;
    public static DeferredBlock<ColoredFallingBlock> PLACER_SAND;
    public static DeferredItem<Item> GOLD_PAN;

    private ModPlacer() {}

    public static void bootstrap() {
        // For a ColoredFallingBlock, the ColorRGBA is the colour of the dust particles shown while
        // the block is falling.
        PLACER_GRAVEL = ModBlocks.BLOCKS.registerBlock("placer_gravel",
                p -> new ColoredFallingBlock(new ColorRGBA(0xFF807C7B), p),
                BlockBehaviour.Properties.ofFullCopy(Blocks.GRAVEL));
        PLACER_SAND = ModBlocks.BLOCKS.registerBlock("placer_sand",
                p -> new ColoredFallingBlock(new ColorRGBA(0xDBD3A0), p),
                BlockBehaviour.Properties.ofFullCopy(Blocks.SAND));
        ModBlocks.ITEMS.registerSimpleBlockItem(PLACER_GRAVEL);
        ModBlocks.ITEMS.registerSimpleBlockItem(PLACER_SAND);
        // Stack size 1 goes with the durability, so every pan wears on its own.
        GOLD_PAN = ModBlocks.ITEMS.registerItem("gold_pan", GoldPanItem::new,
                new Item.Properties().stacksTo(1).durability(128));
    }

    public static void addCreativeItems(CreativeModeTab.Output out) {
        out.accept(GOLD_PAN.get());
        out.accept(PLACER_GRAVEL.get());
        out.accept(PLACER_SAND.get());
    }
}
