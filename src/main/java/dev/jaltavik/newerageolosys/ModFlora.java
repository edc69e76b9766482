/*
 * Registers decorative cave and surface plant blocks, each with a plain block item, and keeps them
 * in a list that feeds a creative tab. Each public field is built by reg during class
 * initialisation, which adds the block to BLOCKS, its item to ITEMS and its holder to ALL in
 * declaration order. Floor plants take the plant property set, while most wall-attached and
 * hanging plants take surfacePlant, which uses vine sounds and has no random XZ offset. bootstrap
 * exists only to trigger that initialisation, and addCreativeItems must run after the registries
 * are filled because it resolves each holder.
 */
package dev.jaltavik.newerageolosys;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * Small decorative plants.
 *
 * {@link CaveFloraBlock} is used for floor vegetation, {@link DirectionalFloraBlock} for
 * side-attached lichen/moss and {@link HangingFloraBlock} for hanging plants.
 */
public final class ModFlora {
    private ModFlora() {}

    /**
     * Declared before every reg call so the list already exists when the static field initialisers
     * below run; moving it after them would make reg throw a NullPointerException. List order is
     * field declaration order, which becomes the creative tab order.
     */
    private static final List<DeferredBlock<? extends Block>> ALL = new ArrayList<>();

    /**
     * Shared properties for floor plants: no collision, instant break, destroyed when a piston
     * pushes them, and a random horizontal offset per position. The light lambda ignores the block
     * state, so each block gives its fixed value in every state; for example, GLOWCAP always emits
     * 7.
     */
    private static BlockBehaviour.Properties plant(MapColor color, int light) {
        return BlockBehaviour.Properties.of()
                .mapColor(color)
                .noCollission()
                .instabreak()
                .sound(SoundType.GRASS)
                .pushReaction(PushReaction.DESTROY)
                .offsetType(net.minecraft.world.level.block.state.BlockBehaviour.OffsetType.XZ)
                .lightLevel(s -> light);
    }

    /**
     * Registers a plant block and its block item by id and adds it to the creative list.
     */
    private static DeferredBlock<Block> reg(String id, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties props) {
        // Registering the item in the same call keeps every flora block paired with a block item,
        // and adding to ALL makes it show up in addCreativeItems.
        DeferredBlock<Block> block = ModBlocks.BLOCKS.registerBlock(id, factory, props);
        ModBlocks.ITEMS.registerSimpleBlockItem(block);
        ALL.add(block);
        return block;
    }

    public static final DeferredBlock<Block> CAVE_BELLFLOWER  = reg("cave_bellflower", CaveFloraBlock::new, plant(MapColor.COLOR_PURPLE, 1));
    public static final DeferredBlock<Block> FROST_BLOSSOM  = reg("frost_blossom", CaveFloraBlock::new, plant(MapColor.ICE, 2));

    public static final DeferredBlock<Block> SULFUR_BLOSSOM = reg("sulfur_blossom", CaveFloraBlock::new, plant(MapColor.COLOR_YELLOW, 1));
    public static final DeferredBlock<Block> CAVE_BUSH = reg("cave_bush", CaveFloraBlock::new, plant(MapColor.COLOR_GREEN, 0));

    public static final DeferredBlock<Block> CRYSTAL_ORCHID = reg("crystal_orchid", CaveFloraBlock::new, plant(MapColor.COLOR_PINK, 4));
    public static final DeferredBlock<Block> GLOWCAP  = reg("glowcap", CaveFloraBlock::new, plant(MapColor.COLOR_CYAN, 7));

