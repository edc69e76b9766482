/*
 * Hangs a plant from above: the block overhead is the support. A plant of the same block above
 * also counts as support, so a chain holds while each link has either a link or a sturdy ceiling
 * over it.
 */
package dev.jaltavik.newerageolosys.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** A plant hanging from the ceiling, or from more of itself in a chain. */
public class HangingFloraBlock extends CaveFloraBlock {

    public HangingFloraBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected Direction supportSide(BlockState state) {
        return Direction.UP;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return level.getBlockState(pos.above()).is(this) || super.canSurvive(state, level, pos);
    }
}
