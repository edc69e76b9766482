// Stand-in for Minecraft's FluidState (the host is not available here).
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.FluidType;

/** A fluid with its amount (1..8, 8 = full) and whether it is falling. */
public final class FluidState {
    private final Fluid fluid;
    private final int amount;
    private final boolean falling;

    FluidState(Fluid fluid, int amount, boolean falling) {
        this.fluid = fluid;
        this.amount = amount;
        this.falling = falling;
    }

    public Fluid getType() {
        return fluid;
    }

    public FluidType getFluidType() {
        return fluid.getFluidType();
    }

    public boolean isEmpty() {
        return fluid.isEmpty();
    }

    public boolean isSource() {
        return fluid.isSource(this);
    }

    public boolean isSourceOfType(Fluid other) {
        return fluid == other && isSource();
    }

    public int getAmount() {
        return fluid.getAmount(this);
    }

    int rawAmount() {
        return amount;
    }

    public boolean isFalling() {
        return falling;
    }

    public float getOwnHeight() {
        return getAmount() / 9.0F;
    }

    public float getHeight(BlockGetter level, BlockPos pos) {
        return !isEmpty() && level.getFluidState(pos.above()).getType().isSame(fluid) ? 1.0F : getOwnHeight();
    }

    public boolean is(Fluid other) {
        return fluid == other;
    }

    public boolean is(TagKey<Fluid> tag) {
        return fluid.is(tag);
    }

    public BlockState createLegacyBlock() {
        return fluid.createLegacyBlock(this);
    }

    public boolean isRandomlyTicking() {
        return fluid.isRandomlyTicking();
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        fluid.randomTick(level, pos, this, random);
    }

    public void tick(Level level, BlockPos pos) {
        fluid.tick(level, pos, this);
    }

    @Override
    public boolean equals(Object o) {
        // States are compared by fluid, amount and falling flag because this stub builds a fresh
        // state on each call; in the game each combination is one shared instance, compared by
        // identity.
        return o instanceof FluidState s && s.fluid == fluid && s.amount == amount && s.falling == falling;
    }

    @Override
    public int hashCode() {
        return fluid.hashCode() * 31 + amount * 2 + (falling ? 1 : 0);
    }

    @Override
    public String toString() {
        return fluid + "[amount=" + amount + ",falling=" + falling + "]";
    }
}
