// Stand-in for Minecraft's ParticleType (the host is not available here).
package net.minecraft.core.particles;

/** A kind of particle; nothing is drawn here, so the particle limiter flag is not kept. */
public abstract class ParticleType<T extends ParticleOptions> {
    protected ParticleType(boolean overrideLimiter) {
    }
}
