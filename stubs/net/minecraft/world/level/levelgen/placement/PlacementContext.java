// Stand-in for Minecraft's PlacementContext (the host is not available here).
package net.minecraft.world.level.levelgen.placement;

import java.util.Optional;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;

/** Where features are being placed, and which placed feature (for the biome check). */
public record PlacementContext(WorldGenLevel getLevel, ChunkGenerator generator, Optional<PlacedFeature> topFeature) {
    public int getMinBuildHeight() {
        return getLevel.getMinBuildHeight();
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        return getLevel.getHeight(type, x, z);
    }
}
