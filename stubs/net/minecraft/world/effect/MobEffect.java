// Stand-in for Minecraft's MobEffect (the host is not available here).
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

/** An effect kind; most only mark the entity, a few act every few ticks. */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() {
        return category;
    }

    public int getColor() {
        return color;
    }

    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return false;
    }

    /** Returns false when the effect should end now. */
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        return true;
    }
}
