// Stand-in for Minecraft's ParticleStatus option (the host is not available here).
package net.minecraft.client;

public enum ParticleStatus {
    ALL, DECREASED, MINIMAL
}
