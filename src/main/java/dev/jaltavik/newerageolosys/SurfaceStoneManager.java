package dev.jaltavik.newerageolosys;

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
 * Grows and strips grass and snow cover on this mod's surface stone blocks.
 */
public final class SurfaceStoneManager {

    private SurfaceStoneManager() {
    }

    /**
     * Update one stone-surface block in place: grass and snow cover grow or fade depending on
     * what is above it and on the biome. Called from a surface block's own random tick and from
     * the chunk scans below.
     */
    public static void updateSurface(LevelAccessor level, BlockPos pos, String stoneId, RandomSource random) {
        BlockState above = level.getBlockState(pos.above());
        boolean snowLayerAbove = above.is(Blocks.SNOW) || above.is(Blocks.SNOW_BLOCK);
        // Air or snow above counts as open. A fluid, flowing or source, or any other block covers
        // the stone.
        boolean exposed = above.isAir() || snowLayerAbove;

        BlockState current = level.getBlockState(pos);
        String currentId = ModBlocks.surfaceStoneId(current.getBlock());
        if (currentId == null) currentId = stoneId; // untracked block: take the caller's id
        if (!currentId.equals(stoneId)) return; // stale tick on a mutated block

        SurfaceVariantBlock.Variant currentVariant = variantOf(current.getBlock());

        Map<String, DeferredBlock<Block>> grass = ModBlocks.grassCovered();
        Map<String, DeferredBlock<Block>> snow = ModBlocks.snowCovered();
        Block base = ModBlocks.getStone(stoneId).stone().get();

        if (!exposed) {
            // Covered stone loses its variant with a chance of 1 in 8, while bare stone stays as
            // it is.
            if (currentVariant != null && random.nextInt(8) == 0) {
                level.setBlock(pos, base.defaultBlockState(), Block.UPDATE_ALL);
            }
            return;
        }

        // snow cover melts back to bare stone once no snow lies or falls here
        if (currentVariant == SurfaceVariantBlock.Variant.SNOW) {
            if (random.nextInt(3) == 0 && !snowLayerAbove && !shouldSnowAt(level, pos)) {
                level.setBlock(pos, base.defaultBlockState(), Block.UPDATE_ALL);
            }
            return;
        }
        // grass dies back under snow or in dry or cold biomes
        if (currentVariant == SurfaceVariantBlock.Variant.GRASS) {
            if (random.nextInt(4) == 0 && (snowLayerAbove || !humidAt(level, pos) || shouldSnowAt(level, pos))) {
                level.setBlock(pos, base.defaultBlockState(), Block.UPDATE_ALL);
            }
            return;
        }

        boolean canSnow = snow.containsKey(stoneId);
        boolean canGrass = grass.containsKey(stoneId);

        // A snow layer above turns the stone snowy at once, with no roll.
        if (snowLayerAbove && canSnow) {
            level.setBlock(pos, snow.get(stoneId).get().defaultBlockState(), Block.UPDATE_ALL);
            return;
        }
        // Both rolls are always drawn, and at least one hits with a chance of 7 in 15. Snow then
        // grows with a chance of 1 in 3 and grass with 1 in 5.
        boolean roll3 = random.nextInt(3) == 0;
        boolean roll5 = random.nextInt(5) == 0;
        if (!roll3 && !roll5) return;

        boolean snowy = snowLayerAbove || shouldSnowAt(level, pos);
        // Without a snow variant, a snowy spot falls through to the grass check.
        if (snowy && canSnow) {
            if (roll3) {
                level.setBlock(pos, snow.get(stoneId).get().defaultBlockState(), Block.UPDATE_ALL);
            }
        } else if (canGrass && roll5 && humidAt(level, pos)) {
            level.setBlock(pos, grass.get(stoneId).get().defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    private static boolean shouldSnowAt(LevelAccessor level, BlockPos pos) {
        // The biome snow test is made for the block above.
        return level.getBiome(pos).value().shouldSnow(level, pos.above());
    }

    private static boolean humidAt(LevelAccessor level, BlockPos pos) {
        Biome biome = level.getBiome(pos).value();
        // Needs rain or snow and a base temperature above 0.1.
        return biome.hasPrecipitation() && biome.getBaseTemperature() > 0.1F;
    }

    /** Null when the block is not a surface variant. */
    private static SurfaceVariantBlock.Variant variantOf(Block block) {
        return block instanceof SurfaceVariantBlock v ? v.variant() : null;
    }

    /**
     * Update the topmost tracked surface block of every column in a chunk, using the
     * world-surface heightmap.
     */
    public static void updateChunk(ServerLevel level, int chunkX, int chunkZ, RandomSource random) {
        // ServerLevel is itself a WorldGenLevel, so both overloads share the same scan.
        updateChunk(level, chunkX, chunkZ, random, Heightmap.Types.WORLD_SURFACE);
    }

    /**
     * Same for a chunk during world generation, with the given heightmap.
     */
    public static void updateChunk(WorldGenLevel level, ChunkAccess chunk, RandomSource random,
                                   Heightmap.Types heightmap) {
        updateChunk(level, chunk.getPos().x, chunk.getPos().z, random, heightmap);
    }

    // per column, the first tracked block within 6 blocks below the heightmap top
    private static void updateChunk(WorldGenLevel level, int chunkX, int chunkZ, RandomSource random,
                                   Heightmap.Types heightmap) {
        // The chunk's first block. For example, chunk -2 starts at x = -32.
        int minX = chunkX << 4;
        int minZ = chunkZ << 4;
        for (int x = minX; x < minX + 16; x++) {
            for (int z = minZ; z < minZ + 16; z++) {
                // The heightmap height is one above the top block.
                int y = level.getHeight(heightmap, x, z) - 1;
                // Checks from y down to y - 5, never below the minimum build height. Only the
                // first tracked block in each column is updated.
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