    public static final DeferredBlock<Block> ASH_SHROOM = reg("ash_shroom", CaveFloraBlock::new, plant(MapColor.COLOR_GRAY, 0));
    /**
     * Lumivine builds its properties inline rather than through plant, so it has cave-vine sounds,
     * no XZ offset and a constant light of 4.
     */
    public static final DeferredBlock<Block> LUMIVINE = reg("lumivine", HangingFloraBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GREEN).noCollission().instabreak()
                    .sound(SoundType.CAVE_VINES).pushReaction(PushReaction.DESTROY).lightLevel(s -> 4));

    // Surface / underground vegetation

    private static BlockBehaviour.Properties surfacePlant(MapColor color, int light) {
        // Same as plant apart from cave-vine sounds and no offset type, so wall and hanging growth
        // is not shifted within its block space.
        return BlockBehaviour.Properties.of()
                .mapColor(color).noCollission().instabreak()
                .sound(SoundType.CAVE_VINES).pushReaction(PushReaction.DESTROY)
                .lightLevel(s -> light);
    }

    /**
     * Toxic ivy is the only plant here with its own block class.
     */
    public static final DeferredBlock<Block> TOXIC_IVY = reg("toxic_ivy", ToxicIvyBlock::new, surfacePlant(MapColor.COLOR_GREEN, 0));
    public static final DeferredBlock<Block> DEEP_MOSS = reg("deep_moss", DirectionalFloraBlock::new, surfacePlant(MapColor.COLOR_GREEN, 0));
    public static final DeferredBlock<Block> STONE_LICHEN  = reg("stone_lichen", DirectionalFloraBlock::new, surfacePlant(MapColor.COLOR_GREEN, 0));
    public static final DeferredBlock<Block> HANGING_MOSS = reg("hanging_moss", HangingFloraBlock::new, surfacePlant(MapColor.COLOR_GREEN, 0));

    public static final DeferredBlock<Block> CAVE_FERN = reg("cave_fern", CaveFloraBlock::new, plant(MapColor.COLOR_GREEN, 0));
    public static final DeferredBlock<Block> CAVE_CLOVER = reg("cave_clover", CaveFloraBlock::new, plant(MapColor.COLOR_GREEN, 0));
    public static final DeferredBlock<Block> PALE_LANTERNFLOWER = reg("pale_lanternflower", CaveFloraBlock::new, plant(MapColor.COLOR_LIGHT_BLUE, 4));
    public static final DeferredBlock<Block> EMBER_LILY = reg("ember_lily", CaveFloraBlock::new, plant(MapColor.COLOR_ORANGE, 4));

    public static final DeferredBlock<Block> FROST_LICHEN = reg("frost_lichen", DirectionalFloraBlock::new, surfacePlant(MapColor.ICE, 1));
    public static final DeferredBlock<Block> RED_ROOT = reg("red_root", DirectionalFloraBlock::new, surfacePlant(MapColor.COLOR_RED, 0));
    public static final DeferredBlock<Block> QUARTZ_LICHEN = reg("quartz_lichen", DirectionalFloraBlock::new, surfacePlant(MapColor.ICE, 1));
    public static final DeferredBlock<Block> STAR_MOSS = reg("star_moss", DirectionalFloraBlock::new, surfacePlant(MapColor.COLOR_CYAN, 2));

    public static final DeferredBlock<Block> DEEP_MUSHROOM = reg("deep_mushroom", CaveFloraBlock::new, plant(MapColor.COLOR_PURPLE, 3));
    public static final DeferredBlock<Block> SPORE_GARLAND = reg("spore_garland", HangingFloraBlock::new, surfacePlant(MapColor.COLOR_PURPLE, 1));
    public static final DeferredBlock<Block> ECHO_BLOOM = reg("echo_bloom", CaveFloraBlock::new, plant(MapColor.COLOR_BLUE, 4));
    public static final DeferredBlock<Block> DEEP_SPROUT = reg("deep_sprout", CaveFloraBlock::new, plant(MapColor.COLOR_GREEN, 0));

    /**
     * Force class init so all DeferredBlocks register
     */
    public static void bootstrap() {}

    /**
     * Resolves each holder with get, so it only works once block registration has completed;
     * blocks are listed in declaration order.
     */
    public static void addCreativeItems(CreativeModeTab.Output output) {
        for (DeferredBlock<? extends Block> block : ALL) {
            output.accept(block.get());
        }
    }
}
