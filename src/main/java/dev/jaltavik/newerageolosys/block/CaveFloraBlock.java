/*
 * Keeps a cave plant attached to the block on its support side and hands contact with it to
 * CaveFloraInteractions. canSurvive tests whether the support block offers a sturdy face toward
 * the plant. updateShape turns the plant into air when its support-side neighbour changes and that
 * test fails. Subclasses change supportSide to move the support, and may widen canSurvive.
 */
package dev.jaltavik.newerageolosys.block;

import dev.jaltavik.newerageolosys.caves.CaveFloraInteractions;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A cave plant standing on the floor. It breaks when its support goes, and touching it applies
 * the plant's effect ({@link CaveFloraInteractions}).
 */
public class CaveFloraBlock extends Block {

    public CaveFloraBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** The side the plant grows from. */
    protected Direction supportSide(BlockState state) {
        return Direction.DOWN;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        // The face tested is the support's face turned back toward the plant: for the default DOWN
        // side, the top face of the block below.
        Direction side = supportSide(state);
        BlockPos support = pos.relative(side);
        return level.getBlockState(support).isFaceSturdy(level, support, side.getOpposite());
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only an update coming from the support side is checked; changes on any other side never
        // remove the plant here.
        if (dir == supportSide(state) && !canSurvive(state, level, pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, dir, neighborState, level, pos, neighborPos);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        CaveFloraInteractions.onTouch(state, level, pos, entity);
    }
}
