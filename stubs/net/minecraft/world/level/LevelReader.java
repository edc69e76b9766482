// Stand-in for Minecraft's LevelReader (the host is not available here).
package net.minecraft.world.level;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockAndTintGetter {
    ChunkAccess getChunk(int chunkX, int chunkZ);

    boolean hasChunk(int chunkX, int chunkZ);

    boolean isClientSide();

    RegistryAccess registryAccess();

    @Override
    default BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.VOID_AIR.defaultBlockState();
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos);
    }

    default boolean hasChunkAt(BlockPos pos) {
        return hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    default boolean isLoaded(BlockPos pos) {
        return hasChunkAt(pos);
    }

    /** First free y above the column's top block of the given kind. */
    default int getHeight(Heightmap.Types type, int x, int z) {
        return getChunk(x >> 4, z >> 4).getHeight(type, x & 15, z & 15) + 1;
    }

    default Holder<Biome> getBiome(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4).getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2);
    }

    /**
     * Decided here by the motion-blocking heightmap; the game compares sky light with 15, so a
     * block under glass sees the sky there but not here.
     */
    default boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
    }

    /**
     * Light reaching a block: walks outward through blocks that do not occlude, one level lost per
     * step, and takes the best of sky exposure (15) and block light emission found on the way.
     */
    default int getMaxLocalRawBrightness(BlockPos pos) {
        // Sky counts as a full 15 at any time of day, whereas the game takes off the sky darkening
        // from night and weather, and the game's sky light falls straight down without loss, while
        // here every step costs one.
        int best = 0;
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        ArrayDeque<Integer> dist = new ArrayDeque<>();
        queue.add(pos.immutable());
        dist.add(0);
        seen.add(pos.immutable());
        while (!queue.isEmpty()) {
            BlockPos p = queue.poll();
            int d = dist.poll();
            if (15 - d <= best) break;
            if (!hasChunkAt(p) || isOutsideBuildHeight(p)) continue;
            BlockState s = getBlockState(p);
            best = Math.max(best, s.getLightEmission() - d);
            if (d > 0 && s.canOcclude()) continue;
            if (canSeeSky(p)) best = Math.max(best, 15 - d);
            for (Direction dir : Direction.values()) {
                BlockPos n = p.relative(dir);
                if (seen.add(n)) {
                    queue.add(n);
                    dist.add(d + 1);
                }
            }
        }
        return best;
    }
}
