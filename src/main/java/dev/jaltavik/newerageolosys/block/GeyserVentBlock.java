package dev.jaltavik.newerageolosys.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/** Submerged rhythmic jet. The phase is derived from the world clock offset by the vent's position, with no
 * block-state mutation, so after a save/load every geyser resumes mid-rhythm from the clock alone.
 * The surface effect is particles; the lift is an upward push applied to entities in the jet column. */
public final class GeyserVentBlock extends Block {

    /** Active phase length in game ticks. */
    private static final int WINDOW = 50;
    /** Minimum total cycle in ticks (WINDOW active + quiet). */
    private static final int CYCLE_MIN = 360;
    private static final float SCALD = 2.0F;

    public GeyserVentBlock(BlockBehaviour.Properties properties) {
        super(properties.randomTicks());
    }

    /** Stable per-vent tempo/phase micro-variance so neighbouring vents don't pulse in lockstep. */
    private static int salt(BlockPos pos) {
        // The result depends only on position, so it is the same after a reload. It is masked to a
        // non-negative int.
        long h = pos.asLong() * 0x9E3779B97F4A7C15L;
        return (int) ((h >>> 33) & 0x7FFFFFFFL);
    }

    /** Per-vent total cycle length, 360..719 ticks. */
    private static int cycle(BlockPos pos) {
        // Worked: salt % 360 is 0..359, so the cycle is 360..719.
        return CYCLE_MIN + (salt(pos) % CYCLE_MIN);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        if (!level.isClientSide) {
            // Server only. The first tick comes 20..59 ticks after placement.
            level.scheduleTick(pos, this, 20 + level.random.nextInt(40));
        }
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Restarts the tick chain, for example if a scheduled tick was lost.
        level.scheduleTick(pos, this, 5); // enter the per-pos-phased tick chain quickly
    }

    private static int waterDepth(Level level, BlockPos pos) {
        int depth = 0;
        BlockPos.MutableBlockPos p = pos.above().mutable();
        // Depth is capped at 12 water blocks.
        while (depth < 12 && level.getFluidState(p).is(FluidTags.WATER)) {
            depth++;
            p.move(0, 1, 0);
        }
        return depth;
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // No player within 64 blocks: no particles or push, just a retry in 40..59 ticks.
        if (level.getNearestPlayer(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 64.0, false) == null) {
            level.scheduleTick(pos, this, 40 + random.nextInt(20)); // cheap idle backoff
            return;
        }

        int depth = waterDepth(level, pos);
        double x = pos.getX() + 0.5;
        double z = pos.getZ() + 0.5;

        if (depth <= 0) {
            // Dry: wisps now and then, no eruption (and nothing to scald).
            level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, x, pos.getY() + 1.0, z,
                    3, 0.15, 0.3, 0.15, 0.04);
            level.scheduleTick(pos, this, 30 + random.nextInt(30));
            return;
        }

        int cycle = cycle(pos);
        // The salt shifts the phase per vent. The vent is active while phase is 0..49.
        long t = level.getGameTime() + salt(pos);
        int phase = (int) (t % cycle);

        if (phase >= WINDOW) {
            // Quiet phase: a thin, slow bubble breath between eruptions.
            level.sendParticles(ParticleTypes.BUBBLE_COLUMN_UP, x, pos.getY() + 1.0, z, 3, 0.2, 0.3, 0.2, 0.1);
            // Sleeps until the cycle ends, at most 20 and at least 2 ticks. Worked: cycle 400 at
            // phase 390 waits 10.
            level.scheduleTick(pos, this, Math.max(2, Math.min(20, cycle - phase)));
            return;
        }

        // Eruption: a deterministic jet height per cycle, not a constant cylinder.
        int blast = (int) (t / cycle);
        // floorMod keeps the result non-negative even when the int product overflows, so height is
        // 3..15. It changes once per cycle.
        int height = 3 + Math.floorMod(salt(pos) ^ (blast * 0x45D9F3B), 13);
        // The first block past the water, so the cap and collar sit at the surface.
        BlockPos surface = pos.above(depth + 1);
        double sy = surface.getY() + 0.4;
        // Power ramps up over the first 8 ticks and down over the last 10. Worked: phase 4 gives
        // 0.5, phase 20 gives 1.0, phase 45 gives 0.5.
        float power = Math.min(Math.min(1.0F, phase / 8F), Math.min(1.0F, (WINDOW - phase) / 10F));

