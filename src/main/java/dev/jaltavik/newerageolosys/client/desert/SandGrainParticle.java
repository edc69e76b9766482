package dev.jaltavik.newerageolosys.client.desert;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * A single wind-blown grain of sand: small and sand-coloured. It keeps the wind velocity it was
 * spawned with, settles slowly, lands on the ground and fades out over the last quarter of its
 * life.
 */
public class SandGrainParticle extends TextureSheetParticle {

    protected SandGrainParticle(ClientLevel level, double x, double y, double z,
                                double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z);
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        this.gravity = 0.15f;
        // Little drag, so the grain rides the wind.
        this.friction = 0.98f;
        this.hasPhysics = true;
        // Lifetime is 20 to 39 ticks.
        this.lifetime = 20 + random.nextInt(20);
        this.quadSize = 0.04f + random.nextFloat() * 0.04f;
        float shade = 0.80f + random.nextFloat() * 0.20f;
        setColor(shade, shade * 0.86f, shade * 0.62f);
        pickSprite(sprites);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    public void tick() {
        super.tick();
        float t = age / (float) lifetime;
        alpha = t > 0.75f ? Math.max(0f, (1f - t) / 0.25f) : 1f;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        public Provider(SpriteSet sprites) { this.sprites = sprites; }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z, double xd, double yd, double zd) {
            return new SandGrainParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }
}
