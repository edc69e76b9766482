// Stand-in for Minecraft's BiomeManager (the host is not available here).
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.LevelReader;

/** Biome lookup by block position over a level's stored biomes. */
public class BiomeManager {
    private final LevelReader level;

    public BiomeManager(LevelReader level, long seed) {
        this.level = level;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return level.getBiome(pos);
    }
}
