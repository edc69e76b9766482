// Stand-in for Minecraft's DamageSource (the host is not available here).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** What hurt something: a kind (by name) and the entities behind it, if any. */
public record DamageSource(String type, Entity directEntity, Entity causingEntity) {
    public DamageSource(String type) {
        this(type, null, null);
    }

    public Entity getEntity() {
        return causingEntity;
    }
}
