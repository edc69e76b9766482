/*
 * Registers a hot-spring water fluid with its fluid type, source and flowing forms, liquid block
 * and bucket, plus a thermal crust block whose heat state runs from 0 to 5. The fluid, block and
 * bucket holders point at one another, and they resolve only inside registration suppliers. By the
 * time the registry runs those suppliers, every static field is set. Helpers build crust states at
 * a clamped heat and tell whether a state counts as warm. They also fill a creative tab with the
 * bucket and one crust stack per heat level.
 */
package dev.jaltavik.newerageolosys.registry;

import dev.jaltavik.newerageolosys.block.HotSpringLiquidBlock;
import dev.jaltavik.newerageolosys.block.ThermalCrustBlock;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.common.SoundActions;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;

/** Hot-spring water (fluid, block, bucket) and the heat-tiered thermal crust. */
public final class ModThermal {
    /**
     * Never instantiated; every member is static.
     */
    private ModThermal() {}

    /** Hot-spring water: vanilla water textures, tinted with {@link #TINT}. */
    public static final DeferredHolder<FluidType, FluidType> HOT_TYPE =
            ModFluids.FLUID_TYPES.register("hot_spring_water", () -> new FluidType(
                    FluidType.Properties.create()
                            .descriptionId("block.newerageolosys.hot_spring_water")
                            .canSwim(true).canDrown(true).canPushEntity(true)
                            .canExtinguish(true).canConvertToSource(false)
                            .supportsBoating(true).canHydrate(true)
                            .fallDistanceModifier(0F)
                            .sound(SoundActions.BUCKET_FILL, SoundEvents.BUCKET_FILL)
                            .sound(SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY)) {
                // Client rendering reuses the vanilla water still, flowing and overlay textures,
                // recoloured by the tint below.
                @Override
                public void initializeClient(java.util.function.Consumer<IClientFluidTypeExtensions> c) {
                    c.accept(new IClientFluidTypeExtensions() {
                        @Override public ResourceLocation getStillTexture() {
                            return ResourceLocation.withDefaultNamespace("block/water_still");
                        }
                        @Override public ResourceLocation getFlowingTexture() {
                            return ResourceLocation.withDefaultNamespace("block/water_flow");
                        }
                        @Override public ResourceLocation getOverlayTexture() {
                            return ResourceLocation.withDefaultNamespace("block/water_overlay");
                        }
                        @Override public int getTintColor() { return TINT; }
                    });
                }
            });

    /** ARGB tint applied over the vanilla water textures. */
    private static final int TINT = 0xFF35D3F5;

    /**
     * Reads SOURCE, FLOWING, BUCKET and BLOCK, so it must run only from the registration suppliers
     * below, after all those fields are set. Calling it from a field initializer would see null
     * holders. Each level lost per block of flow, searching 4 blocks for a downhill slope.
     */
    private static BaseFlowingFluid.Properties props() {
        return new BaseFlowingFluid.Properties(HOT_TYPE, SOURCE, FLOWING)
                .bucket(BUCKET).block(BLOCK).slopeFindDistance(4).levelDecreasePerBlock(1);
    }

    /**
     * Both fluid forms call props() separately, and each gets its own Properties object tied to
     * the same type, block and bucket.
     */
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> SOURCE =
            ModFluids.FLUIDS.register("hot_spring_water", () -> new BaseFlowingFluid.Source(props()));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> FLOWING =
            ModFluids.FLUIDS.register("flowing_hot_spring_water", () -> new BaseFlowingFluid.Flowing(props()));

    /**
     * Copies every behaviour property of vanilla water and places the hot-spring source fluid.
     */
    public static final DeferredBlock<LiquidBlock> BLOCK = ModBlocks.BLOCKS.registerBlock(
            "hot_spring_water",
            p -> new HotSpringLiquidBlock(SOURCE.get(), p),
            BlockBehaviour.Properties.ofFullCopy(Blocks.WATER));

    /**
     * Limited to one per stack, and leaves an empty bucket behind when used as a crafting
     * ingredient.
     */
    public static final DeferredItem<Item> BUCKET = ModBlocks.ITEMS.registerItem(
            "hot_spring_water_bucket",
            p -> new BucketItem(SOURCE.get(), p.craftRemainder(Items.BUCKET).stacksTo(1)));

    /**
     * Starts from terracotta's properties, then overrides the map colour, hardness and resistance
     * and the sound, and drops only when mined with the correct tool.
     */
    public static final DeferredBlock<Block> CRUST = ModBlocks.BLOCKS.registerBlock(
            "thermal_crust", ThermalCrustBlock::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.TERRACOTTA)
                    .mapColor(MapColor.COLOR_ORANGE).strength(1.3F, 4.0F)
                    .sound(SoundType.STONE).requiresCorrectToolForDrops());

    static {
        // Static blocks run in textual order, so this must stay below CRUST's declaration, or it
        // would register a null holder.
        ModBlocks.ITEMS.registerSimpleBlockItem(CRUST);
    }

    /** Thermal crust state at the given heat, clamped to 0..5. */
    public static BlockState crust(int heat) {
        // Clamps the heat before setting it, so crust(9) yields heat 5 and crust(-2) yields heat
        // 0.
        return CRUST.get().defaultBlockState()
                .setValue(ThermalCrustBlock.HEAT, Math.max(0, Math.min(5, heat)));
    }

    /** Hot-spring water, or thermal crust with heat of at most 3, reads as warm. */
    public static boolean isWarm(BlockState s) {
        // Air returns false at once, before any block comparison.
        if (s.isAir()) return false;
        Block b = s.getBlock();
        // Only this block counts, so flowing and source hot-spring water are both warm.
        if (b == BLOCK.get()) return true;
        // For crust, heat 0 to 3 counts as warm and heat 4 or 5 does not.
        return b == CRUST.get() && s.getValue(ThermalCrustBlock.HEAT) <= 3;
    }

    /**
     * Empty on purpose: calling it loads the class, which runs the field initializers and static
     * block that queue every registration above.
     */
    public static void bootstrap() {}

    /**
     * Adds the bucket, then six crust stacks for heats 0 to 5 in order.
     */
    public static void addCreativeItems(CreativeModeTab.Output output) {
        output.accept(BUCKET.get());
        for (int heat = 0; heat <= 5; heat++) {
            ItemStack stack = new ItemStack(CRUST.get());
            // The block-state component carries the heat into the stack, so each of the six
            // entries is a distinct stack rather than a duplicate of the default crust.
            stack.set(net.minecraft.core.component.DataComponents.BLOCK_STATE,
                    BlockItemStateProperties.EMPTY.with(ThermalCrustBlock.HEAT, heat));
            output.accept(stack);
        }
    }
}
