/*
 * Registers coke fuels, steel items, a steel block, a steel blend block and four compressed fuel
 * blocks with their block items, through ModBlocks' shared registers. The static holders stay null
 * until bootstrap assigns them, so bootstrap must run before any other code reads them.
 * addCreativeItems calls get() on every holder, which also needs the registries to be filled.
 */
package dev.jaltavik.newerageolosys.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

/** Coking products, steel items and blocks, plus densified fuel blocks. */
public final class ModCoking {
    private ModCoking() {}

    /**
     * Null until bootstrap assigns it; reading it earlier, as addCreativeItems does, throws
     * NullPointerException at the get() call.
     */
    public static DeferredItem<Item> SEMI_COKE;
    public static DeferredItem<Item> COKE;
    public static DeferredItem<Item> STEEL_BLEND;
    public static DeferredItem<Item> STEEL_INGOT;
    public static DeferredItem<Item> STEEL_NUGGET;
    public static DeferredItem<Item> STEEL_PLATE;
    public static DeferredItem<Item> STEEL_DUST;
    public static DeferredBlock<Block> STEEL_BLOCK;
    public static DeferredBlock<Block> STEEL_BLEND_BLOCK;

    /** The densified fuel blocks, keyed by fuel id. */
    public static final Map<String, DeferredBlock<Block>> FUEL_BLOCKS = new LinkedHashMap<>();

    public static void bootstrap() {
        SEMI_COKE = ModBlocks.ITEMS.registerSimpleItem("semi_coke");
        COKE = ModBlocks.ITEMS.registerSimpleItem("coke");
        STEEL_BLEND = ModBlocks.ITEMS.registerSimpleItem("steel_blend");
        STEEL_INGOT = ModBlocks.ITEMS.registerSimpleItem("steel_ingot");
        // Steel downstream: nugget, block, plate and dust.
        STEEL_NUGGET = ModBlocks.ITEMS.registerSimpleItem("steel_nugget");
        // Same hardness 5, blast resistance 6 and metal sound as the alloy storage blocks in
        // ModAlloys.
        STEEL_BLOCK = ModBlocks.BLOCKS.registerBlock("steel_block", Block::new,
                net.minecraft.world.level.block.state.BlockBehaviour.Properties.of()
                        .strength(5.0f, 6.0f).sound(SoundType.METAL).requiresCorrectToolForDrops());
        ModBlocks.ITEMS.registerSimpleBlockItem(STEEL_BLOCK);
        STEEL_PLATE = ModBlocks.ITEMS.registerSimpleItem("steel_plate");
        STEEL_DUST = ModBlocks.ITEMS.registerSimpleItem("steel_dust");
        // Steel blend in block form.
        STEEL_BLEND_BLOCK = ModBlocks.BLOCKS.registerBlock("steel_blend_block", Block::new,
                net.minecraft.world.level.block.state.BlockBehaviour.Properties.of()
                        .strength(3.0f, 4.0f).sound(SoundType.STONE).requiresCorrectToolForDrops());
        ModBlocks.ITEMS.registerSimpleBlockItem(STEEL_BLEND_BLOCK);
        // Each fuel id gains "_block", so "coke" becomes "coke_block" and stays distinct from the
        // coke item. No lignite or anthracite item is registered here.
        for (String f : new String[]{"lignite", "anthracite", "semi_coke", "coke"}) {
            // Lignite gets hardness 3 and the other three fuels get 5; all share blast resistance
            // 6 and stone sound.
            DeferredBlock<Block> b = ModBlocks.BLOCKS.registerBlock(f + "_block", Block::new,
                    net.minecraft.world.level.block.state.BlockBehaviour.Properties.of()
                            .strength(f.equals("lignite") ? 3.0f : 5.0f, 6.0f).sound(SoundType.STONE).requiresCorrectToolForDrops());
            ModBlocks.ITEMS.registerSimpleBlockItem(b);
            // Keyed by the bare fuel id such as "coke", unlike ModAlloys.BLOCKS, which is keyed by
            // the full block id.
            FUEL_BLOCKS.put(f, b);
        }
    }

    /**
     * Fixed tab order: coke items, then steel items, then the two steel blocks, then the fuel
     * blocks in array order.
     */
    public static void addCreativeItems(net.minecraft.world.item.CreativeModeTab.Output out) {
        out.accept(SEMI_COKE.get()); out.accept(COKE.get()); out.accept(STEEL_BLEND.get()); out.accept(STEEL_INGOT.get());
        out.accept(STEEL_NUGGET.get()); out.accept(STEEL_PLATE.get()); out.accept(STEEL_DUST.get());
        out.accept(STEEL_BLOCK.get()); out.accept(STEEL_BLEND_BLOCK.get());
        for (DeferredBlock<Block> b : FUEL_BLOCKS.values()) out.accept(b.get());
    }
}
