/*
 * Runs a self-rescheduling tick that works only while water sits above the block. Each active tick
 * shows bubble and sneeze particles and gives nausea to living entities near the water surface.
 * With magma underneath and at most four water blocks, it sometimes also launches entities upward.
 * Placement starts the loop, and random ticks restart it when water is present. waterDepth decides
 * where the surface is and whether the geyser applies. animateTick draws client-side bubbles and
 * smoke under the same depth and magma test.
 */
package dev.jaltavik.newerageolosys.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Azufre potente: sumergido en agua emite gases que dan náusea a los vivos
 * cercanos a la superficie. Con magma debajo y poca profundidad hace de
 * géiser, que lanza hacia arriba a quien esté sobre la columna.
 */
public final class PotentSulfurBlock extends Block {
    public PotentSulfurBlock(BlockBehaviour.Properties properties) {
        super(properties.randomTicks());
    }

    /**
     * Counts the unbroken water blocks directly above, up to 5. For example, three water blocks
     * under air give 3, so pos.above(3) is the air block just over the surface. A result of 5 also
     * counts as too deep for the geyser, which needs 4 or less.
     */
    private static int waterDepth(Level level, BlockPos pos) {
        int depth = 0;
        BlockPos.MutableBlockPos cursor = pos.above().mutable();
        while (depth < 5 && level.getFluidState(cursor).is(FluidTags.WATER)) {
            depth++;
            cursor.move(0, 1, 0);
        }
        return depth;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean piston) {
        // A delay of 20 to 39 ticks starts the loop that tick keeps going.
        if (!level.isClientSide) level.scheduleTick(pos, this, 20 + level.random.nextInt(20));
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Restarts the loop after a tick without water has let it stop.
        if (waterDepth(level, pos) > 0) level.scheduleTick(pos, this, 5);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int depth = waterDepth(level, pos);
        // With no water, returns without rescheduling, so only a later random tick can start the
        // loop again.
        if (depth <= 0) return;
        // Reveal-on-demand: nadie cerca -> no simular, reprogramar lento.
        if (level.getNearestPlayer(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 64.0, false) == null) {
            // When no player is within 64 blocks, skips all effects but checks again every 60 to
            // 89 ticks.
            level.scheduleTick(pos, this, 60 + random.nextInt(30));
            return;
        }
        boolean hotBelow = depth <= 4 && level.getBlockState(pos.below()).is(Blocks.MAGMA_BLOCK);
        BlockPos surface = pos.above(depth);
        level.sendParticles(ParticleTypes.BUBBLE_POP, pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5,
                3, 0.35, 0.2, 0.35, 0.02);
        level.sendParticles(ParticleTypes.SNEEZE, surface.getX() + 0.5, surface.getY() + 0.3, surface.getZ() + 0.5,
                4, 0.35, 0.3, 0.35, 0.01);
        // The gas area is the surface block widened by one on each horizontal side and raised 2.2
        // upward, a box of 3 by 3.2 by 3.
        AABB gas = new AABB(surface).inflate(1.0, 0.0, 1.0).expandTowards(0.0, 2.2, 0.0);
        for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, gas)) {
            // Gives 120 ticks of nausea at amplifier 0, marked ambient, with visible particles.
            victim.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 120, 0, true, true));
        }
        // On average the geyser fires on one hot tick in four.
        if (hotBelow && random.nextInt(4) == 0) {
            double y = surface.getY() + 0.2;
            level.sendParticles(ParticleTypes.CLOUD, surface.getX() + 0.5, y, surface.getZ() + 0.5,
                    14, 0.15, 0.6, 0.15, 0.12);
            level.sendParticles(ParticleTypes.SPLASH, surface.getX() + 0.5, y, surface.getZ() + 0.5,
                    18, 0.3, 0.2, 0.3, 0.4);
            AABB column = new AABB(surface).inflate(0.4, 0.0, 0.4).expandTowards(0.0, 6.0, 0.0);
            for (LivingEntity launched : level.getEntitiesOfClass(LivingEntity.class, column)) {
                launched.push(0.0, 0.55, 0.0);
                // hurtMarked has the new upward velocity sent to the client. Resetting
                // fallDistance stops earlier falling from adding to landing damage.
                launched.hurtMarked = true;
                launched.fallDistance = 0.0f;
            }
        }
        // Hot vents come back sooner, after 30 to 59 ticks instead of 40 to 69.
        level.scheduleTick(pos, this, hotBelow ? 30 + random.nextInt(30) : 40 + random.nextInt(30));
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        int depth = waterDepth(level, pos);
        // Uses the same test as hotBelow: water depth from 1 to 4 and a magma block below.
        if (depth <= 0 || depth > 4 || !level.getBlockState(pos.below()).is(Blocks.MAGMA_BLOCK)) return;
        double bx = pos.getX() + 0.5;
        double bz = pos.getZ() + 0.5;
        level.addParticle(ParticleTypes.BUBBLE_COLUMN_UP,
                bx + (random.nextDouble() - 0.5) * 0.5, pos.getY() + 1.0 + random.nextDouble() * depth,
                bz + (random.nextDouble() - 0.5) * 0.5, 0.0, 0.30, 0.0);
        for (int i = 0; i < 2; i++) {
            level.addParticle(ParticleTypes.CAMPFIRE_SIGNAL_SMOKE,
                    bx + (random.nextDouble() - 0.5) * 0.5, pos.getY() + depth + 1.0,
                    bz + (random.nextDouble() - 0.5) * 0.5, 0.0, 0.08, 0.0);
        }
        if (random.nextInt(3) == 0) {
            level.addParticle(ParticleTypes.CLOUD, bx, pos.getY() + depth + 1.2 + random.nextDouble() * 4.0, bz,
                    0.0, 0.1, 0.0);
        }
    }
}
