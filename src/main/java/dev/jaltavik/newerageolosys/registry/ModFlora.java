/*
 * Registers cave and surface plant blocks, each with a block item, through ModBlocks' shared
 * registers. Every field goes through reg, which also appends the holder to ALL. All of this
 * happens in static initializers, so bootstrap only needs to load the class. Static fields
 * initialize top to bottom, so ALL must exist before the first reg call. addCreativeItems replays
 * ALL into a tab in declaration order once the registries are filled.
 */
package dev.jaltavik.newerageolosys.registry;

import dev.jaltavik.newerageolosys.block.CaveFloraBlock;
import dev.jaltavik.newerageolosys.block.DirectionalFloraBlock;
import dev.jaltavik.newerageolosys.block.HangingFloraBlock;
import dev.jaltavik.newerageolosys.block.ToxicIvyBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/** Cave and surface flora blocks, some of them light-emitting. */
public final class ModFlora {
    private ModFlora() {}

    /**
     * Must stay above every field that calls reg. Placed below them, it would still be null and
     * the first reg call would throw NullPointerException.
     */
    private static final java.util.List<net.neoforged.neoforge.registries.DeferredBlock<? extends Block>> ALL = new java.util.ArrayList<>();

    /**
     * Floor plants have no collision, break instantly, are destroyed rather than pushed by
     * pistons, and are shifted by a per-position XZ offset. They emit the given light in every
     * state, from 0 for dark plants up to 7 for glowcap.
     */
    private static net.minecraft.world.level.block.state.BlockBehaviour.Properties plant(MapColor c, int light) {
        return net.minecraft.world.level.block.state.BlockBehaviour.Properties.of()
                .mapColor(c).noCollission().instabreak().sound(SoundType.GRASS)
                .pushReaction(PushReaction.DESTROY)
                .offsetType(net.minecraft.world.level.block.state.BlockBehaviour.OffsetType.XZ)
                .lightLevel(s -> light);
    }

    /**
     * Registers the block, then its block item, and records the holder in ALL so the tab picks it
     * up. A flora block registered without this helper would be missing from addCreativeItems.
     */
    private static net.neoforged.neoforge.registries.DeferredBlock<Block> reg(String id,
            java.util.function.Function<net.minecraft.world.level.block.state.BlockBehaviour.Properties, Block> f,
            net.minecraft.world.level.block.state.BlockBehaviour.Properties props) {
        var r = ModBlocks.BLOCKS.registerBlock(id, f, props);
        ModBlocks.ITEMS.registerSimpleBlockItem(r);
        ALL.add(r);
        return r;
    }

