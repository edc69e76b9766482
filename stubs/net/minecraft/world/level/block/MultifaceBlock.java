// Stand-in for Minecraft's MultifaceBlock (the host is not available here).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** A thin growth on any of the six faces of its space, one flag per face. */
public class MultifaceBlock extends Block {
    public MultifaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        BlockState s = stateDefinition.any();
        for (Direction d : Direction.values()) s = s.setValue(getFaceProperty(d), false);
        registerDefaultState(s);
    }

    public static BooleanProperty getFaceProperty(Direction face) {
        return switch (face) {
            case UP -> BlockStateProperties.UP;
            case DOWN -> BlockStateProperties.DOWN;
            case NORTH -> BlockStateProperties.NORTH;
            case EAST -> BlockStateProperties.EAST;
            case SOUTH -> BlockStateProperties.SOUTH;
            case WEST -> BlockStateProperties.WEST;
        };
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Unlike Minecraft, which adds a face property only for faces its subclass supports, this
        // stub always adds all six faces.
        for (Direction d : Direction.values()) builder.add(getFaceProperty(d));
    }
}
