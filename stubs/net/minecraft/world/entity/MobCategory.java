// Stand-in for Minecraft's MobCategory (the host is not available here).
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, AXOLOTLS, WATER_CREATURE, MISC
}
