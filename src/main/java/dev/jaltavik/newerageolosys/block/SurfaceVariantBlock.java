/*
 * Always-ticking stone surface block in a GRASS or SNOW variant, with a rotation state from 0 to
 * 3. Each random tick hands its stoneId to SurfaceStoneManager.updateSurface and then to
 * Weathering.tick. When a GRASS variant is newly placed on the server, onPlace gives it a random
 * rotation.
 */
package dev.jaltavik.newerageolosys.block;

import dev.jaltavik.newerageolosys.generator.SurfaceStoneManager;
import dev.jaltavik.newerageolosys.soil.Weathering;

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

    /**
     * Fixed per block instance at construction; only GRASS changes behaviour in this class.
     */
    public enum Variant { GRASS, SNOW }

    /**
     * Four values; onPlace rerolls them only for GRASS, so SNOW keeps the default 0 set in the
     * constructor.
     */
    public static final IntegerProperty ROTATION = IntegerProperty.create("rotation", 0, 3);

    private final String stoneId;
    private final Variant variant;

    public SurfaceVariantBlock(String stoneId, Variant variant, BlockBehaviour.Properties properties) {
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

    // grass variants get a random rotation when first placed
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Skips the client and any change from this same block. That means only a fresh placement
        // rerolls, and the setBlock below, which calls onPlace again with this block as oldState,
        // cannot loop.
        if (level.isClientSide || oldState.getBlock() == this) return;
        BlockState next = state;
        if (variant == Variant.GRASS) {
            next = next.setValue(ROTATION, level.getRandom().nextInt(4));
        }
        // nextInt(4) may return the current value, for example 0 on the default state, and then no
        // update is sent. UPDATE_CLIENTS syncs clients without notifying neighbours.
        if (!next.equals(state)) {
            level.setBlock(pos, next, Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        SurfaceStoneManager.updateSurface(level, pos, stoneId, random);
        Weathering.tick(level, pos, stoneId, random);
    }
}
