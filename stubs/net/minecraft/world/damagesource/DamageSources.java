// Stand-in for Minecraft's DamageSources (the host is not available here).
package net.minecraft.world.damagesource;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;

/** The damage sources a level hands out (damage kinds are plain names here, not registry entries). */
public class DamageSources {
    public DamageSources(RegistryAccess registries) {
    }

    public DamageSource drown() {
        return new DamageSource("drown");
    }

    public DamageSource fall() {
        return new DamageSource("fall");
    }

    public DamageSource hotFloor() {
        return new DamageSource("hotFloor");
    }

    public DamageSource sweetBerryBush() {
        return new DamageSource("sweetBerryBush");
    }

    public DamageSource onFire() {
        return new DamageSource("onFire");
    }

    public DamageSource magic() {
        return new DamageSource("magic");
    }

    public DamageSource generic() {
        return new DamageSource("generic");
    }

    public DamageSource fallingBlock(Entity block) {
        return new DamageSource("fallingBlock", block, null);
    }

    public DamageSource thrown(Entity projectile, Entity owner) {
        return new DamageSource("thrown", projectile, owner);
    }
}
