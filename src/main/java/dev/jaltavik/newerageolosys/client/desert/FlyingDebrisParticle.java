package dev.jaltavik.newerageolosys.client.desert;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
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
 * Flying debris carried by the sandstorm wind. A weighted random sprite index
 * picks the kind, which also sets size and physics:
 *
 * - Kinds 0..5: tumble through the air, bob up and down, and bounce off the
 *   ground until they randomly despawn.
 * - Kinds 6..7: stay upright with a slight sway, follow the wind more slowly,
 *   make smaller hops and lift over obstacles when stalled.
 */
public class FlyingDebrisParticle extends TextureSheetParticle {
    /** Draw weights per sprite index, in percent. */
    private static final int[] WEIGHTS = {12, 8, 12, 8, 15, 15, 12, 18};
    /**
     * The weights sum to 100 and pick is 0..99, so the loop breaks by index 7. min(k, LAST) caps k
     * in case the weights sum below 100.
     */
    private static final int LAST = 7;

    /**
     * The spawn velocity is kept as the wind velocity that the motion relaxes back toward.
     */
    private final double tx, tz;   // terminal horizontal velocity toward the wind field
    private final float spin;      // tumble rate (rad/tick), signed for variety
    private final float phase;     // random oscillation offset
    private final int kind;        // sprite index (0..5 tumbling, 6..7 upright)
    private final float lift;      // render-only altitude offset

    protected FlyingDebrisParticle(ClientLevel level, double x, double y, double z,
                                   double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z);
        this.tx = xd;
        this.tz = zd;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        // Friction 1.0 means no drag. Horizontal speed changes only through the relaxation in
        // tick() and collisions.
        this.friction = 1.0f;
        this.hasPhysics = true;
        // Lifetime is 150 to 229 ticks.
        this.lifetime = 150 + random.nextInt(80);
        this.alpha = 1.0f;
        this.phase = random.nextFloat() * (float) Math.PI * 2f;
        this.roll = random.nextFloat() * (float) Math.PI * 2f;
        this.oRoll = roll;

        int pick = random.nextInt(100), k = 0, acc = 0;
        for (; k < WEIGHTS.length; k++) {
            acc += WEIGHTS[k];
            if (pick < acc) break;
        }
        this.kind = Math.min(k, LAST);
        // SpriteSet.get(age, max) picks index age × (size − 1) / max. With eight sprites this
        // gives exactly index kind, so the set needs eight entries.
        setSprite(sprites.get(kind, LAST));

        switch (kind) {
            case 6 -> {      // large upright piece
                this.quadSize = 0.55f + random.nextFloat() * 0.20f;
                // The hitbox is narrower and taller than the drawn quad, to match an upright
                // shape.
                setSize(quadSize * 0.7f, quadSize * 1.9f);
                this.gravity = 0.08f;
                this.spin = 0f;                       // sway is set in tick()
                // lift raises only the drawn sprite; see render().
                this.lift = quadSize;
            }
            case 7 -> {      // smaller upright piece
                this.quadSize = 0.30f + random.nextFloat() * 0.10f;
                setSize(quadSize * 0.6f, quadSize * 1.7f);
                this.gravity = 0.07f;
                this.spin = 0f;                       // sway is set in tick()
                this.lift = quadSize;
            }
            case 4, 5 -> {   // larger tumbling pieces
                this.quadSize = 0.30f + random.nextFloat() * 0.25f;
                setSize(0.3f, 0.3f);
                this.gravity = 0.04f;
                this.spin = (random.nextFloat() - 0.5f) * 0.45f;
                this.lift = quadSize * 0.4f;
            }
            default -> { // small tumbling pieces
                this.quadSize = 0.20f + random.nextFloat() * 0.20f;
                this.gravity = 0.04f;
                this.spin = (random.nextFloat() - 0.5f) * 0.55f;
                this.lift = 0f;
            }
        }
        // upright pieces start slightly higher
        setPos(x, y + (kind >= 6 ? 0.1 : 0.0), z);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    public void tick() {
        // The previous roll is kept so rendering can interpolate between ticks.
        oRoll = roll;
        if (kind >= 6) {
            // upright kinds don't tumble, they sway slightly
            roll = (float) Math.sin(age * 0.12 + phase) * (kind == 6 ? 0.12f : 0.20f);
        } else {
            roll += spin;
        }
        // gust envelope: relax toward wind field, wander a little vertically
        float t = age * 0.15f + phase;
        // upright kinds follow the wind more slowly
        xd += (tx - xd) * (kind >= 6 ? 0.04 : 0.08);
        zd += (tz - zd) * (kind >= 6 ? 0.04 : 0.08);
        if (kind < 6) {
            yd += Math.sin(t) * 0.004; // tumbling kinds bob up and down
        }

        super.tick();
        // A particle that the base tick removed gets no further bounce or culling.
        if (removed) return;

        if (onGround) {
            if (kind >= 6) {
                // upright kinds make a small hop
                yd = 0.05 + random.nextFloat() * 0.06;
            } else {
                // tumbling debris bounces back up with a random rebound
                yd = 0.08 + random.nextFloat() * 0.1;
            }
            // each ground contact may end the particle
            if (random.nextInt(kind >= 6 ? 60 : 25) == 0) remove();
        } else if (kind >= 6 && Math.sqrt(xd * xd + zd * zd) < Math.sqrt(tx * tx + tz * tz) * 0.3) {
            // stalled against an obstacle: lift it over
            yd = Math.max(yd, 0.16);
        }

        // remove once far from the camera
        if (age % 20 == 0) {
            Vec3 cam = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
            // The check runs every 20 ticks, and beyond 56 blocks from the camera the particle is
            // removed.
            if (cam.distanceToSqr(x, y, z) > 56.0 * 56.0) remove();
        }
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTicks) {
        if (lift == 0f) {
            super.render(buffer, camera, partialTicks);
            return;
        }
        // raise the sprite above its physics height: render-only, physics stays planted
        double oy = y, oyo = yo;
        // y and yo are shifted by the same amount, so interpolation is unchanged. Both are
        // restored afterwards so collision keeps the real height.
        y += lift;
        yo += lift;
        super.render(buffer, camera, partialTicks);
        y = oy;
        yo = oyo;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        public Provider(SpriteSet sprites) { this.sprites = sprites; }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level,
                                       double x, double y, double z, double xd, double yd, double zd) {
            return new FlyingDebrisParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }
}
