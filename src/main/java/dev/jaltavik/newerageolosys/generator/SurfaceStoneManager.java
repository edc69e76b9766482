package dev.jaltavik.newerageolosys.generator;

import dev.jaltavik.newerageolosys.block.SurfaceVariantBlock;
import dev.jaltavik.newerageolosys.registry.ModBlocks;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * Switches surface stones between their bare, grass-covered and snow-covered variants,
 * depending on what lies above them and on the biome's climate.
 */
public final class SurfaceStoneManager {
    private SurfaceStoneManager() {}

    /**
     * stoneId is the rock whose bare, grass and snow variants are switched. Every write uses flags
     * 3, which notify neighbours and clients.
     */
    public static void updateSurface(LevelAccessor level, BlockPos pos, String stoneId, RandomSource random) {
        BlockState above = level.getBlockState(pos.above());
        // a snow layer or snow block above counts as snowy
        boolean snowLayerAbove = above.is(Blocks.SNOW) || above.is(Blocks.SNOW_BLOCK);
        // A fluid above, flowing or source, counts as covered.
        boolean exposed = above.isAir() || snowLayerAbove;

        BlockState current = level.getBlockState(pos);
        String currentId = ModBlocks.surfaceStoneId(current.getBlock());
        // A block that is not a surface stone is treated as belonging to stoneId.
        if (currentId == null) currentId = stoneId;
        if (!currentId.equals(stoneId)) return; // another rock's block, not our decision
        SurfaceVariantBlock.Variant currentVariant = variantOf(current.getBlock());

        Map<String, DeferredBlock<Block>> grass = ModBlocks.grassCovered();
        Map<String, DeferredBlock<Block>> snow = ModBlocks.snowCovered();
        Block base = ModBlocks.getStone(stoneId).stone().get();

        if (!exposed) {
            // Covered: a grass or snow skin occasionally reverts to bare stone
            if (currentVariant != null && random.nextInt(8) == 0) {
                level.setBlock(pos, base.defaultBlockState(), Block.UPDATE_ALL);
            }
            return;
        }

        // --- Exposed snow-covered block ---------------------------------------
        if (currentVariant == SurfaceVariantBlock.Variant.SNOW) {
            // Melts now and then when there is no snow above and the climate no longer snows
            if (random.nextInt(3) == 0 && !snowLayerAbove && !shouldSnowAt(level, pos)) {
                level.setBlock(pos, base.defaultBlockState(), Block.UPDATE_ALL);
            }
            return;
        }

        // --- Exposed grass-covered block --------------------------------------
        if (currentVariant == SurfaceVariantBlock.Variant.GRASS) {
            if (random.nextInt(4) == 0
                    && (snowLayerAbove || !humidAt(level, pos) || shouldSnowAt(level, pos))) {
                level.setBlock(pos, base.defaultBlockState(), Block.UPDATE_ALL);
            }
            return;
        }

        // --- Exposed stone block ----------------------------------------------
        boolean canSnow = snow.containsKey(stoneId);
        boolean canGrass = grass.containsKey(stoneId);

        if (snowLayerAbove && canSnow) {
            // Snow lies on top: cover the stone immediately
            level.setBlock(pos, snow.get(stoneId).get().defaultBlockState(), Block.UPDATE_ALL);
            return;
        }

        // Both rolls are drawn on every call, whichever branch follows. The chance that neither
        // hits is 2/3 x 4/5 = 8/15, and then nothing changes.
        boolean roll3 = random.nextInt(3) == 0;
        boolean roll5 = random.nextInt(5) == 0;
        if (!roll3 && !roll5) return;

        boolean snowy = snowLayerAbove || shouldSnowAt(level, pos);
        if (snowy && canSnow) {
            // Where snow can settle, only the 1-in-3 roll covers with snow. Grass is never tried
            // then, even if roll5 hit.
            if (roll3) level.setBlock(pos, snow.get(stoneId).get().defaultBlockState(), Block.UPDATE_ALL);
        } else if (canGrass && roll5 && humidAt(level, pos)) {
            level.setBlock(pos, grass.get(stoneId).get().defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    /** Whether the biome would let snow settle on top of this block. */
    private static boolean shouldSnowAt(LevelAccessor level, BlockPos pos) {
        // Tested at the block above, where the snow would settle.
        return level.getBiome(pos).value().shouldSnow(level, pos.above());
    }

    private static boolean humidAt(LevelAccessor level, BlockPos pos) {
        Biome biome = level.getBiome(pos).value();
        // Humid means the biome has precipitation and a base temperature above 0.1. Otherwise
        // grass never grows and an exposed grass skin may revert.
        return biome.hasPrecipitation() && biome.getBaseTemperature() > 0.1f;
    }

    private static SurfaceVariantBlock.Variant variantOf(Block block) {
        return block instanceof SurfaceVariantBlock v ? v.variant() : null;
    }

    /** Updates the topmost surface stone of every column in the chunk, using the
     *  WORLD_SURFACE heightmap. */
    public static void updateChunk(ServerLevel level, int chunkX, int chunkZ, RandomSource random) {
        updateChunk(level, chunkX, chunkZ, random, Heightmap.Types.WORLD_SURFACE);
    }

    /** Updates the topmost surface stone of every column in a generating chunk, using the given
     *  heightmap. */
    public static void updateChunk(WorldGenLevel level, ChunkAccess chunk, RandomSource random,
                                   Heightmap.Types heightmap) {
        updateChunk(level, chunk.getPos().x, chunk.getPos().z, random, heightmap);
    }

    private static void updateChunk(WorldGenLevel level, int chunkX, int chunkZ, RandomSource random,
                                    Heightmap.Types heightmap) {
        int minX = chunkX << 4;
        int minZ = chunkZ << 4;
        for (int x = minX; x < minX + 16; x++) {
            for (int z = minZ; z < minZ + 16; z++) {
                // start at the block below the heightmap and look at most 6 blocks down for a
                // surface stone
                int y = level.getHeight(heightmap, x, z) - 1;
                for (int d = 0; d < 6 && y - d >= level.getMinBuildHeight(); d++) {
                    BlockPos pos = new BlockPos(x, y - d, z);
                    String id = ModBlocks.surfaceStoneId(level.getBlockState(pos).getBlock());
                    if (id != null) {
                        updateSurface(level, pos, id, random);
                        break;
                    }
                }
            }
        }
    }
}
