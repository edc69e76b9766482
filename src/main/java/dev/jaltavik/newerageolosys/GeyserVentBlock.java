/*
 * Makes a vent block that erupts on a self-renewing schedule: placement schedules the first tick,
 * and each tick erupts and schedules the next one 60 to 179 ticks later. Random ticks also
 * schedule a tick 5 ticks out. An eruption counts the water above the vent, shows particles for a
 * wet or dry vent, and launches living entities in a column over it.
 */
package dev.jaltavik.newerageolosys;

public final class GeyserVentBlock extends net.minecraft.world.level.block.Block {
    public GeyserVentBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties properties) {
        // Random ticks are forced on so randomTick can also trigger eruptions.
        super(properties.randomTicks());
    }

    @Override
    protected void onPlace(net.minecraft.world.level.block.state.BlockState state,
                           net.minecraft.world.level.Level level,
                           net.minecraft.core.BlockPos pos,
                           net.minecraft.world.level.block.state.BlockState oldState,
                           boolean movedByPiston) {
        if (!level.isClientSide) {
            // Only the server schedules, and the first eruption comes 40 to 99 ticks after
            // placement.
            level.scheduleTick(pos, this, 40 + level.random.nextInt(60));
        }
    }

    @Override
    protected void randomTick(net.minecraft.world.level.block.state.BlockState state,
                              net.minecraft.server.level.ServerLevel level,
                              net.minecraft.core.BlockPos pos,
                              net.minecraft.util.RandomSource random) {
        level.scheduleTick(pos, this, 5);
    }

    @Override
    protected void tick(net.minecraft.world.level.block.state.BlockState state,
                        net.minecraft.server.level.ServerLevel level,
                        net.minecraft.core.BlockPos pos,
                        net.minecraft.util.RandomSource random) {
        // Count water blocks above the vent (up to 6) to find the eruption surface
        int depth = 0;
        net.minecraft.core.BlockPos.MutableBlockPos p = pos.above().mutable();
        // FluidTags.WATER also matches flowing water, so any water cell counts; the count stops at
        // 6, so the surface cell may still be water.
        while (depth < 6 && level.getFluidState(p).is(net.minecraft.tags.FluidTags.WATER)) {
            depth++;
            p.move(0, 1, 0);
        }
        // With 3 water blocks above the vent, surface is pos.above(4), the first block past the
        // water. With no water it is the block above the vent.
        final net.minecraft.core.BlockPos surface = pos.above(depth + 1);
        final double x = pos.getX() + 0.5;
        final double z = pos.getZ() + 0.5;
        // A submerged vent shows bubbles at the vent and steam and spray at the surface, while a
        // dry vent only smokes.
        if (depth > 0) {
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.BUBBLE_COLUMN_UP,
                    x, pos.getY() + 1.0, z, 8, 0.2D, 0.3D, 0.2D, 0.1D);
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.CLOUD,
                    x, surface.getY() + 0.3, z, 30, 0.2D, 1.4D, 0.2D, 0.25D);
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.SPLASH,
                    x, surface.getY() + 0.3, z, 30, 0.35D, 0.3D, 0.35D, 0.6D);
        } else {
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.CAMPFIRE_COSY_SMOKE,
                    x, pos.getY() + 1.0, z, 4, 0.15D, 0.3D, 0.15D, 0.04D);
        }
        // The jet is the cell above the vent widened by 0.45 on each side, 1.9 blocks across, and
        // stretched 8 blocks up, covering pos.y+1 to pos.y+10.
        final net.minecraft.world.phys.AABB jet = new net.minecraft.world.phys.AABB(pos.above())
                .inflate(0.45D, 0.0D, 0.45D)
                .expandTowards(0.0D, 8.0D, 0.0D);
        for (net.minecraft.world.entity.LivingEntity e :
                level.getEntitiesOfClass(net.minecraft.world.entity.LivingEntity.class, jet)) {
            e.push(0.0D, 0.7D, 0.0D);
            // hurtMarked makes the server send the new velocity to the client, and fall distance
            // is reset at each eruption.
            e.hurtMarked = true;
            e.fallDistance = 0.0F;
            // Only a submerged vent scalds, with a 1 in 3 chance of 1 damage for each entity.
            if (depth > 0 && random.nextInt(3) == 0) {
                e.hurt(level.damageSources().hotFloor(), 1.0F);
            }
        }
        // Rescheduling here keeps the eruption cycle going after the first placement tick.
        level.scheduleTick(pos, this, 60 + random.nextInt(120));
    }
}
