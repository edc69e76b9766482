// Stand-in for Minecraft's ParticleOptions (the host is not available here).
package net.minecraft.core.particles;

/** A particle to show: its type and any data it carries. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
