/*
 * Registers the healing water fluid chain: a water-like FluidType, source and flowing fluids, a
 * LiquidBlock in ModBlocks.BLOCKS and a bucket in ModBlocks.ITEMS. The four holders refer to each
 * other only inside supplier lambdas and props(), so nothing is resolved while the class
 * initialises, only when each registry entry is constructed. Client rendering reuses the vanilla
 * water textures with a tint. bootstrap forces class initialisation so the holders join their
 * deferred registers, and addCreativeItems exposes only the bucket.
 */
package dev.jaltavik.newerageolosys;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Fluid bootstrap and registration.
 *
 * Holder chain: FluidType, Fluid, LiquidBlock, Bucket item for the healing water fluid.
 */
public final class ModFluids {
    private ModFluids() {}

    /**
     * The fluid type and the source fluid both use the id healing_water, which works because they
     * sit in different registries.
     */
    public static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "newerageolosys");
    public static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(Registries.FLUID, "newerageolosys");

    /**
     * Custom FluidType for healing water: water-like behaviour, bucket sounds and tinted water textures.
     */
    public static final DeferredHolder<FluidType, FluidType> HEALING_TYPE =
            FLUID_TYPES.register("healing_water", () -> new FluidType(FluidType.Properties
                    .create()
                    .descriptionId("block.newerageolosys.healing_water")
                    .canSwim(true)
                    .canDrown(true)
                    .canPushEntity(true)
                    .canExtinguish(true)
                    .canConvertToSource(true)
                    .supportsBoating(true)
                    .canHydrate(true)
                    .fallDistanceModifier(0f)
                    .sound(net.neoforged.neoforge.common.SoundActions.BUCKET_FILL, SoundEvents.BUCKET_FILL)
                    .sound(net.neoforged.neoforge.common.SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY)) {
                // The anonymous extension hands back the vanilla water textures, so the fluid
                // looks like water apart from the tint colour below.
                @Override
                public void initializeClient(java.util.function.Consumer<IClientFluidTypeExtensions> consumer) {
                    // reuse water textures + tint
                    consumer.accept(new IClientFluidTypeExtensions() {
                        @Override
                        public net.minecraft.resources.ResourceLocation getStillTexture() {
                            return net.minecraft.resources.ResourceLocation.withDefaultNamespace("block/water_still");
                        }

                        @Override
                        public net.minecraft.resources.ResourceLocation getFlowingTexture() {
                            return net.minecraft.resources.ResourceLocation.withDefaultNamespace("block/water_flow");
                        }

                        @Override
                        public net.minecraft.resources.ResourceLocation getOverlayTexture() {
                            return net.minecraft.resources.ResourceLocation.withDefaultNamespace("block/water_overlay");
                        }

                        @Override
                        public int getTintColor() {
                            return 0xFF73E6B7;
                        }
                    });
                }
            });

    /**
     * Mutually-referencing holders: props() is a method we call inside the factory callbacks, so
     * even though SOURCE/FLOWING/BLOCK/BUCKET are declared as separate fields below, each
     * factory's props() closure resolves them lazily at registration time, not at class init.
     */
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> SOURCE =
            FLUIDS.register("healing_water", () -> new BaseFlowingFluid.Source(props()));

    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> FLOWING =
            FLUIDS.register("flowing_healing_water", () -> new BaseFlowingFluid.Flowing(props()));

    /**
     * SOURCE.get() runs only inside the factory, so the source fluid must already be bound when
     * the block is constructed; the properties are a full copy of vanilla water's.
     */
    public static final DeferredBlock<LiquidBlock> BLOCK =
            ModBlocks.BLOCKS.registerBlock("healing_water",
                    p -> new LiquidBlock(SOURCE.get(), p),
                    BlockBehaviour.Properties.ofFullCopy(Blocks.WATER));

    /**
     * When used in a recipe the bucket leaves an empty bucket behind, and it stacks to one.
     */
    public static final DeferredItem<Item> BUCKET =
            ModBlocks.ITEMS.registerItem("healing_water_bucket",
                    p -> new BucketItem(SOURCE.get(), p.craftRemainder(Items.BUCKET).stacksTo(1)));

    /**
     * Builds a fresh Properties object on each call, so the source and flowing fluids each get
     * their own instance pointing at the same four holders. The fluid looks up to 4 blocks away
     * for a downhill path and loses one level per block it spreads.
     */
    private static BaseFlowingFluid.Properties props() {
        return new BaseFlowingFluid.Properties(HEALING_TYPE, SOURCE, FLOWING)
                .bucket(BUCKET)
                .block(BLOCK)
                .slopeFindDistance(4)
                .levelDecreasePerBlock(1);
    }

    /**
     * Empty on purpose: calling it loads the class, which runs the register calls above.
     */
    public static void bootstrap() {}

    public static void addCreativeItems(CreativeModeTab.Output output) {
        // BUCKET.get() needs the item registry to be filled before the tab is built.
        output.accept(BUCKET.get());
    }
}
