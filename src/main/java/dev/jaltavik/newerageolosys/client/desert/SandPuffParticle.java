package dev.jaltavik.newerageolosys.client.desert;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * A soft, large, faint sand cloud. No gravity and no collision: it moves with
 * the velocity it was spawned with, grows over its life and fades in and out.
 * Puffs that end up inside a solid block fade out early.
 */
public class SandPuffParticle extends TextureSheetParticle {
    private final float maxAlpha;
    private final float startSize, endSize;
    private final float spin;

    protected SandPuffParticle(ClientLevel level, double x, double y, double z,
                               double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z);
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        this.gravity = 0f;
        // Friction 1.0 means no drag, so the puff never slows.
        this.friction = 1.0f;   // wind drives it entirely
        this.hasPhysics = false; // no collision; see the block check in tick()
        // Lifetime is 55 to 94 ticks.
        this.lifetime = 55 + random.nextInt(40);

        this.startSize = 1.0f + random.nextFloat();        // 1.0..2.0
        // The puff ends 1.6 to 2.4 times its start size.
        this.endSize = startSize * (1.6f + random.nextFloat() * 0.8f);
        this.quadSize = startSize;
        this.maxAlpha = 0.10f + random.nextFloat() * 0.10f; // very low per puff
        // Alpha starts at 0 and is set by the fade in tick().
        this.alpha = 0f;
        this.spin = (random.nextFloat() - 0.5f) * 0.03f;
        this.roll = random.nextFloat() * (float) Math.PI * 2f;
        this.oRoll = roll;

        float shade = 0.86f + random.nextFloat() * 0.14f;
        setColor(shade, shade * 0.92f, shade * 0.78f);
        pickSprite(sprites);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    public void tick() {
        oRoll = roll;
        roll += spin;
        super.tick();
        // inside a solid block: jump to the last few ticks so it fades out quickly
        BlockPos bp = BlockPos.containing(x, y, z);
        // Checking only on even ages halves the block lookups. Any non-empty collision shape
        // counts as solid.
        if (age % 2 == 0 && !level.getBlockState(bp).getCollisionShape(level, bp).isEmpty()) {
            // max never moves age backward and leaves at most 6 ticks of fade.
            age = Math.max(age, lifetime - 6);
        }
        float t = age / (float) lifetime;
        quadSize = startSize + (endSize - startSize) * t;
        // It fades in over the first 20%, stays full until 70%, then fades out over the last 30%.
        // For example, t = 0.85 gives 0.5.
        float fade = t < 0.2f ? t / 0.2f : (t > 0.7f ? (1f - t) / 0.3f : 1f);
        alpha = maxAlpha * Math.max(0f, fade);
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        public Provider(SpriteSet sprites) { this.sprites = sprites; }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z, double xd, double yd, double zd) {
            return new SandPuffParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }
}
