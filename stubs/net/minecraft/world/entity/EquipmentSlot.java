// Stand-in for Minecraft's EquipmentSlot (the host is not available here).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND
}
