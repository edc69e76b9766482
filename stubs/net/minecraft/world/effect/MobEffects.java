// Stand-in for Minecraft's MobEffects (the host is not available here).
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/** The vanilla effects the project names. */
public final class MobEffects {
    private MobEffects() {}

    private static final Registry<MobEffect> REGISTRY = Registry.root(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("mob_effect")));

    /**
     * Effects made through plain do nothing here; in Minecraft speed, slowness, strength, weakness
     * and luck change attributes, and hunger adds exhaustion each tick.
     */
    public static final Holder<MobEffect> MOVEMENT_SPEED = plain("speed", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = plain("slowness", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> DAMAGE_BOOST = plain("strength", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> CONFUSION = plain("nausea", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> FIRE_RESISTANCE = plain("fire_resistance", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> WATER_BREATHING = plain("water_breathing", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> NIGHT_VISION = plain("night_vision", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> HUNGER = plain("hunger", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> WEAKNESS = plain("weakness", MobEffectCategory.HARMFUL);
    public static final Holder<MobEffect> GLOWING = plain("glowing", MobEffectCategory.NEUTRAL);
    public static final Holder<MobEffect> LUCK = plain("luck", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> SLOW_FALLING = plain("slow_falling", MobEffectCategory.BENEFICIAL);
    public static final Holder<MobEffect> DOLPHINS_GRACE = plain("dolphins_grace", MobEffectCategory.BENEFICIAL);
    /** Heals one point every 50 ticks, halved per amplifier level. */
    public static final Holder<MobEffect> REGENERATION = register("regeneration", new MobEffect(MobEffectCategory.BENEFICIAL, 0xCD5CAB) {
        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            int interval = 50 >> amplifier;
            return interval <= 0 || duration % interval == 0;
        }

        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            if (entity.getHealth() < entity.getMaxHealth()) entity.heal(1.0F);
            return true;
        }
    });
    /** Hurts one point every 25 ticks, halved per amplifier level, but never below half a heart. */
    public static final Holder<MobEffect> POISON = register("poison", new MobEffect(MobEffectCategory.HARMFUL, 0x87A363) {
        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            int interval = 25 >> amplifier;
            return interval <= 0 || duration % interval == 0;
        }

        @Override
        public boolean applyEffectTick(LivingEntity entity, int amplifier) {
            if (entity.getHealth() > 1.0F) entity.hurt(entity.damageSources().magic(), 1.0F);
            return true;
        }
    });

    /**
     * Each effect from plain gets colour 0 here, while Minecraft gives every vanilla effect its
     * own colour.
     */
    private static Holder<MobEffect> plain(String name, MobEffectCategory category) {
        return register(name, new MobEffect(category, 0));
    }

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return REGISTRY.wrapAsHolder(Registry.register(REGISTRY, name, effect));
    }
}
