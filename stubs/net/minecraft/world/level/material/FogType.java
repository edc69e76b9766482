// Stand-in for Minecraft's FogType (the host is not available here).
package net.minecraft.world.level.material;

public enum FogType {
    LAVA, WATER, POWDER_SNOW, NONE
}
