/*
 * Ice with a crack stage from 0 to 3, advanced by scheduled ticks that living entities trigger by
 * stepping on it. stepOn schedules one tick at a time, with a delay drawn from careful stepping,
 * horizontal speed, sprinting and jumping; each tick raises the stage by one, and a tick at stage
 * 3 destroys the block. Since the tick does not reschedule itself, further stepping is needed for
 * each stage, so ice at stage 0 breaks on its fourth tick. A fall of more than 3 blocks onto it
 * destroys it at once.
 */
package dev.jaltavik.newerageolosys.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HalfTransparentBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.Vec3;

/**
 * Thin ice that cracks while living entities walk on it and breaks once the crack
 * stage is at its maximum. Faster movement cracks it sooner, careful steps give
 * more time, and a hard landing breaks it at once.
 */
public final class BrittleIceBlock extends HalfTransparentBlock {

    public static final IntegerProperty CRACK = IntegerProperty.create("crack", 0, 3);
    /**
     * Equals the upper bound of CRACK, the stage at which the next tick breaks the ice.
     */
    private static final int MAX = 3;

    public BrittleIceBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(CRACK, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(CRACK);
    }

    @Override
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
        // Only server-side living entities count, and while a tick is pending nothing is
        // rescheduled, so delays never stack or shorten.
        if (!level.isClientSide && entity instanceof LivingEntity living
                && !level.getBlockTicks().hasScheduledTick(pos, this)) {
            double speed = entity.getDeltaMovement().horizontalDistance();
            int delay;
            if (living.isSteppingCarefully()) {
                delay = 45;
            } else {
                // Faster means sooner: speed 0.1 gives 22 - 7 = 15 ticks, speed 0.3 gives 1 raised
                // to 3, and standing still gives 22 capped at 20.
                delay = Mth.clamp((int) Math.round(22 - speed * 70.0), 3, 20);
                // Sprinting takes 2 more ticks off but never below 2, so 3 becomes 2.
                if (living.isSprinting()) delay = Math.max(2, delay - 2);
            }
            // Upward speed above 0.16 halves the delay with a floor of 2, so 15 becomes 7; careful
            // stepping keeps its full 45.
            if (entity.getDeltaMovement().y > 0.16 && !living.isSteppingCarefully()) {
                delay = Math.max(2, delay / 2);
            }
            level.scheduleTick(pos, this, delay);
        }
        super.stepOn(level, pos, state, entity);
    }

    /** Landing on it from height is an impact, not a slow step. */
    @Override
    public void fallOn(Level level, BlockState state, BlockPos pos, Entity entity, float fallDistance) {
        // Only falls of more than 3 blocks break it; destroyBlock with false gives no drops.
        if (!level.isClientSide && fallDistance > 3.0F) {
            level.destroyBlock(pos, false);
            entity.resetFallDistance();
            Vec3 v = entity.getDeltaMovement();
            // Downward speed is forced to at least 0.08 so the entity moves into the now-empty
            // space.
            entity.setDeltaMovement(v.x, Math.min(v.y, -0.08), v.z);
            // the entity keeps falling through the broken ice
            entity.setOnGround(false);
            level.playSound(null, pos, SoundEvents.GLASS_BREAK, SoundSource.BLOCKS, 1.0f, 0.65f);
        } else {
            super.fallOn(level, state, pos, entity, fallDistance);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int crack = state.getValue(CRACK);
        // The stage is checked before raising it, so stage 3 means this tick breaks the block.
        if (crack >= MAX) {
            level.destroyBlock(pos, false);
            level.playSound(null, pos, SoundEvents.GLASS_BREAK, SoundSource.BLOCKS, 0.9f, 0.7f);
            return;
        }
        // Pitch rises with the stage: 0.6, 0.8, then 1.0.
        level.setBlock(pos, state.setValue(CRACK, crack + 1), Block.UPDATE_ALL);
        level.playSound(null, pos, SoundEvents.GLASS_HIT, SoundSource.BLOCKS, 0.8f, 0.6f + 0.2f * crack);
    }
}
