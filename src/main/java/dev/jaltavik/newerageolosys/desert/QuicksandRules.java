package dev.jaltavik.newerageolosys.desert;

import dev.jaltavik.newerageolosys.block.QuicksandBlock;
import dev.jaltavik.newerageolosys.config.GeoConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

/**
 * Shared quicksand physics for living entities. The tunables come from the block's
 * {@link QuicksandBlock.Variant}.
 */
public final class QuicksandRules {
    private QuicksandRules() {}

    /** Whether this living entity should sink at all. */
    public static boolean canSink(LivingEntity e) {
        if (!GeoConfig.quicksandEnabled()) return false;
        // Riding, flying and gravity-free entities are never pulled down.
        if (e.isSpectator() || e.isPassenger() || e.isNoGravity() || e.isFallFlying()) return false;
        if (e instanceof Player p && p.getAbilities().flying) return false;
        if (e instanceof FlyingAnimal || e instanceof AmbientCreature) return false;
        return !e.getType().is(EntityTypeTags.POWDER_SNOW_WALKABLE_MOBS);
    }

    /** Top surface of the column: follows stacked QuicksandBlocks upward (at most 24). */
    private static double surfaceY(Level level, BlockPos pos) {
        BlockPos.MutableBlockPos p = pos.mutable();
        // The loop is capped at 24 steps. For example, quicksand at y=60 with two more blocks
        // stacked above gives a surface of 63.0.
        for (int i = 0; i < 24 && level.getBlockState(p.above()).getBlock() instanceof QuicksandBlock; i++) {
            p.move(Direction.UP);
        }
        return p.getY() + 1.0;
    }

    /** Per-tick physics and breath for an entity inside the block. */
    public static void apply(QuicksandBlock block, BlockState state, Level level, BlockPos pos, LivingEntity e) {
        if (!canSink(e)) return;
        // An entity touching several quicksand blocks is driven once per tick, by the block at its
        // feet only.
        if (!pos.equals(e.blockPosition())) return; // only drive an entity whose feet are in this block

        final QuicksandBlock.Variant v = block.variant();
        final double top = surfaceY(level, pos);
        final Vec3 dm = e.getDeltaMovement();
        final double dx = e.getX() - e.xo, dz = e.getZ() - e.zo;
        // Horizontal distance moved last tick, scaled so 0.04 per tick counts as full effort. For
        // example, moving 0.02 gives 0.5, and 0.04 or more gives 1.
        final double effort = Mth.clamp(Math.sqrt(dx * dx + dz * dz) / 0.04, 0.0, 1.0);

        // Crouching players and all non-players float at a fixed depth; upright players sink,
        // faster the more they move.
        final boolean lying = e.isShiftKeyDown() || !(e instanceof Player);

        double vy;
        final double hMul;
        if (lying) {
            // floatFraction is the share of body height kept below the surface.
            double floatFeet = top - e.getBbHeight() * v.floatFraction();
            // Against a wall, aim just above the surface so the entity can climb out.
            if (e.horizontalCollision) floatFeet = top + 0.1;
            double feet = e.getY();
            // The dead band from -0.02 to +0.05 around the target stops bobbing.
            if (feet < floatFeet - 0.02) vy = v.rise();        // rise until the right depth
            else if (feet > floatFeet + 0.05) vy = -0.02;      // settle back down
            else vy = 0.0;
            hMul = v.hLying();
        } else {
            // For example, sinkBase 0.01, sinkMoveMul 2 and effort 1 give vy of -0.03.
            vy = -v.sinkBase() * (1.0 + v.sinkMoveMul() * effort);
            hMul = v.hUpright();
        }

        // Offset the gravity and drag applied afterwards so the resulting vertical speed is about vy.
        double gravity = e.getAttributeValue(Attributes.GRAVITY);
        // With vy -0.03 and gravity 0.08, this sets 0.0494. After gravity is subtracted and the
        // 0.98 drag applied, the result is about -0.03.
        e.setDeltaMovement(dm.x * hMul, (vy / 0.98) + gravity, dm.z * hMul);
        // Sinking must not build up fall damage.
        e.resetFallDistance();

        // The client only shows particles. Air and damage are handled on the server.
        if (level.isClientSide) {
            if (level.random.nextInt(6) == 0) {
                level.addParticle(new BlockParticleOption(ParticleTypes.BLOCK, state),
                        e.getX(), pos.getY() + 1.0, e.getZ(), 0.0, 0.05, 0.0);
            }
            return;
        }

        // Drowning once the head is submerged in this sand.
        BlockPos eye = BlockPos.containing(e.getEyePosition());
        if (level.getBlockState(eye).getBlock() instanceof QuicksandBlock
                && !e.canBreatheUnderwater()) {
            // Air drops by 5 per tick. Once it runs out (0, -5, -10, -15, -20), damage lands every
            // fourth tick and air resets to 0.
            int air = e.getAirSupply() - 5;
            if (air <= -20) {
                air = 0;
                e.hurt(level.damageSources().drown(), 2.0f);
            }
            e.setAirSupply(air);
        }
    }

    /** Jumping inside quicksand is dampened. */
    @SubscribeEvent
    public static void onJump(LivingEvent.LivingJumpEvent ev) {
        LivingEntity e = ev.getEntity();
        if (!canSink(e)) return;
        if (e.level().getBlockState(e.blockPosition()).getBlock() instanceof QuicksandBlock) {
            // Only 10% of the jump's vertical speed is kept; horizontal speed is unchanged.
            e.setDeltaMovement(e.getDeltaMovement().multiply(1.0, 0.1, 1.0));
        }
    }
}
