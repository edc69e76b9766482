// Stand-in for Minecraft's FlowingFluid (the host is not available here).
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A fluid in two forms, a source and a flowing one. On its scheduled tick a flowing block takes its amount from
 * its neighbours (falling, full, under the same fluid; else the best side less the drop-off; none left: gone),
 * then the fluid runs down into open space, or else (a source, or flowing fluid not over the same fluid) sideways
 * with one drop-off less.
 */
public abstract class FlowingFluid extends Fluid {
    public abstract Fluid getSource();

    public abstract Fluid getFlowing();

    /** The block the fluid stands in, or null. */
    protected abstract Block legacyBlock();

    @Override
    int defaultAmount() {
        return this == getSource() ? 8 : 7;
    }

    public FluidState getSource(boolean falling) {
        return new FluidState(getSource(), 8, falling);
    }

    public FluidState getFlowing(int amount, boolean falling) {
        return new FluidState(getFlowing(), amount, falling);
    }

    @Override
    public boolean isSame(Fluid other) {
        return other == getSource() || other == getFlowing();
    }

    @Override
    public boolean isSource(FluidState state) {
        return state.getType() == getSource();
    }

    @Override
    public int getAmount(FluidState state) {
        return isSource(state) ? 8 : state.rawAmount();
    }

    /** What the amount falls by with each block of sideways flow. */
    protected int getDropOff(LevelReader level) {
        return 1;
    }

    @Override
    protected void tick(Level level, BlockPos pos, FluidState state) {
        if (!state.isSource()) {
            FluidState next = flowState(level, pos);
            if (next.isEmpty()) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                return;
            }
            if (!next.equals(state)) level.setBlock(pos, next.createLegacyBlock(), 3);
            state = next;
        }
        if (canFlowInto(level, pos.below(), 8)) {
            level.setBlock(pos.below(), getFlowing(8, true).createLegacyBlock(), 3);
            return;
        }
        // Flowing fluid over the same fluid goes on down through it, not sideways.
        if (!state.isSource() && isSame(level.getFluidState(pos.below()).getType())) return;
        int amount = state.getAmount() - getDropOff(level);
        if (amount <= 0) return;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos side = pos.relative(d);
            if (canFlowInto(level, side, amount)) level.setBlock(side, getFlowing(amount, false).createLegacyBlock(), 3);
        }
    }

    private FluidState flowState(Level level, BlockPos pos) {
        if (isSame(level.getFluidState(pos.above()).getType())) return getFlowing(8, true);
        int best = 0;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            FluidState side = level.getFluidState(pos.relative(d));
            if (isSame(side.getType())) best = Math.max(best, side.getAmount());
        }
        int amount = best - getDropOff(level);
        return amount > 0 ? getFlowing(amount, false) : Fluids.EMPTY.defaultFluidState();
    }

    /** Open space (air, or a replaceable block holding no fluid), or less of this fluid than it would bring. */
    private boolean canFlowInto(Level level, BlockPos pos, int amount) {
        BlockState there = level.getBlockState(pos);
        FluidState fluid = there.getFluidState();
        if (fluid.isEmpty()) return there.isAir() || there.canBeReplaced() && !there.liquid();
        return isSame(fluid.getType()) && !fluid.isSource() && there.getBlock() instanceof LiquidBlock
                && fluid.getAmount() < amount;
    }

    @Override
    protected BlockState createLegacyBlock(FluidState state) {
        Block block = legacyBlock();
        if (block == null) return Blocks.AIR.defaultBlockState();
        int level = state.isSource() ? 0 : state.isFalling() ? 8 : 8 - Math.min(state.getAmount(), 8);
        return block.defaultBlockState().setValue(LiquidBlock.LEVEL, level);
    }
}
