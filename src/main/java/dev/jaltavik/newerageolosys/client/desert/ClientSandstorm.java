package dev.jaltavik.newerageolosys.client.desert;

import com.mojang.blaze3d.shaders.FogShape;

import dev.jaltavik.newerageolosys.desert.DesertParticles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.Tags;

/**
 * Client side of the sandstorm: smooths the synced storm intensity and drives
 * particles, fog distance and fog tint from it.
 *
 * Two drivers: the synced storm intensity with its wind direction, and a slow
 * idle drift in desert and badlands biomes when there is no storm.
 */
public final class ClientSandstorm {
    private ClientSandstorm() {}

    private static final RandomSource RNG = RandomSource.create();

    private static final float SAND_R = 0.80f;
    private static final float SAND_G = 0.66f;
    private static final float SAND_B = 0.43f;

    private static float target;      // last synced storm intensity
    private static float dust;        // local smoothed graphical intensity
    private static int dirX = 1;     // horizontal wind heading (toward)
    private static int dirZ = 0;

    // current graphical dust density (drives particles, fog, tint — all together)
    public static float intensity() { return dust; }

    /**
     * Power is clamped to 0..1 and only the target changes, so dust eases toward it over the next
     * ticks. The direction is masked to two bits, so any int maps to one of the four horizontal
     * directions.
     */
    public static void receive(float power, int dir) {
        target = Mth.clamp(power, 0f, 1f);
        Direction d = Direction.from2DDataValue(dir & 0x3);
        dirX = d.getStepX();
        dirZ = d.getStepZ();
    }

