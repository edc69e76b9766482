// Stand-in for Minecraft's Fluid (the host is not available here).
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidType;

public abstract class Fluid {
    private FluidState defaultFluidState;

    public FluidState defaultFluidState() {
        if (defaultFluidState == null) defaultFluidState = new FluidState(this, defaultAmount(), false);
        return defaultFluidState;
    }

    int defaultAmount() {
        return 0;
    }

    public abstract Item getBucket();

    public abstract FluidType getFluidType();

    protected abstract BlockState createLegacyBlock(FluidState state);

    public abstract boolean isSource(FluidState state);

    public abstract int getAmount(FluidState state);

    public boolean isSame(Fluid other) {
        return other == this;
    }

    public boolean is(TagKey<Fluid> tag) {
        return builtInRegistryHolder().is(tag);
    }

    public Holder<Fluid> builtInRegistryHolder() {
        return BuiltInRegistries.FLUID.wrapAsHolder(this);
    }

    /**
     * Any fluid that does not override this gets 5 here; in the game getTickDelay is abstract, so
     * each fluid must give its own delay.
     */
    public int getTickDelay(LevelReader level) {
        return 5;
    }

    protected void tick(Level level, BlockPos pos, FluidState state) {
    }

    protected boolean isRandomlyTicking() {
        return false;
    }

    protected void randomTick(ServerLevel level, BlockPos pos, FluidState state, RandomSource random) {
    }

    protected boolean isEmpty() {
        return false;
    }

    @Override
    public String toString() {
        Object id = BuiltInRegistries.FLUID.getKey(this);
        return id == null ? super.toString() : id.toString();
    }
}
