/*
 * An ice ball projectile that deals DAMAGE to any entity it hits, through the thrown damage source
 * crediting its owner. It removes itself on the server on any hit, whether on a block or an
 * entity. The first constructor serves the entity type's factory; the second launches one from a
 * living thrower.
 */
package dev.jaltavik.newerageolosys.entity;

import dev.jaltavik.newerageolosys.registry.ModIce;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** A thrown ball of ice: it hurts what it hits and shatters on any hit. */
public class IceBall extends ThrowableItemProjectile {
    /** Damage dealt to an entity hit. */
    public static final float DAMAGE = 2.0F;

    public IceBall(EntityType<? extends IceBall> type, Level level) {
        super(type, level);
    }

    public IceBall(Level level, LivingEntity thrower) {
        super(ModIce.ICE_BALL.get(), thrower, level);
    }

    @Override
    protected Item getDefaultItem() {
        return ModIce.ICE_BALL_ITEM.get();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        result.getEntity().hurt(damageSources().thrown(this, getOwner()), DAMAGE);
    }

    @Override
    protected void onHit(HitResult result) {
        super.onHit(result);
        // Only the server discards the ball; the removal then reaches the clients as an ordinary
        // entity removal.
        if (!level().isClientSide) discard();
    }
}