    /**
     * Both values are cleared so the next session starts calm instead of fading out the last
     * storm.
     */
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut e) {
        target = 0f;
        dust = 0f;
    }

    /**
     * Runs each client tick. With no level or player both values drop to 0 at once. While paused,
     * smoothing and spawning both stop.
     */
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null || mc.player == null) {
            dust = 0f;
            target = 0f;
            return;
        }
        if (mc.isPaused()) return;
        // Outside the overworld the synced target is overwritten with 0, so any storm fades out
        // there until the next receive.
        if (level.dimension() != Level.OVERWORLD) target = 0f;

        // smooth graphical intensity: the storm fades in and out
        dust += (target - dust) * 0.04f;
        // Each tick closes 4% of the gap: from 0 toward 1, about 0.96^n of the gap remains, so
        // after about 130 ticks it is under 0.005 and snaps. Without the snap dust would never
        // exactly reach 0.
        if (Math.abs(dust - target) < 0.005f) dust = target;

        // Dust is already smoothed above, so fog and tint still follow the storm with particles
        // set to minimal.
        if (mc.options.particles().get() == ParticleStatus.MINIMAL) return;
        float density = mc.options.particles().get() == ParticleStatus.DECREASED ? 0.5f : 1f;

        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        BlockPos camPos = BlockPos.containing(cam);
        if (dust >= 0.02f) {
            // synced storm
            double perpX = -dirZ, perpZ = dirX;
            // Wind runs from 0.35 at dust 0 to 1.0 at dust 1. perp is the heading turned 90
            // degrees: heading (1,0) gives (0,1).
            float wind = 0.35f + 0.65f * dust;
            spawnSand(level, cam, wind, density, PARTICLE_RADIUS);
            if (dust > 0.10f) spawnFaceSand(level, cam, perpX, perpZ, wind, density);
            spawnDebris(level, cam, perpX, perpZ, wind, density, PARTICLE_RADIUS);
        } else {
            // calm: mild drift in desert and badlands biomes only
            Holder<Biome> biome = level.getBiome(camPos);
            if (!biome.is(Tags.Biomes.IS_DESERT) && !biome.is(Tags.Biomes.IS_BADLANDS)) return;
            // The calm heading turns 0.0002 rad per game tick, about 31,400 ticks per full circle.
            // (ax, az) is the unit heading and (px, pz) is perpendicular to it.
            double a = level.getGameTime() * 0.0002;
            double ax = Math.cos(a), az = Math.sin(a);
            double px = -az, pz = ax;
            float wind = 0.35f;
            spawnDrift(level, cam, ax, az, px, pz, wind, density, PARTICLE_RADIUS);
            // drifting tumbleweed occasionally rolls through the calm dunes
            if (RNG.nextFloat() < 0.012f * density) {
                // With wind 0.35 the tumbleweed speed is 0.12 + 0.07 = 0.19.
                spawnTumbleweed(level, cam, ax, az, px, pz, 0.12 + wind * 0.20, PARTICLE_RADIUS);
            }
        }
    }

    /** Slow ground-hugging drift along a gently wandering heading, out in the dunes. */
    private static void spawnDrift(ClientLevel level, Vec3 cam, double ax, double az,
                                   double px, double pz, float wind, float density, int radius) {
        float expected = (1.5f + wind * 6f) * density;
        // The fractional part becomes the chance of one extra particle: expected 3.6 gives 3, or 4
        // with 60% probability.
        int n = (int) expected + (RNG.nextFloat() < expected - (int) expected ? 1 : 0);
        double speed = 0.10 + wind * 0.30;
        for (int i = 0; i < n; i++) {
            double x = cam.x + (RNG.nextDouble() * 2 - 1) * radius;
            double z = cam.z + (RNG.nextDouble() * 2 - 1) * radius;
            int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(x), Mth.floor(z));
            // Columns whose surface is more than 12 blocks above the camera are skipped, as under
            // a cliff or in a cave.
            if (top > cam.y + 12) continue;
            level.addParticle(DesertParticles.SAND_GRAIN.get(), x, top + 0.1 + RNG.nextDouble() * 1.2, z,
                    ax * speed, 0.01 + RNG.nextDouble() * 0.02, az * speed);
        }
        // an occasional piece of flying debris along the drift
        if (RNG.nextFloat() < 0.04f * density) {
            spawnDebrisAt(level, cam, ax, az, px, pz, 0.14 + wind * 0.25, radius, 0.8f);
        }
    }

    /**
     * Tumbleweed and flying debris during a storm; both become more frequent
     * and faster as the intensity rises.
     */
    private static void spawnDebris(ClientLevel level, Vec3 cam, double perpX, double perpZ,
                                    float wind, float density, int radius) {
        float d = dust;
        double v = 0.14 + wind * 0.30 + d * 0.20;           // storm debris flies faster
        // The chance per tick is 1% when calm and grows with d²: at d = 1 and full density it is
        // 13%.
        if (RNG.nextFloat() < (0.010f + d * d * 0.12f) * density) {
            spawnTumbleweed(level, cam, dirX, dirZ, perpX, perpZ, v, radius);
        }
        // Debris appears only above 0.30. Its chance is 7.5% at d = 0.5 and 30% at d = 1.
        if (d > 0.30f && RNG.nextFloat() < d * d * 0.30f * density) {
            spawnDebrisAt(level, cam, dirX, dirZ, perpX, perpZ, v, radius, d);
        }
    }

    /**
     * One flying debris piece. Most spawn nearby upwind and close to the camera's
     * line; the rest spawn upwind at the edge of the radius, spread across it.
     * Horizontal speed is along the given flight axis.
     */
    private static void spawnDebrisAt(ClientLevel level, Vec3 cam, double ax, double az,
                                      double px, double pz, double v, int radius, float d) {
        boolean near = RNG.nextFloat() < 0.60f;
        // Negative along means upwind, because the axis points where the wind goes. With radius
        // 28, near pieces start 4 to 20.8 blocks upwind within 6 blocks sideways. Far pieces start
        // 28 to 33.6 blocks upwind across the full ±28.
        double along = near ? -(4 + RNG.nextDouble() * radius * 0.6)
                            : -radius * (1.0 + RNG.nextDouble() * 0.2);
        double side = (RNG.nextDouble() * 2 - 1) * (near ? 6.0 : radius);
        double x = cam.x + ax * along + px * side;
        double z = cam.z + az * along + pz * side;
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(x), Mth.floor(z));
        double y = top + 0.5 + RNG.nextDouble() * (1.5 + d * 4.0); // bigger storms throw debris higher
        // Each piece flies at 55% to 100% of v horizontally.
        double vv = v * (0.55 + RNG.nextDouble() * 0.45);
        level.addParticle(DesertParticles.DESERT_DEBRIS.get(), x, y, z,
                ax * vv, 0.02 + RNG.nextDouble() * 0.05, az * vv);
    }

    /** One bouncing tumbleweed rolling across the terrain from upwind. */
    private static void spawnTumbleweed(ClientLevel level, Vec3 cam, double ax, double az,
                                        double px, double pz, double speed, int radius) {
        // The tumbleweed starts 1.1 radii upwind (30.8 blocks at radius 28) and anywhere across
        // the width.
        double along = -radius * 1.1;
        double side = (RNG.nextDouble() * 2 - 1) * radius;
        double x = cam.x + ax * along + px * side;
        double z = cam.z + az * along + pz * side;
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(x), Mth.floor(z));
        level.addParticle(DesertParticles.TUMBLEWEED.get(), x, top + 0.45, z,
                ax * speed, 0.1, az * speed);
    }

    /** Close-in sand hitting the face in a storm. Scales up hard with intensity. */
    private static void spawnFaceSand(ClientLevel level, Vec3 cam, double perpX, double perpZ,
                                      float wind, float density) {
        float d = dust;
        // At d = 1 and full density the expected count is 17. Just above the 0.10 gate it is about
        // 0.44.
        float expected = 14f * d * d * density + 3f * d * density;
        int n = (int) expected + (RNG.nextFloat() < expected - (int) expected ? 1 : 0);
        double speed = 0.35 + wind * 0.45 + d * 0.30;
        for (int i = 0; i < n; i++) {
            // Grains start 1 to 7 blocks upwind and within 5 blocks to each side. Heights are 1.8
            // below to 1.8 above the camera.
            double along = -(1.0 + RNG.nextDouble() * 6.0);
            double side = (RNG.nextDouble() * 2 - 1) * 5.0;
            double x = cam.x + dirX * along + perpX * side;
            double z = cam.z + dirZ * along + perpZ * side;
            double y = cam.y - 1.8 + RNG.nextDouble() * 3.6;
            double v = speed * (0.8 + RNG.nextDouble() * 0.5);
            level.addParticle(DesertParticles.SAND_GRAIN.get(), x, y, z,
                    dirX * v, (RNG.nextDouble() - 0.5) * 0.03, dirZ * v);
        }
    }

    /**
     * Sand grains and puffs spawned over the surface around the camera, blowing
     * with the wind. Count, height and speed grow with the storm intensity.
     */
    private static void spawnSand(ClientLevel level, Vec3 cam, float wind, float density, int radius) {
        float d = dust;
        // Rounded counts: d = 1 gives 48 grains and 5 puffs, d = 0.1 gives 1 grain and no puffs.
        // Near the 0.02 threshold both round to 0.
        int grains = Math.round(40f * d * d * density + 8f * d * density);
        int puffs  = Math.round( 5f * d * d * density);
        // height of the sand layer above the surface: nonlinear so it builds with the storm
        double lowH = 2.5 + d * d * 8.0;
        double speed = 0.12 + wind * 0.32 + d * 0.18;
        for (int i = 0; i < grains + puffs; i++) {
            double x = cam.x + (RNG.nextDouble() * 2 - 1) * radius;
            double z = cam.z + (RNG.nextDouble() * 2 - 1) * radius;
            int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(x), Mth.floor(z));
            if (top > cam.y + 12) continue;            // surface far above the camera: skip
            // Puffs are the last puffs iterations of the loop, after all grains.
            boolean puff = i >= grains;
            double y = top + RNG.nextDouble() * (puff ? lowH * 0.7 : lowH);
            double v = puff ? speed * 0.55 : speed * (0.7 + RNG.nextDouble() * 0.6);
            double lift = puff ? 0.01 : 0.02 + RNG.nextDouble() * 0.04; // grains rise a little with the wind
            level.addParticle(puff ? DesertParticles.SAND_PUFF.get() : DesertParticles.SAND_GRAIN.get(),
                    x, y, z, dirX * v, lift, dirZ * v);
        }
    }

    // horizontal spawn radius around the camera, in blocks
    private static final int PARTICLE_RADIUS = 28;

    /**
     * Pulls terrain fog in while the storm is active, down to a short spherical
     * fog at full intensity. Never pushes the fog further out than vanilla.
     */
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        // Below 0.03 the fog is left entirely to vanilla.
        if (dust < 0.03f) return;
        if (event.getMode() != FogRenderer.FogMode.FOG_TERRAIN) return;
        // underwater/lava must keep their heavy fogs
        if (event.getCamera().getFluidInCamera() != FogType.NONE) return;
        // eased curve: fog closes in quickly as the storm starts
        float f = (float) Math.pow(dust, 0.7);
        // far plane shrinks toward 22 blocks at full intensity
        float targetFar = 22f + (1f - dust) * 70f;
        float far = event.getFarPlaneDistance();
        // min keeps the result at or inside the vanilla far plane. At far 192 and dust 0.5 this
        // gives about 109 far and 16 near. At dust 1 it gives 22 far and 1.1 near.
        float newFar = Math.min(far, Mth.lerp(f, far, targetFar));
        event.setNearPlaneDistance(newFar * (0.05f + 0.25f * (1f - f)));
        event.setFarPlaneDistance(newFar);
        event.setFogShape(FogShape.SPHERE);
        // NeoForge applies changed fog distances and shape only when this event is cancelled.
        event.setCanceled(true);
    }

    /** Blends the fog color toward a sand tint as the storm grows. */
    public static void onFogColor(ViewportEvent.ComputeFogColor event) {
        // This uses the same threshold and curve as the fog distance, so color and distance change
        // together.
        if (dust < 0.03f) return;
        if (event.getCamera().getFluidInCamera() != FogType.NONE) return;
        float f = (float) Math.pow(dust, 0.7);
        // tint brightness follows the vanilla fog brightness, with a floor
        float lum = Mth.clamp((event.getRed() * 0.3f + event.getGreen() * 0.59f + event.getBlue() * 0.11f) * 1.4f + 0.1f,
                0.12f, 1.0f);
        event.setRed(Mth.lerp(f, event.getRed(), SAND_R * lum));
        event.setGreen(Mth.lerp(f, event.getGreen(), SAND_G * lum));
        event.setBlue(Mth.lerp(f, event.getBlue(), SAND_B * lum));
    }
}
