// Stand-in for Minecraft's SimplexNoise (the host is not available here).
package net.minecraft.world.level.levelgen.synth;

import net.minecraft.util.RandomSource;

/** Simplex gradient noise in 2 and 3 dimensions, values in about [-1, 1], shuffled from a random source. */
public class SimplexNoise {
    private static final int[][] GRAD = {{1, 1, 0}, {-1, 1, 0}, {1, -1, 0}, {-1, -1, 0}, {1, 0, 1}, {-1, 0, 1},
            {1, 0, -1}, {-1, 0, -1}, {0, 1, 1}, {0, -1, 1}, {0, 1, -1}, {0, -1, -1}};
    private static final double F2 = 0.5 * (Math.sqrt(3.0) - 1.0), G2 = (3.0 - Math.sqrt(3.0)) / 6.0;
    private static final double F3 = 1.0 / 3.0, G3 = 1.0 / 6.0;

    private final int[] p = new int[512];
    public final double xo, yo, zo;

    public SimplexNoise(RandomSource random) {
        xo = random.nextDouble() * 256.0;
        yo = random.nextDouble() * 256.0;
        zo = random.nextDouble() * 256.0;
        for (int i = 0; i < 256; i++) p[i] = i;
        for (int i = 0; i < 256; i++) {
            int j = random.nextInt(256 - i) + i;
            int t = p[i];
            p[i] = p[j];
            p[j] = t;
        }
        for (int i = 0; i < 256; i++) p[i + 256] = p[i];
    }

    private int perm(int i) {
        return p[i & 255];
    }

    private static double corner(int g, double x, double y, double z, double falloff) {
        double t = falloff - x * x - y * y - z * z;
        if (t < 0) return 0;
        t *= t;
        int[] v = GRAD[g % 12];
        return t * t * (v[0] * x + v[1] * y + v[2] * z);
    }

    public double getValue(double x, double y) {
        // Unlike Minecraft's SimplexNoise, which samples the given point as it is and leaves xo
        // and yo for callers to add, this stub shifts the point by its own offsets.
        x += xo;
        y += yo;
        double s = (x + y) * F2;
        int i = (int) Math.floor(x + s), j = (int) Math.floor(y + s);
        double t = (i + j) * G2;
        double x0 = x - (i - t), y0 = y - (j - t);
        int i1 = x0 > y0 ? 1 : 0, j1 = 1 - i1;
        double x1 = x0 - i1 + G2, y1 = y0 - j1 + G2, x2 = x0 - 1 + 2 * G2, y2 = y0 - 1 + 2 * G2;
        double n = corner(perm(i + perm(j)), x0, y0, 0, 0.5)
                + corner(perm(i + i1 + perm(j + j1)), x1, y1, 0, 0.5)
                + corner(perm(i + 1 + perm(j + 1)), x2, y2, 0, 0.5);
        return 70.0 * n;
    }

    public double getValue(double x, double y, double z) {
        // As in the 2D case, the stub adds its own offsets here, which Minecraft leaves to
        // callers.
        x += xo;
        y += yo;
        z += zo;
        double s = (x + y + z) * F3;
        int i = (int) Math.floor(x + s), j = (int) Math.floor(y + s), k = (int) Math.floor(z + s);
        double t = (i + j + k) * G3;
        double x0 = x - (i - t), y0 = y - (j - t), z0 = z - (k - t);
        int i1, j1, k1, i2, j2, k2;
        if (x0 >= y0) {
            if (y0 >= z0) { i1 = 1; j1 = 0; k1 = 0; i2 = 1; j2 = 1; k2 = 0; }
            else if (x0 >= z0) { i1 = 1; j1 = 0; k1 = 0; i2 = 1; j2 = 0; k2 = 1; }
            else { i1 = 0; j1 = 0; k1 = 1; i2 = 1; j2 = 0; k2 = 1; }
        } else {
            if (y0 < z0) { i1 = 0; j1 = 0; k1 = 1; i2 = 0; j2 = 1; k2 = 1; }
            else if (x0 < z0) { i1 = 0; j1 = 1; k1 = 0; i2 = 0; j2 = 1; k2 = 1; }
            else { i1 = 0; j1 = 1; k1 = 0; i2 = 1; j2 = 1; k2 = 0; }
        }
        double n = corner(perm(i + perm(j + perm(k))), x0, y0, z0, 0.6)
                + corner(perm(i + i1 + perm(j + j1 + perm(k + k1))), x0 - i1 + G3, y0 - j1 + G3, z0 - k1 + G3, 0.6)
                + corner(perm(i + i2 + perm(j + j2 + perm(k + k2))), x0 - i2 + 2 * G3, y0 - j2 + 2 * G3, z0 - k2 + 2 * G3, 0.6)
                + corner(perm(i + 1 + perm(j + 1 + perm(k + 1))), x0 - 1 + 3 * G3, y0 - 1 + 3 * G3, z0 - 1 + 3 * G3, 0.6);
        return 32.0 * n;
    }
}
