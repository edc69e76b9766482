// Stand-in for NeoForge's BaseFlowingFluid (the host is not available here).
package net.neoforged.neoforge.fluids;

import java.util.function.Supplier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import org.jetbrains.annotations.Nullable;

/** A mod fluid whose type, forms, bucket and block come from suppliers read when first needed. */
public abstract class BaseFlowingFluid extends FlowingFluid {
    private final Supplier<? extends FluidType> fluidType;
    private final Supplier<? extends Fluid> source;
    private final Supplier<? extends Fluid> flowing;
    @Nullable private final Supplier<? extends Item> bucket;
    @Nullable private final Supplier<? extends LiquidBlock> block;
    private final int levelDecreasePerBlock;

    protected BaseFlowingFluid(Properties properties) {
        this.fluidType = properties.fluidType;
        this.source = properties.still;
        this.flowing = properties.flowing;
        this.bucket = properties.bucket;
        this.block = properties.block;
        this.levelDecreasePerBlock = properties.levelDecreasePerBlock;
    }

    @Override
    public FluidType getFluidType() {
        return fluidType.get();
    }

    @Override
    public Fluid getSource() {
        return source.get();
    }

    @Override
    public Fluid getFlowing() {
        return flowing.get();
    }

    @Override
    public Item getBucket() {
        return bucket == null ? Items.AIR : bucket.get();
    }

    @Override
    protected Block legacyBlock() {
        // Gives null when no block was set, where NeoForge's fluid falls back to air.
        return block == null ? null : block.get();
    }

    @Override
    protected int getDropOff(LevelReader level) {
        return levelDecreasePerBlock;
    }

    /**
     * NeoForge's Source reports itself as a source with amount 8; this stub adds nothing to the
     * base fluid.
     */
    public static class Source extends BaseFlowingFluid {
        public Source(Properties properties) {
            super(properties);
        }
    }

    /**
     * NeoForge's Flowing reads its amount from the level property and is never a source; this stub
     * adds nothing.
     */
    public static class Flowing extends BaseFlowingFluid {
        public Flowing(Properties properties) {
            super(properties);
        }
    }

    public static class Properties {
        private final Supplier<? extends FluidType> fluidType;
        private final Supplier<? extends Fluid> still;
        private final Supplier<? extends Fluid> flowing;
        private Supplier<? extends Item> bucket;
        private Supplier<? extends LiquidBlock> block;
        private int levelDecreasePerBlock = 1;

        public Properties(Supplier<? extends FluidType> fluidType, Supplier<? extends Fluid> still,
                          Supplier<? extends Fluid> flowing) {
            this.fluidType = fluidType;
            this.still = still;
            this.flowing = flowing;
        }

        public Properties bucket(Supplier<? extends Item> bucket) {
            this.bucket = bucket;
            return this;
        }

        public Properties block(Supplier<? extends LiquidBlock> block) {
            this.block = block;
            return this;
        }

        /** How far flow looks for a way down; flow on this host does not look ahead. */
        public Properties slopeFindDistance(int d) {
            return this;
        }

        public Properties levelDecreasePerBlock(int d) {
            levelDecreasePerBlock = d;
            return this;
        }
    }
}
