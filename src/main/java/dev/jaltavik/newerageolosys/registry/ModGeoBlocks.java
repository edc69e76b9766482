/*
 * Registers five plain geology blocks and two brushable fossil blocks, each with a block item, and
 * records them by id in BLOCKS in registration order. The brushable pair must also be added to the
 * vanilla brushable block entity type through the add-blocks event handler. That handler looks
 * them up in BLOCKS, so bootstrap() must run first. The creative tab lists the blocks in the same
 * order.
 */
package dev.jaltavik.newerageolosys.registry;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BrushableBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.event.BlockEntityTypeAddBlocksEvent;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * Standalone geology blocks: oil shale, bitumen, fossil blocks and the
 * brushable fossil sand and gravel.
 */
public final class ModGeoBlocks {
    private ModGeoBlocks() {}

    public static final Map<String, DeferredBlock<Block>> BLOCKS = new LinkedHashMap<>();

    public static void bootstrap() {
        reg("oil_shale", 2.5F, SoundType.STONE);
        reg("bitumen_block", 2.0F, SoundType.GRAVEL);
        reg("fossil_fern", 2.2F, SoundType.STONE);
        reg("fossil_shell", 2.2F, SoundType.STONE);
        reg("fossil_bone", 2.2F, SoundType.BONE_BLOCK);
        // Brushable blocks turn back into plain sand or gravel once brushed.
        brushable("fossil_suspicious_sand", Blocks.SAND,
                SoundEvents.BRUSH_SAND, SoundEvents.BRUSH_SAND_COMPLETED, SoundType.SAND);
        brushable("fossil_suspicious_gravel", Blocks.GRAVEL,
                SoundEvents.BRUSH_GRAVEL, SoundEvents.BRUSH_GRAVEL_COMPLETED, SoundType.GRAVEL);
    }

    private static void brushable(String id, Block turnsInto, SoundEvent brushSound,
                                  SoundEvent completedSound, SoundType sound) {
        // Starts from a full copy of the vanilla suspicious sand properties, then sets both
        // hardness and blast resistance to 0.25 and applies the given sound type. The brushing
        // sounds come from the arguments.
        DeferredBlock<Block> b = ModBlocks.BLOCKS.registerBlock(id,
                p -> new BrushableBlock(turnsInto, brushSound, completedSound, p),
                BlockBehaviour.Properties.ofFullCopy(Blocks.SUSPICIOUS_SAND)
                        .strength(0.25F).sound(sound));
        ModBlocks.ITEMS.registerSimpleBlockItem(b);
        BLOCKS.put(id, b);
    }

    /** Adds the fossil brushable blocks to the vanilla brushable block entity type. */
    public static void onBlockEntityTypeAddBlocks(BlockEntityTypeAddBlocksEvent event) {
        // A map lookup gives null for an id that is not there, so both brushable ids must already
        // be in BLOCKS. Without this step the brushable block entity type does not accept these
        // blocks.
        event.modify(BlockEntityType.BRUSHABLE_BLOCK,
                BLOCKS.get("fossil_suspicious_sand").get(),
                BLOCKS.get("fossil_suspicious_gravel").get());
    }

    private static void reg(String id, float strength, SoundType sound) {
        // Hardness comes from the caller and blast resistance is fixed at 6.0; for example,
        // oil_shale gets hardness 2.5. The correct tool is needed for a drop.
        DeferredBlock<Block> b = ModBlocks.BLOCKS.registerBlock(id, Block::new,
                BlockBehaviour.Properties.of().strength(strength, 6.0F)
                        .sound(sound).requiresCorrectToolForDrops());
        ModBlocks.ITEMS.registerSimpleBlockItem(b);
        BLOCKS.put(id, b);
    }

    public static void addCreativeItems(CreativeModeTab.Output output) {
        for (DeferredBlock<Block> b : BLOCKS.values()) output.accept(b.get());
    }
}
