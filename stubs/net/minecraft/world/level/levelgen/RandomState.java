// Stand-in for Minecraft's RandomState (the host is not available here).
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.synth.SimplexNoise;

/** The noises of one world seed: terrain height, caves and climate. */
public class RandomState {
    private final SimplexNoise continent, hills, detail, temperature, humidity, cave;
    private final int seaLevel;
    private final Climate.Sampler sampler = new Climate.Sampler(this);

    public RandomState(long seed, int seaLevel) {
        RandomSource r = RandomSource.create(seed);
        continent = new SimplexNoise(r);
        hills = new SimplexNoise(r);
        detail = new SimplexNoise(r);
        temperature = new SimplexNoise(r);
        humidity = new SimplexNoise(r);
        cave = new SimplexNoise(r);
        this.seaLevel = seaLevel;
    }

    public Climate.Sampler sampler() {
        return sampler;
    }

    /** The y of the topmost solid block: land and sea from a broad noise, mountains from a second. */
    public int baseHeight(int x, int z) {
        double c = continent.getValue(x / 900.0, z / 900.0) + 0.25;
        double m = Math.max(0, hills.getValue(x / 350.0, z / 350.0) - 0.3);
        double h = seaLevel + c * 28 + (c > 0 ? m * 170 : m * 20) + detail.getValue(x / 48.0, z / 48.0) * 4;
        return (int) Math.floor(h);
    }

    /** Open cave space (pockets of a 3D noise), kept 10 blocks under the ground. */
    public boolean isCave(int x, int y, int z, int ground) {
        return y < ground - 10 && cave.getValue(x / 48.0, y / 24.0, z / 48.0) > 0.7;
    }

    public double temperature(int x, int z) {
        return temperature.getValue(x / 1400.0, z / 1400.0);
    }

    public double humidity(int x, int z) {
        return humidity.getValue(x / 1100.0, z / 1100.0);
    }
}
