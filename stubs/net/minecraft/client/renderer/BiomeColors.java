// Stand-in for Minecraft's BiomeColors (the host is not available here).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.GrassColor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.biome.Biome;

public class BiomeColors {
    /** The grass colour (from climate) of the biomes in the 5 x 5 columns around pos, averaged per channel. */
    public static int getAverageGrassColor(BlockAndTintGetter level, BlockPos pos) {
        if (!(level instanceof LevelReader reader)) return GrassColor.get(0.5, 1.0);
        int r = 0, g = 0, b = 0;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                BlockPos p = pos.offset(dx, 0, dz);
                Biome biome = reader.getBiome(p).value();
                int c = GrassColor.get(biome.getBaseTemperature(), biome.getDownfall());
                r += c >> 16 & 255;
                g += c >> 8 & 255;
                b += c & 255;
            }
        }
        return r / 25 << 16 | g / 25 << 8 | b / 25;
    }
}
