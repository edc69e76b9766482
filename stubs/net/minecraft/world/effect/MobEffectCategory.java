// Stand-in for Minecraft's MobEffectCategory (the host is not available here).
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
