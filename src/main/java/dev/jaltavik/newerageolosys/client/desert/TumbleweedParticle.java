package dev.jaltavik.newerageolosys.client.desert;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.phys.Vec3;

/**
 * Tumbleweed rolling across the ground with the wind: its roll follows its
 * horizontal speed so it visibly tumbles, it hops on every ground contact and
 * jumps when stalled against an obstacle.
 */
public class TumbleweedParticle extends TextureSheetParticle {
    /**
     * The spawn velocity is the wind velocity that the tumbleweed keeps relaxing toward.
     */
    private final double tx, tz;
    private final float spinScale;

    protected TumbleweedParticle(ClientLevel level, double x, double y, double z,
                                 double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z);
        this.tx = xd;
        this.tz = zd;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        // The base tick lowers vertical speed by 0.04 × gravity each tick, so here by 0.04.
        this.gravity = 1.0f;   // full gravity: it keeps coming back to the ground
        this.friction = 1.0f;
        // collide with terrain so it can roll along the ground and detect ground contact
        this.hasPhysics = true;
        // The fixed lifetime is 240 ticks, unless culled by distance first.
        this.lifetime = 240;
        this.quadSize = 0.30f + random.nextFloat() * 0.18f;
        this.alpha = 1.0f;
        // quadSize 0.3 gives about 1.67 radians of roll per block travelled.
        this.spinScale = 1.0f / (quadSize * 2f); // roughly no slip on flat ground
        this.roll = random.nextFloat() * (float) Math.PI * 2f;
        this.oRoll = roll;
        pickSprite(sprites);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    public void tick() {
        oRoll = roll;
        // onGround is read before super.tick() updates it, so the relaxation rate reflects the
        // previous tick's contact.
        boolean wasOnGround = onGround;
        // relax toward the wind, faster while on the ground
        double k = wasOnGround ? 0.25 : 0.05;
        xd += (tx - xd) * k;
        zd += (tz - zd) * k;

        super.tick();
        if (removed) return;

        // spin tracks horizontal travel: rolling along the ground
        double horiz = Math.sqrt(xd * xd + zd * zd);
        // Speed is measured after the move and collisions, so a blocked tumbleweed stops spinning.
        roll += (float) (horiz * spinScale);

        if (onGround) {
            // hop on each ground contact; harder wind = higher
            double wind = Math.sqrt(tx * tx + tz * tz);
            // With wind speed 0.19 the hop starts between about 0.15 and 0.31.
            yd = 0.10 + random.nextFloat() * 0.16 + wind * 0.25;
        } else if (horiz < Math.sqrt(tx * tx + tz * tz) * 0.25) {
            // stalled against an obstacle: jump over it
            yd = Math.max(yd, 0.22);
        }
        // remove once far from the camera
        if (age % 20 == 0) {
            Vec3 cam = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
            // The check runs every 20 ticks, and beyond 56 blocks from the camera the tumbleweed
            // is removed.
            if (cam.distanceToSqr(x, y, z) > 56.0 * 56.0) remove();
        }
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        public Provider(SpriteSet sprites) { this.sprites = sprites; }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z, double xd, double yd, double zd) {
            return new TumbleweedParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }
}
