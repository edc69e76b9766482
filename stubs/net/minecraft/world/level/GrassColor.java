// Stand-in for Minecraft's GrassColor (the host is not available here).
package net.minecraft.world.level;

/**
 * Grass colour from climate, without the colour-map image: a blend of a cold colour and, by
 * downfall, a dry and a wet warm colour, weighted by temperature (both clamped to 0..1).
 */
public class GrassColor {
    private static final int COLD = 0x7FB38F, WARM_DRY = 0xBDB25A, WARM_WET = 0x4CC23A;

    public static int get(double temperature, double downfall) {
        double t = Math.max(0, Math.min(1, temperature)), d = Math.max(0, Math.min(1, downfall));
        int c = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            double warm = (WARM_DRY >> shift & 255) * (1 - d) + (WARM_WET >> shift & 255) * d;
            c |= (int) Math.round((COLD >> shift & 255) * (1 - t) + warm * t) << shift;
        }
        return c;
    }
}