    /**
     * Light levels among these floor plants run from 0 for cave bush and ash shroom to 7 for
     * glowcap.
     */
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> CAVE_BELLFLOWER = reg("cave_bellflower", CaveFloraBlock::new, plant(MapColor.COLOR_PURPLE, 1));
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> FROST_BLOSSOM = reg("frost_blossom", CaveFloraBlock::new, plant(MapColor.ICE, 2));
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> SULFUR_BLOSSOM = reg("sulfur_blossom", CaveFloraBlock::new, plant(MapColor.COLOR_YELLOW, 1));
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> CAVE_BUSH = reg("cave_bush", CaveFloraBlock::new, plant(MapColor.COLOR_GREEN, 0));
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> CRYSTAL_ORCHID = reg("crystal_orchid", CaveFloraBlock::new, plant(MapColor.COLOR_PINK, 4));
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> GLOWCAP = reg("glowcap", CaveFloraBlock::new, plant(MapColor.COLOR_CYAN, 7));
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> ASH_SHROOM = reg("ash_shroom", CaveFloraBlock::new, plant(MapColor.COLOR_GRAY, 0));
    /**
     * Built inline with the same settings that surfacePlant gives for green and light 4: cave vine
     * sound and no XZ offset, unlike the floor plants.
     */
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> LUMIVINE = reg("lumivine", HangingFloraBlock::new,
            net.minecraft.world.level.block.state.BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GREEN).noCollission().instabreak().sound(SoundType.CAVE_VINES).pushReaction(PushReaction.DESTROY).lightLevel(s -> 4));

    // ---- surface flora ----
    /** Thin, non-solid plants: vines and mosses. */
    private static net.minecraft.world.level.block.state.BlockBehaviour.Properties surfacePlant(MapColor c, int light) {
        // Same as plant but with cave vine sound and no XZ offset, so these blocks sit exactly on
        // their block position.
        return net.minecraft.world.level.block.state.BlockBehaviour.Properties.of()
                .mapColor(c).noCollission().instabreak().sound(SoundType.CAVE_VINES)
                .pushReaction(PushReaction.DESTROY).lightLevel(s -> light);
    }
    /**
     * Toxic ivy alone uses ToxicIvyBlock. The moss and lichen below use DirectionalFloraBlock, and
     * hanging moss uses HangingFloraBlock, all with surface settings and no light.
     */
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> TOXIC_IVY = reg("toxic_ivy", ToxicIvyBlock::new, surfacePlant(MapColor.COLOR_GREEN, 0));
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> DEEP_MOSS = reg("deep_moss", DirectionalFloraBlock::new, surfacePlant(MapColor.COLOR_GREEN, 0));
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> STONE_LICHEN = reg("stone_lichen", DirectionalFloraBlock::new, surfacePlant(MapColor.COLOR_GREEN, 0));
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> HANGING_MOSS = reg("hanging_moss", HangingFloraBlock::new, surfacePlant(MapColor.COLOR_GREEN, 0));

    // ---- variant flora ----
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> CAVE_FERN = reg("cave_fern", CaveFloraBlock::new, plant(MapColor.COLOR_GREEN, 0));
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> CAVE_CLOVER = reg("cave_clover", CaveFloraBlock::new, plant(MapColor.COLOR_GREEN, 0));
    /**
     * Lanternflower and ember lily use floor-plant settings with light 4, matching crystal orchid
     * and echo bloom.
     */
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> PALE_LANTERNFLOWER = reg("pale_lanternflower", CaveFloraBlock::new, plant(MapColor.COLOR_LIGHT_BLUE, 4));
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> EMBER_LILY = reg("ember_lily", CaveFloraBlock::new, plant(MapColor.COLOR_ORANGE, 4));
    /**
     * Frost lichen and quartz lichen glow at 1 and star moss at 2, while red root stays dark; all
     * use surface settings.
     */
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> FROST_LICHEN = reg("frost_lichen", DirectionalFloraBlock::new, surfacePlant(MapColor.ICE, 1));
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> RED_ROOT = reg("red_root", DirectionalFloraBlock::new, surfacePlant(MapColor.COLOR_RED, 0));
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> QUARTZ_LICHEN = reg("quartz_lichen", DirectionalFloraBlock::new, surfacePlant(MapColor.ICE, 1));
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> STAR_MOSS = reg("star_moss", DirectionalFloraBlock::new, surfacePlant(MapColor.COLOR_CYAN, 2));
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> DEEP_MUSHROOM = reg("deep_mushroom", CaveFloraBlock::new, plant(MapColor.COLOR_PURPLE, 3));
    /**
     * Spore garland is a hanging block with surface settings and light 1.
     */
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> SPORE_GARLAND = reg("spore_garland", HangingFloraBlock::new, surfacePlant(MapColor.COLOR_PURPLE, 1));
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> ECHO_BLOOM = reg("echo_bloom", CaveFloraBlock::new, plant(MapColor.COLOR_BLUE, 4));
    public static final net.neoforged.neoforge.registries.DeferredBlock<Block> DEEP_SPROUT = reg("deep_sprout", CaveFloraBlock::new, plant(MapColor.COLOR_GREEN, 0));

    /** Touch the class so the blocks register. */
    public static void bootstrap() {}

    /**
     * Lists holders in ALL order and calls get() on each, so it must run after the blocks are
     * registered.
     */
    public static void addCreativeItems(net.minecraft.world.item.CreativeModeTab.Output out) {
        for (var b : ALL) out.accept(b.get());
    }
}
