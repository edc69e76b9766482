/*
 * Stone block named by a stoneId that always random-ticks. On each tick it passes the id first to
 * SurfaceStoneManager.updateSurface and then to Weathering.tick.
 */
package dev.jaltavik.newerageolosys.block;

import dev.jaltavik.newerageolosys.generator.SurfaceStoneManager;
import dev.jaltavik.newerageolosys.soil.Weathering;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Surface stone that receives random ticks to refresh its surface and drive weathering.
 */
public final class SurfaceStoneBlock extends Block {

    private final String stoneId;

    public SurfaceStoneBlock(String stoneId, BlockBehaviour.Properties properties) {
        // randomTicks() is applied here, so callers need not enable it in the properties they pass
        // in.
        super(properties.randomTicks());
        this.stoneId = stoneId;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // refresh the surface first, then weather
        SurfaceStoneManager.updateSurface(level, pos, stoneId, random);
        // Runs right after updateSurface with no check of the block in between, so it sees
        // whatever updateSurface left at pos.
        Weathering.tick(level, pos, stoneId, random);
    }
}
