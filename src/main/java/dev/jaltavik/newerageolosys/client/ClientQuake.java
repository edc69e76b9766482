/*
 * Shakes the client camera for a timed quake, using static state shared by three entry points.
 * start sets the duration and strength, onTick counts the remaining ticks down, and onCamera adds
 * pitch, yaw and roll offsets while ticks remain. The strength follows a rise, hold and fade
 * envelope over the quake's progress.
 */
package dev.jaltavik.newerageolosys.client;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

public final class ClientQuake {
    private static int total;
    private static int remaining;
    private static float strength;

    private ClientQuake() {}

    /**
     * Duration is forced to at least 1, so the division in onCamera never hits zero. Strength is
     * clamped to 0..1.
     */
    public static void start(int ticks, float s) {
        total = Math.max(1, ticks);
        remaining = total;
        strength = Math.max(0.0F, Math.min(1.0F, s));
    }

    public static void onTick(ClientTickEvent.Post event) {
        // Pausing freezes the countdown, so the quake resumes where it stopped.
        if (remaining > 0 && !Minecraft.getInstance().isPaused()) {
            remaining--;
        }
    }

    /**
     * Rises from 0.18 to 0.43 over the first 22% of progress and then to full by 30%. It holds
     * until 80% and falls linearly to 0 at the end.
     */
    private static float envelope(float t) {
        if (t < 0.22F) {
            return 0.18F + 0.25F * (t / 0.22F);
        }
        if (t < 0.30F) {
            return 0.43F + 0.57F * ((t - 0.22F) / 0.08F);
        }
        if (t < 0.80F) {
            return 1.0F;
        }
        return Math.max(0.0F, 1.0F - (t - 0.80F) / 0.20F);
    }

    public static void onCamera(ViewportEvent.ComputeCameraAngles event) {
        if (remaining <= 0) {
            return;
        }
        float partial = (float) event.getPartialTick();
        // Partial ticks smooth progress between ticks. With total 100, remaining 50 and partial
        // 0.5, t = 1 - 49.5/100 = 0.505, which gives full strength.
        float t = 1.0F - (remaining - partial) / total;
        t = Math.max(0.0F, Math.min(1.0F, t));

        float amp = envelope(t) * strength;
        double time = (total - remaining) + event.getPartialTick();

        // Sums of sines at unrelated frequencies give irregular motion. The offsets are added to
        // the existing angles rather than replacing them.
        float pitch = (float) (Math.sin(time * 2.9) + 0.6 * Math.sin(time * 7.3)) * amp * 1.1F;
        float yaw = (float) (Math.sin(time * 2.3 + 1.7) + 0.5 * Math.sin(time * 6.1)) * amp * 0.9F;
        float roll = (float) Math.sin(time * 3.7 + 0.6) * amp * 1.8F;

        event.setPitch(event.getPitch() + pitch);
        event.setYaw(event.getYaw() + yaw);
        event.setRoll(event.getRoll() + roll);
    }
}
