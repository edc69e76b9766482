/*
 * Registers one water-like fluid as a fluid type, a source fluid and a flowing fluid, plus the
 * liquid block placed in the world and a bucket item. The fluid type holds the physics and sounds
 * and, on the client, points the renderer at vanilla water textures with a tint. Both fluids share
 * properties built by props(), which link the type, both fluids, the bucket and the block through
 * deferred holders. Each piece is therefore looked up only when the game asks for it, not when the
 * class is loaded.
 */
package dev.jaltavik.newerageolosys.registry;

import java.util.function.Consumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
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
import net.neoforged.neoforge.common.SoundActions;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The healing water fluid: behaves like water and uses the vanilla water
 * textures with its own tint, plus its source block and bucket.
 */
public final class ModFluids {
    private ModFluids() {}

    /**
     * Both registers use the mod namespace, so the fluid type and the source fluid both get the id
     * newerageolosys:healing_water, each in its own registry.
     */
    public static final DeferredRegister<FluidType> FLUID_TYPES = DeferredRegister.create(
            NeoForgeRegistries.Keys.FLUID_TYPES, "newerageolosys");
    public static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.FLUID, "newerageolosys");

    /** Water-like behaviour under its own description id. */
    public static final DeferredHolder<FluidType, FluidType> HEALING_TYPE = FLUID_TYPES.register(
            "healing_water",
            () -> new FluidType(FluidType.Properties.create()
                    .descriptionId("block.newerageolosys.healing_water")
                    .canSwim(true).canDrown(true).canPushEntity(true)
                    .canExtinguish(true).canConvertToSource(true).supportsBoating(true)
                    .canHydrate(true).fallDistanceModifier(0F)
                    .sound(SoundActions.BUCKET_FILL, SoundEvents.BUCKET_FILL)
                    .sound(SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY)) {
                // Only the client calls this, and the anonymous extension below hands the renderer
                // the vanilla still, flowing and overlay water sprites.
                @Override
                public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
                    consumer.accept(new IClientFluidTypeExtensions() {
                        private static final ResourceLocation STILL =
                                ResourceLocation.withDefaultNamespace("block/water_still");
                        private static final ResourceLocation FLOW =
                                ResourceLocation.withDefaultNamespace("block/water_flow");
                        private static final ResourceLocation OVERLAY =
                                ResourceLocation.withDefaultNamespace("block/water_overlay");

                        @Override
                        public ResourceLocation getStillTexture() {
                            return STILL;
                        }

                        @Override
                        public ResourceLocation getFlowingTexture() {
                            return FLOW;
                        }

                        @Override
                        public ResourceLocation getOverlayTexture() {
                            return OVERLAY;
                        }

                        @Override
                        public int getTintColor() {
                            // A packed ARGB value whose top byte FF keeps the tint fully opaque
                            // while the lower three bytes colour the shared water sprites.
                            return 0xFF73E6B7;
                        }
                    });
                }
            });

    /**
     * Each fluid gets a fresh Properties object from props(). The holders it references are
     * resolved lazily, so the circular links between SOURCE, FLOWING, BLOCK and BUCKET cause no
     * trouble at class load.
     */
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> SOURCE = FLUIDS.register(
            "healing_water", () -> new BaseFlowingFluid.Source(props()));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> FLOWING = FLUIDS.register(
            "flowing_healing_water", () -> new BaseFlowingFluid.Flowing(props()));

    /**
     * The block copies every vanilla water block property and wraps the source fluid; SOURCE.get()
     * runs only when this supplier runs, so the source must be bound by then.
     */
    public static final DeferredBlock<LiquidBlock> BLOCK = ModBlocks.BLOCKS.registerBlock(
            "healing_water",
            p -> new LiquidBlock(SOURCE.get(), p),
            BlockBehaviour.Properties.ofFullCopy(Blocks.WATER));

    /**
     * Using the bucket in crafting hands back an empty vanilla bucket, and filled buckets never
     * stack.
     */
    public static final DeferredItem<Item> BUCKET = ModBlocks.ITEMS.registerItem(
            "healing_water_bucket",
            p -> new BucketItem(SOURCE.get(), p.craftRemainder(Items.BUCKET).stacksTo(1)));

    /**
     * This is only called from the fluid suppliers, which run after class initialisation, so
     * BUCKET and BLOCK, declared above it, are already assigned. Flow searches up to 4 blocks for
     * a downhill route and loses one level for each block it travels.
     */
    private static BaseFlowingFluid.Properties props() {
        return new BaseFlowingFluid.Properties(HEALING_TYPE, SOURCE, FLOWING)
                .bucket(BUCKET).block(BLOCK).slopeFindDistance(4).levelDecreasePerBlock(1);
    }

    public static void bootstrap() {} // class load wires the holders

    public static void addCreativeItems(CreativeModeTab.Output output) {
        output.accept(BUCKET.get());
    }
}
