/*
 * A full block that records a stone id and a grass or snow variant, and keeps a rotation state
 * from 0 to 3. When first placed on the server, a grass block rolls a random rotation, while a
 * snow block keeps the rotation it was placed with. Random ticks pass the position and stone id to
 * SurfaceStoneManager.updateSurface.
 */
package dev.jaltavik.newerageolosys;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public final class SurfaceVariantBlock extends Block {
    public static final IntegerProperty ROTATION = IntegerProperty.create("rotation", 0, 3);
    private final String stoneId;
    private final Variant variant;

    public SurfaceVariantBlock(String stoneId, Variant variant, BlockBehaviour.Properties properties) {
        // Random ticks are switched on here; without them randomTick below never runs.
        super(properties.randomTicks());
        this.stoneId = stoneId;
        this.variant = variant;
        registerDefaultState(stateDefinition.any().setValue(ROTATION, 0));
    }

    public String stoneId() {
        return stoneId;
    }

    public Variant variant() {
        return variant;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ROTATION);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // The same-block check keeps the setBlock call below from re-entering this path and
        // rolling the rotation again.
        if (!level.isClientSide && oldState.getBlock() != this) {
            BlockState next = state;
            if (variant == Variant.GRASS) {
                next = next.setValue(ROTATION, level.getRandom().nextInt(4));
            }
            // A write happens only on change; for example, rolling 0 on a default-state grass
            // block needs none.
            if (!next.equals(state)) {
                level.setBlock(pos, next, Block.UPDATE_CLIENTS);
            }
        }
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        SurfaceStoneManager.updateSurface(level, pos, stoneId, random);
    }

    public enum Variant {
        GRASS,
        SNOW
    }
}
