/*
 * Liquid block for a hot-spring fluid that adds only client-side ambience: source blocks with air
 * above sometimes emit a rising cloud wisp or a bubble pop at a random spot on their surface.
 */
package dev.jaltavik.newerageolosys.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;

public final class HotSpringLiquidBlock extends LiquidBlock {

    public HotSpringLiquidBlock(FlowingFluid fluid, BlockBehaviour.Properties properties) {
        super(fluid, properties);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Flowing parts of the spring stay quiet.
        if (!state.getFluidState().isSource()) {
            return;
        }
        // Only an open surface emits particles, not water under a block.
        if (!level.getBlockState(pos.above()).isAir()) {
            return;
        }
        double x = pos.getX() + random.nextDouble();
        double z = pos.getZ() + random.nextDouble();
        // Gentle, rare heat wisps off the surface — a warm spring, not a geyser vent.
        if (random.nextInt(16) == 0) {
            level.addParticle(ParticleTypes.CLOUD, x, pos.getY() + 1.02, z,
                    0, 0.03 + random.nextDouble() * 0.02, 0);
        }
        // The bubble pop is rarer than the wisp, one in 48 display ticks against one in 16.
        if (random.nextInt(48) == 0) {
            level.addParticle(ParticleTypes.BUBBLE_POP, x, pos.getY() + 0.95, z, 0, 0, 0);
        }
    }
}
