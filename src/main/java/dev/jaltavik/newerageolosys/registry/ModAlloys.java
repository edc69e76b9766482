/*
 * Registers, through the shared ModBlocks registers, an ingot, nugget, plate and dust for each
 * alloy, plus a metal storage block with its block item, and a plate and dust for each base metal.
 * bootstrap records the holders in ITEMS and BLOCKS in registration order. addCreativeItems later
 * resolves them into a creative tab, loose items first and storage blocks last, so it needs
 * bootstrap to have run and the registries to be filled.
 */
package dev.jaltavik.newerageolosys.registry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

/** Alloy items and storage blocks, plus plates and dusts of the base metals. */
public final class ModAlloys {
    private ModAlloys() {}

    /** Alloy ids; each gets ingot, nugget, plate, dust and a storage block. */
    public static final String[] ALLOYS = {
            "bronze",
            "brass",
            "electrum",
            "invar",
            "constantan",
            "pewter",
            "nichrome"
    };

    /** Base metals that get a plate and a dust. */
    public static final String[] BASE_METALS = {"iron", "copper", "gold"};

    /**
     * Only loose items go here. Storage block items are reached through BLOCKS, so the tab lists
     * each block once. With 7 alloys and 3 base metals, this ends at 7×4 + 3×2 = 34 holders.
     */
    private static final List<DeferredItem<Item>> ITEMS = new ArrayList<>();
    public static final Map<String, DeferredBlock<Block>> BLOCKS = new LinkedHashMap<>();

    public static void bootstrap() {
        for (String a : ALLOYS) {
            for (String t : new String[]{"ingot", "nugget", "plate", "dust"})
                ITEMS.add(ModBlocks.ITEMS.registerSimpleItem(a + "_" + t));
            DeferredBlock<Block> b = ModBlocks.BLOCKS.registerBlock(a + "_block", Block::new,
                    BlockBehaviour.Properties.of().strength(5.0f, 6.0f).sound(SoundType.METAL).requiresCorrectToolForDrops());
            ModBlocks.ITEMS.registerSimpleBlockItem(b);
            // Keyed by full id, such as "bronze_block"; the linked map keeps ALLOYS order for the
            // tab.
            BLOCKS.put(a + "_block", b);
        }
        for (String b : BASE_METALS) {
            ITEMS.add(ModBlocks.ITEMS.registerSimpleItem(b + "_plate"));
            ITEMS.add(ModBlocks.ITEMS.registerSimpleItem(b + "_dust"));
        }
    }

    public static void addCreativeItems(net.minecraft.world.item.CreativeModeTab.Output out) {
        for (DeferredItem<Item> i : ITEMS) out.accept(i.get());
        for (DeferredBlock<Block> b : BLOCKS.values()) out.accept(b.get());
    }
}
