package dev.jaltavik.newerageolosys;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A rock block that, on random ticks, weathers into or back from its grass- and snow-covered
 * variants.
 */
public final class SurfaceStoneBlock extends Block {

    private final String stoneId;

    public SurfaceStoneBlock(String stoneId, BlockBehaviour.Properties properties) {
        // Random ticks are forced on so weathering runs whatever properties were passed.
        super(properties.randomTicks());
        this.stoneId = stoneId;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The manager ignores this tick if the block now tracks a different stone id.
        SurfaceStoneManager.updateSurface(level, pos, stoneId, random);
    }
}
