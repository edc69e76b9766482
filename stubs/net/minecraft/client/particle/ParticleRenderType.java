// Stand-in for Minecraft's ParticleRenderType (the host is not available here).
package net.minecraft.client.particle;

/** How a particle's sprite is blended (nothing is drawn here). */
public enum ParticleRenderType {
    PARTICLE_SHEET_OPAQUE, PARTICLE_SHEET_TRANSLUCENT
}
