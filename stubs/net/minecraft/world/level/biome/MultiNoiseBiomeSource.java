// Stand-in for Minecraft's MultiNoiseBiomeSource (the host is not available here).
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

/** Overworld biomes by terrain height, temperature and humidity; cave biomes deep under the ground. */
public class MultiNoiseBiomeSource extends BiomeSource {
    private static final int SEA = 63;

    @Override
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        int x = quartX << 2, y = quartY << 2, z = quartZ << 2;
        return Registry.root(Registries.BIOME).getHolderOrThrow(pick(x, y, z, sampler));
    }

    /**
     * Vanilla picks the nearest point of a climate parameter list over six noises; this stub
     * branches on fixed thresholds of terrain height, temperature and humidity.
     */
    private static ResourceKey<Biome> pick(int x, int y, int z, Climate.Sampler s) {
        int h = s.height(x, z);
        double t = s.temperature(x, z), w = s.humidity(x, z);
        if (y < Math.min(h - 16, 0)) {
            if (w > 0.4) return Biomes.LUSH_CAVES;
            if (w < -0.4) return Biomes.DRIPSTONE_CAVES;
        }
        if (h < SEA - 1) {
            if (h < SEA - 20) return Biomes.DEEP_OCEAN;
            return t < -0.45 ? Biomes.FROZEN_OCEAN : t < -0.15 ? Biomes.COLD_OCEAN : t > 0.35 ? Biomes.WARM_OCEAN : Biomes.OCEAN;
        }
        if (h <= SEA + 2) return t < -0.3 ? Biomes.STONY_SHORE : Biomes.BEACH;
        if (h >= 130) return t < 0 ? Biomes.JAGGED_PEAKS : Biomes.STONY_PEAKS;
        if (h >= 100) return w < -0.2 ? Biomes.WINDSWEPT_HILLS : Biomes.MEADOW;
        if (t < -0.45) return Biomes.SNOWY_PLAINS;
        if (t < -0.15) return Biomes.TAIGA;
        if (t > 0.45) return w < -0.25 ? Biomes.DESERT : w < 0 ? Biomes.BADLANDS : w < 0.25 ? Biomes.SAVANNA : Biomes.JUNGLE;
        if (w > 0.45) return t > 0.2 ? Biomes.MANGROVE_SWAMP : Biomes.SWAMP;
        return w > 0.05 ? Biomes.FOREST : Biomes.PLAINS;
    }
}
