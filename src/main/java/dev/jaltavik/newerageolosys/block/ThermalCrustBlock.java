/*
 * Block whose single state is an integer HEAT from 0 to MAX_HEAT (six values), starting at 0.
 * Nothing in this class reads or changes heat.
 */
package dev.jaltavik.newerageolosys.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Crust block whose only state is a heat level from 0 to {@link #MAX_HEAT}.
 */
public final class ThermalCrustBlock extends Block {

    /**
     * Upper bound of HEAT; changing it changes the number of block states and the range other code
     * may set.
     */
    public static final int MAX_HEAT = 5;
    public static final IntegerProperty HEAT = IntegerProperty.create("heat", 0, MAX_HEAT);

    public ThermalCrustBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(HEAT, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HEAT);
    }
}
