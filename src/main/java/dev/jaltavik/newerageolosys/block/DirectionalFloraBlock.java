/*
 * Lets a surface plant sit on any of the six faces. FACING stores the face it was placed on, and
 * the support side is the opposite of FACING, so the inherited survival and removal checks follow
 * whichever block it grows on.
 */
package dev.jaltavik.newerageolosys.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * Moss, lichen or ivy growing on any face: FACING points away from the block it grows on.
 */
public class DirectionalFloraBlock extends CaveFloraBlock {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public DirectionalFloraBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.UP));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The clicked face points out of the clicked block, so that block becomes the support. A
        // null return cancels the placement when the support's face toward the plant is not
        // sturdy.
        BlockState state = defaultBlockState().setValue(FACING, ctx.getClickedFace());
        return state.canSurvive(ctx.getLevel(), ctx.getClickedPos()) ? state : null;
    }

    @Override
    protected Direction supportSide(BlockState state) {
        return state.getValue(FACING).getOpposite();
    }
}