        // Worked: height 12 gives 0.5 upward speed.
        double vmax = height / 24.0;
        int puffs = Math.max(2, Math.round(9 * power));
        for (int i = 0; i < puffs; i++) {
            double v = vmax * (0.55 + 0.45 * random.nextDouble());
            // With a count of 0, the three offsets act as a velocity, so each puff rises at v.
            level.sendParticles(ParticleTypes.CLOUD, x + (random.nextDouble() - 0.5) * 0.7, sy,
                    z + (random.nextDouble() - 0.5) * 0.7, 0, (random.nextDouble() - 0.5) * 0.03, v,
                    (random.nextDouble() - 0.5) * 0.03, 1.0);
        }
        // Head smoke + steam cap + boiling collar + bubble base.
        level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, x, sy + 0.3, z, 2, 0.25, 0.1, 0.25, 0.02);
        level.sendParticles(ParticleTypes.POOF, x, sy + 0.5, z, 2, 0.3, 0.3, 0.3, 0.06);
        level.sendParticles(ParticleTypes.SPLASH, x, sy, z, 14, 0.4, 0.2, 0.4, 0.5);
        level.sendParticles(ParticleTypes.BUBBLE_COLUMN_UP, x, pos.getY() + 1.0, z, 8, 0.2, 0.3, 0.2, 0.1);
        if (phase % 4 == 0 && height >= 6) {
            level.sendParticles(ParticleTypes.CLOUD, x, sy + height * 0.9, z, 6, 0.9, 0.5, 0.9, 0.03);
        }

        double lift = 0.25 + height * 0.03;
        // The box is two blocks wide and starts above the vent. Worked: depth 5 and height 10 give
        // a column 16 tall.
        AABB jet = new AABB(pos.above())
                .inflate(0.5, 0.0, 0.5)
                .expandTowards(0.0, depth + height, 0.0);
        for (Entity e : level.getEntitiesOfClass(Entity.class, jet)) {
            if (e.isSpectator() || !(e instanceof LivingEntity || e instanceof ItemEntity)) {
                continue;
            }
            e.push(0.0, lift, 0.0);
            // Marks the entity so the server sends its new velocity and a player actually moves.
            e.hurtMarked = true;
            // Reset every two ticks, so riding the jet up and falling back builds no fall damage.
            e.fallDistance = 0.0f;
            // Phases 4, 24 and 44 allow at most three scalds per eruption, and only when a tick
            // lands on them.
            if (e instanceof LivingEntity && phase % 20 == 4) {
                e.hurt(level.damageSources().hotFloor(), SCALD);
            }
        }
        // A two-tick cadence keeps the push steady during the window.
        level.scheduleTick(pos, this, 2);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        double x = pos.getX() + 0.5;
        double z = pos.getZ() + 0.5;
        int depth = waterDepth(level, pos);
        if (depth > 0) {
            for (int i = 0; i < 2; i++) {
                // Client bubbles are spread over at most 10 blocks of the water column.
                double y = pos.getY() + 1.0 + random.nextDouble() * Math.min(depth, 10);
                level.addParticle(ParticleTypes.BUBBLE_COLUMN_UP, x + (random.nextDouble() - 0.5) * 0.6, y,
                        z + (random.nextDouble() - 0.5) * 0.6, 0, 0.3, 0);
            }
        } else {
            if (random.nextInt(2) == 0) {
                level.addParticle(ParticleTypes.CAMPFIRE_SIGNAL_SMOKE, x + (random.nextDouble() - 0.5) * 0.4,
                        pos.getY() + 1.0, z + (random.nextDouble() - 0.5) * 0.4, 0, 0.07, 0);
            }
            if (random.nextInt(4) == 0) {
                level.addParticle(ParticleTypes.CLOUD, x + (random.nextDouble() - 0.5) * 0.5,
                        pos.getY() + 1.1 + random.nextDouble() * 2.0, z + (random.nextDouble() - 0.5) * 0.5,
                        0, 0.08, 0);
            }
        }
    }

}
