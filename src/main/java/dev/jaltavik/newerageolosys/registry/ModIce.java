/*
 * Declares the ice-themed content and queues it on deferred registers: a small projectile entity
 * type with its throwable item, plus ice and snow building blocks, each paired with a block item.
 * Every block passes through reg, which also records it in ALL so that addCreativeItems can list
 * them. Field order matters during static initialization: ALL and both shared property sets must
 * already be assigned when the block fields below them call reg.
 */
package dev.jaltavik.newerageolosys.registry;

import dev.jaltavik.newerageolosys.block.BrittleIceBlock;
import dev.jaltavik.newerageolosys.entity.IceBall;
import dev.jaltavik.newerageolosys.item.IceBallItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModIce {
    private ModIce() {
    }

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "newerageolosys");

    /**
     * The entity is a 0.25-by-0.25 hitbox in the MISC category. It is tracked within 4 chunks of a
     * client and sends updates every 10 ticks.
     */
    public static final Supplier<EntityType<IceBall>> ICE_BALL = ENTITIES.register("ice_ball",
            () -> EntityType.Builder.<IceBall>of(IceBall::new, MobCategory.MISC)
                    .sized(0.25F, 0.25F)
                    .clientTrackingRange(4)
                    .updateInterval(10)
                    .build("ice_ball"));

    public static final DeferredItem<Item> ICE_BALL_ITEM = ModBlocks.ITEMS.registerItem("ice_ball",
            IceBallItem::new, new Item.Properties().stacksTo(16));

    /**
     * Holds the blocks in declaration order, which is the order they appear in the creative tab.
     * It must be declared above every reg call, or reg would hit a null list during class
     * initialization.
     */
    private static final List<DeferredBlock<? extends Block>> ALL = new ArrayList<>();

    /** Registers a block with a simple block item and records it for the creative tab. */
    private static <B extends Block> DeferredBlock<B> reg(String id, Function<BlockBehaviour.Properties, B> factory,
                                                          BlockBehaviour.Properties props) {
        DeferredBlock<B> block = ModBlocks.BLOCKS.registerBlock(id, factory, props);
        ModBlocks.ITEMS.registerSimpleBlockItem(block);
        ALL.add(block);
        return block;
    }

    /**
     * strength(1.0F) sets both hardness and blast resistance to 1.0, overriding the copied
     * packed-ice values. requiresCorrectToolForDrops makes the block drop nothing unless it is
     * mined with a suitable tool.
     */
    private static final BlockBehaviour.Properties ICE_PROPS =
            BlockBehaviour.Properties.ofFullCopy(Blocks.PACKED_ICE).strength(1.0F).requiresCorrectToolForDrops();
    /**
     * Starts from stone's behaviour but overrides its map colour, strength (0.9) and sound, so it
     * breaks like stone yet looks and sounds like snow.
     */
    private static final BlockBehaviour.Properties SNOW_PROPS =
            BlockBehaviour.Properties.ofFullCopy(Blocks.STONE).mapColor(MapColor.SNOW).strength(0.9F).sound(SoundType.SNOW).requiresCorrectToolForDrops();

    public static final DeferredBlock<Block> BRITTLE_ICE = reg("brittle_ice", BrittleIceBlock::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.ICE).strength(0.4F));

    public static final DeferredBlock<Block> DENSE_ICE_BRICKS = reg("dense_ice_bricks", Block::new, ICE_PROPS);
    /**
     * The base block is resolved inside the factory rather than here. By the time the factory
     * runs, the bricks, which are queued earlier, have already been registered.
     */
    public static final DeferredBlock<Block> DENSE_ICE_BRICK_STAIRS = reg("dense_ice_brick_stairs",
            p -> new StairBlock(DENSE_ICE_BRICKS.get().defaultBlockState(), p), ICE_PROPS);
    public static final DeferredBlock<Block> DENSE_ICE_BRICK_SLAB = reg("dense_ice_brick_slab", SlabBlock::new, ICE_PROPS);
    public static final DeferredBlock<Block> DENSE_ICE_BRICK_WALL = reg("dense_ice_brick_wall", WallBlock::new, ICE_PROPS);
    public static final DeferredBlock<Block> CHISELED_DENSE_ICE = reg("chiseled_dense_ice", Block::new, ICE_PROPS);

    public static final DeferredBlock<Block> SNOW_BRICKS = reg("snow_bricks", Block::new, SNOW_PROPS);
    public static final DeferredBlock<Block> SNOW_BRICK_STAIRS = reg("snow_brick_stairs",
            p -> new StairBlock(SNOW_BRICKS.get().defaultBlockState(), p), SNOW_PROPS);
    public static final DeferredBlock<Block> SNOW_BRICK_SLAB = reg("snow_brick_slab", SlabBlock::new, SNOW_PROPS);
    public static final DeferredBlock<Block> SNOW_BRICK_WALL = reg("snow_brick_wall", WallBlock::new, SNOW_PROPS);

    /**
     * Has no body; calling it forces this class to initialize, which runs every static
     * registration above.
     */
    public static void bootstrap() {
    }

    /**
     * Calls get() on each holder, so this needs the registries to be already populated. Blocks
     * come first in declaration order, followed by the ice ball item.
     */
    public static void addCreativeItems(CreativeModeTab.Output output) {
        for (DeferredBlock<? extends Block> b : ALL) {
            output.accept(b.get());
        }
        output.accept(ICE_BALL_ITEM.get());
    }
}
