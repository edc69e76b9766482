// Stand-in for Minecraft's ThrowableProjectile (the host is not available here).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A thrown thing: each tick it flies along its motion (with gravity) and hits the first block or entity on the way. */
public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
        setOwner(shooter);
    }

    @Override
    public double getGravity() {
        return 0.03;
    }

    @Override
    protected void baseTick() {
        xo = getX();
        yo = getY();
        zo = getZ();
        tickCount++;
        Vec3 from = position();
        Vec3 to = from.add(getDeltaMovement());
        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) to = hit.getLocation();
        EntityHitResult e = findHitEntity(from, to);
        if (e != null) hit = e;
        if (hit.getType() != HitResult.Type.MISS) onHit(hit);
        if (isRemoved()) return;
        setPos(to);
        setDeltaMovement(getDeltaMovement().scale(isInWater() ? 0.8 : 0.99).add(0.0, -getGravity(), 0.0));
        checkInsideBlocks();
    }

    private EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        Entity best = null;
        double bestDist = Double.MAX_VALUE;
        Vec3 d = to.subtract(from);
        for (Entity t : level().getEntitiesOfClass(Entity.class, getBoundingBox().expandTowards(d).inflate(1.0), this::canHitEntity)) {
            if (t == this) continue;
            var box = t.getBoundingBox().inflate(0.3);
            // Only nine points along the move are tested against each inflated box, so a fast
            // projectile can pass a small entity between samples; Minecraft clips the whole
            // segment against each box.
            for (int i = 0; i <= 8; i++) {
                Vec3 p = from.add(d.scale(i / 8.0));
                if (box.contains(p)) {
                    double dist = from.distanceToSqr(p);
                    if (dist < bestDist) {
                        bestDist = dist;
                        best = t;
                    }
                    break;
                }
            }
        }
        return best == null ? null : new EntityHitResult(best);
    }
}
