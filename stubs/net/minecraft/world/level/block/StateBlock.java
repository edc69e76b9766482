// Stand-in for Minecraft's plain vanilla blocks that carry properties (the host is not available here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;

/** A vanilla block with the given properties and no behaviour of its own; flags start false. */
class StateBlock extends Block {
    private static final ThreadLocal<Property<?>[]> PENDING = new ThreadLocal<>();

    private StateBlock(BlockBehaviour.Properties properties) {
        super(properties);
        BlockState s = stateDefinition.any();
        for (Property<?> p : s.getProperties()) if (p instanceof BooleanProperty b) s = s.setValue(b, false);
        registerDefaultState(s);
    }

    static StateBlock of(BlockBehaviour.Properties properties, Property<?>... props) {
        PENDING.set(props);
        try {
            return new StateBlock(properties);
        } finally {
            PENDING.remove();
        }
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(PENDING.get());
    }
}
