// Stand-in for Minecraft's Fluids (the host is not available here).
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidType;

public final class Fluids {
    private Fluids() {}

    static final FluidType EMPTY_TYPE = new FluidType(FluidType.Properties.create().descriptionId("block.minecraft.air"));
    static final FluidType WATER_TYPE = new FluidType(FluidType.Properties.create().descriptionId("block.minecraft.water"));
    static final FluidType LAVA_TYPE = new FluidType(FluidType.Properties.create().descriptionId("block.minecraft.lava"));

    public static final Fluid EMPTY = Registry.register(BuiltInRegistries.FLUID, "empty", new Fluid() {
        @Override public Item getBucket() { return Items.AIR; }
        @Override public FluidType getFluidType() { return EMPTY_TYPE; }
        @Override protected BlockState createLegacyBlock(FluidState state) { return Blocks.AIR.defaultBlockState(); }
        @Override public boolean isSource(FluidState state) { return false; }
        @Override public int getAmount(FluidState state) { return 0; }
        @Override protected boolean isEmpty() { return true; }
    });
    public static final FlowingFluid FLOWING_WATER = Registry.register(BuiltInRegistries.FLUID, "flowing_water",
            new Vanilla(() -> Fluids.WATER, () -> Fluids.FLOWING_WATER, () -> Items.WATER_BUCKET, () -> Blocks.WATER, WATER_TYPE));
    public static final FlowingFluid WATER = Registry.register(BuiltInRegistries.FLUID, "water",
            new Vanilla(() -> Fluids.WATER, () -> Fluids.FLOWING_WATER, () -> Items.WATER_BUCKET, () -> Blocks.WATER, WATER_TYPE));
    public static final FlowingFluid FLOWING_LAVA = Registry.register(BuiltInRegistries.FLUID, "flowing_lava",
            new Vanilla(() -> Fluids.LAVA, () -> Fluids.FLOWING_LAVA, () -> Items.LAVA_BUCKET, () -> Blocks.LAVA, LAVA_TYPE));
    public static final FlowingFluid LAVA = Registry.register(BuiltInRegistries.FLUID, "lava",
            new Vanilla(() -> Fluids.LAVA, () -> Fluids.FLOWING_LAVA, () -> Items.LAVA_BUCKET, () -> Blocks.LAVA, LAVA_TYPE));

    static {
        BuiltInRegistries.FLUID.addToTag(FluidTags.WATER, WATER, FLOWING_WATER);
        BuiltInRegistries.FLUID.addToTag(FluidTags.LAVA, LAVA, FLOWING_LAVA);
    }

    /** Water, or lava: slower (a tick every 30 game ticks, not 5) and shorter (two less per block, not one). */
    private static final class Vanilla extends FlowingFluid {
        private final Supplier<Fluid> source, flowing;
        private final Supplier<Item> bucket;
        private final Supplier<Block> block;
        private final FluidType type;

        /**
         * Neither fluid built here ever turns flowing fluid into a new source, and lava never
         * ticks at random; in the game water between two sources becomes a source and lava can set
         * nearby blocks alight.
         */
        Vanilla(Supplier<Fluid> source, Supplier<Fluid> flowing, Supplier<Item> bucket, Supplier<Block> block, FluidType type) {
            this.source = source;
            this.flowing = flowing;
            this.bucket = bucket;
            this.block = block;
            this.type = type;
        }

        @Override public Fluid getSource() { return source.get(); }
        @Override public Fluid getFlowing() { return flowing.get(); }
        @Override protected Block legacyBlock() { return block.get(); }
        @Override public Item getBucket() { return bucket.get(); }
        @Override public FluidType getFluidType() { return type; }
        /**
         * Lava waits 30 in every dimension here; the game's lava waits 10 in an ultra-warm
         * dimension.
         */
        @Override public int getTickDelay(LevelReader level) { return type == LAVA_TYPE ? 30 : 5; }
        /**
         * Lava drops 2 per block in every dimension here; the game's lava drops only 1 in an
         * ultra-warm dimension.
         */
        @Override protected int getDropOff(LevelReader level) { return type == LAVA_TYPE ? 2 : 1; }
    }
}
