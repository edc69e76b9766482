// Stand-in for Minecraft's FallingBlockEntity (the host is not available here).
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block that falls: it lands where it comes to rest (as its block if the place can be replaced, else as
 * a dropped item when {@link #dropItem}), hurting living things under it when it was set to.
 */
public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.SAND.defaultBlockState();
    public int time;
    public boolean dropItem = true;
    private boolean hurtEntities;
    private float fallDamagePerDistance;
    private int fallDamageMax = 40;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    /** Turns the block at pos into a falling entity (the place keeps only its fluid) and adds it. */
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity e = new FallingBlockEntity(EntityType.FALLING_BLOCK, level);
        e.blockState = state;
        e.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.setBlock(pos, state.getFluidState().createLegacyBlock(), 3);
        level.addFreshEntity(e);
        return e;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setHurtsEntities(float damagePerDistance, int max) {
        hurtEntities = true;
        fallDamagePerDistance = damagePerDistance;
        fallDamageMax = max;
    }

    @Override
    public double getGravity() {
        return 0.04;
    }

    @Override
    protected void baseTick() {
        float fallen = fallDistance;
        super.baseTick();
        time++;
        if (isRemoved()) return;
        if (onGround()) {
            land(fallen);
        } else if (time > 600 || getY() < level().getMinBuildHeight()) {
            if (dropItem && time > 600) spawnAtLocation(blockState.getBlock());
            discard();
        }
    }

    private void land(float fallen) {
        Level level = level();
        BlockPos pos = blockPosition();
        if (hurtEntities) {
            int damage = Math.min((int) Math.floor(Math.ceil(fallen - 1.0F) * fallDamagePerDistance), fallDamageMax);
            if (damage > 0) {
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox())) {
                    e.hurt(damageSources().fallingBlock(this), damage);
                }
            }
        }
        if (level.getBlockState(pos).canBeReplaced()) {
            level.setBlock(pos, blockState, 3);
        } else if (dropItem) {
            spawnAtLocation(blockState.getBlock());
        }
        discard();
    }
}
