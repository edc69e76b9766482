package dev.jaltavik.newerageolosys;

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
 * Sulfur deposit that, while covered by water, vents a gas cloud at the water surface which
 * confuses any living entity inside it. Sitting on a magma block under shallow water, it now and
 * then erupts as a geyser that launches entities upward. Without water above it stays inert.
 */
public final class PotentSulfurBlock extends Block {

    public PotentSulfurBlock(BlockBehaviour.Properties properties) {
        // Random ticks are forced on so that a block which went dry can restart its scheduled tick
        // loop.
        super(properties.randomTicks());
    }

    /** How many consecutive blocks of water rise above this one (capped). */
    private static int waterDepth(Level level, BlockPos pos) {
        // The count stops at 5, so a result of 5 means five or more, which is why the geyser check
        // requires 4 or less.
        int d = 0;
        BlockPos.MutableBlockPos p = pos.above().mutable();
        while (d < 5 && level.getFluidState(p).is(FluidTags.WATER)) {
            d++;
            p.move(0, 1, 0);
        }
        return d;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        if (!level.isClientSide) {
            // Runs on the server only. The first tick lands 20 to 39 ticks after placement.
            level.scheduleTick(pos, this, 20 + level.random.nextInt(20));
        }
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // restart the scheduled tick loop while water sits above
        if (waterDepth(level, pos) > 0) level.scheduleTick(pos, this, 5);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int depth = waterDepth(level, pos);
        // Returning here schedules nothing further, so the loop stays stopped until a random tick
        // finds water again.
        if (depth <= 0) return; // no water above: inert

        // shallow water over a magma block makes a geyser; deeper columns only give the plain cloud
        boolean thermal = depth <= 4 && level.getBlockState(pos.below()).is(Blocks.MAGMA_BLOCK);

        // This is the topmost counted water block. When the column is deeper than 5, the cap
        // leaves it still under water.
        BlockPos c = pos.above(depth);

        // bubbles rising from the deposit
        level.sendParticles(ParticleTypes.BUBBLE_POP,
                pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5,
                3, 0.35, 0.2, 0.35, 0.02);
        // the gas cloud at the water surface
        level.sendParticles(ParticleTypes.SNEEZE,
                c.getX() + 0.5, c.getY() + 0.3, c.getZ() + 0.5,
                4, 0.35, 0.3, 0.35, 0.01);

        // gas near the surface: anyone in it gets confused
        AABB gas = new AABB(c).inflate(1.0, 0.0, 1.0).expandTowards(0.0, 2.2, 0.0);
        // The box is 3x3 blocks around c and 3.2 blocks tall from its bottom. Confusion lasts 120
        // ticks, which is 6 seconds.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, gas)) {
            e.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 120, 0, true, true));
        }

        if (thermal && random.nextInt(4) == 0) {
            double topY = c.getY() + 0.2;
            level.sendParticles(ParticleTypes.CLOUD, c.getX() + 0.5, topY, c.getZ() + 0.5,
                    14, 0.15, 0.6, 0.15, 0.12);
            level.sendParticles(ParticleTypes.SPLASH, c.getX() + 0.5, topY, c.getZ() + 0.5,
                    18, 0.3, 0.2, 0.3, 0.4);
            // The box is 1.8 blocks wide and 7 tall from the bottom of c.
            AABB column = new AABB(c).inflate(0.4, 0.0, 0.4).expandTowards(0.0, 6.0, 0.0);
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, column)) {
                e.push(0.0, 0.55, 0.0);
                // This marks the velocity change for sending to the client. Fall distance gathered
                // before the launch is cleared.
                e.hurtMarked = true;
                e.fallDistance = 0.0F;
            }
        }
        // Geysers tick every 30 to 59 ticks and plain clouds every 40 to 69. Each geyser tick
        // erupts with a chance of 1 in 4.
        level.scheduleTick(pos, this, thermal ? 30 + random.nextInt(30) : 40 + random.nextInt(30));
    }
}
