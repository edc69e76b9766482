package dev.jaltavik.newerageolosys.generator;

import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Terrain slab pass: a surface block with more horizontal neighbours exactly one block higher
 * than lower ones, and no neighbour two or more blocks higher, gets the matching slab from
 * {@link TerrainSlabs#slabFor} on top, so one-block steps in the ground are smoothed. Plants in
 * the way are kept on top of the slab or removed (double plants); grass, podzol and mycelium
 * under a slab become dirt.
 */
public final class TerrainSlabGen {

    private TerrainSlabGen() {}

    private static final int INVALID = Integer.MIN_VALUE;
    /** 16x16 heights plus a one-block skirt for the 4-neighbourhood, indexed [dz+1][dx+1]. */
    private static final int W = 18;

    /** The pass rewrites generated terrain: a failure here is reported once instead of per chunk,
     *  and never propagated. */
    private static boolean warned = false;

    public static void generate(WorldGenLevel level, ChunkAccess chunk) {
        try {
            run(level, chunk);
        } catch (RuntimeException e) {
            if (!warned) {
                warned = true;
                LogUtils.getLogger().warn("[NewEraGeolosys] terrain slab pass failed (reported once): {}", e.toString());
            }
        }
    }

    private static void run(WorldGenLevel level, ChunkAccess chunk) {
        ChunkPos cp = chunk.getPos();
        int ox = cp.getMinBlockX();
        int oz = cp.getMinBlockZ();

        // Surface heights with skirt (coordinates relative to the chunk origin).
        int[] top = new int[W * W];
        Block[] topBlock = new Block[W * W];
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        for (int dz = -1; dz <= 16; dz++) {
            for (int dx = -1; dx <= 16; dx++) {
                int i = (dz + 1) * W + (dx + 1);
                top[i] = INVALID;
                // the four skirt corners are never a 4-neighbour of a chunk column
                if ((dx < 0 || dx > 15) && (dz < 0 || dz > 15)) continue;
                locate(level, ox + dx, oz + dz, mp, top, topBlock, i);
            }
        }

        BlockPos.MutableBlockPos p1 = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos p2 = new BlockPos.MutableBlockPos();
        for (int dz = 0; dz < 16; dz++) {
            for (int dx = 0; dx < 16; dx++) {
                int i = (dz + 1) * W + (dx + 1);
                int y = top[i];
                if (y == INVALID) continue;
                int up = 0;
                int down = 0;
                boolean cliff = false;
                // West, east, north and south neighbours; an INVALID neighbour is ignored.
                for (int k : new int[]{i - 1, i + 1, i - W, i + W}) {
                    int t = top[k];
                    if (t == INVALID) continue;
                    // A neighbour at the same height counts neither up nor down. Neighbours at
                    // y+1, y+1, y and y-1 give up = 2, down = 1, so a slab is placed.
                    if (t == y + 1) {
                        up++;
                    } else if (t > y + 1) {
                        cliff = true;
                    } else if (t < y) {
                        down++;
                    }
                }
                if (cliff || up == 0 || up <= down) continue;
                place(level, ox + dx, y, oz + dz, topBlock[i], mp, p1, p2);
            }
        }
    }

    /** Finds the topmost solid block of this column, scanning at most 28 blocks down from just
     *  above the heightmap. The column is recorded only if that block has a matching slab. */
    private static void locate(WorldGenLevel level, int x, int z, BlockPos.MutableBlockPos mp,
                               int[] top, Block[] topBlock, int i) {
        try {
            int minY = level.getMinBuildHeight();
            // Capped so that the top block stays at or below max-3; the slab at y+1 and the block
            // checked at y+2 then stay inside the build height.
            int y = Math.min(level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z) + 1,
                    level.getMaxBuildHeight() - 3);
            int n = 0;
            // At most 28 passable blocks are skipped; if all of them are, the column stays
            // INVALID.
            while (y > minY && n < 28) {
                BlockState s = level.getBlockState(mp.set(x, y, z));
                if (s.isAir() || passable(s)) {
                    y--;
                    n++;
                    continue;
                }
                // The first non-passable block decides, and the scan does not go further down.
                if (TerrainSlabs.slabFor(s.getBlock()) == null) return; // no slab for this ground
                top[i] = y;
                topBlock[i] = s.getBlock();
                return;
            }
        } catch (RuntimeException e) {
            // no height for this column, never a broken chunk
        }
    }

    private static boolean passable(BlockState s) {
        Block b = s.getBlock();
        // fluids stop the scan
        if (!s.getFluidState().isEmpty()) return false;
        // plants, snow layers, replaceable blocks and bottom slabs are looked through, so the
        // ground underneath is found
        return b instanceof BushBlock || b instanceof SnowLayerBlock || s.is(BlockTags.REPLACEABLE)
                || (b instanceof SlabBlock && s.getValue(SlabBlock.TYPE) == SlabType.BOTTOM);
    }

    private static void place(WorldGenLevel level, int x, int y, int z, Block base, BlockPos.MutableBlockPos mp,
                              BlockPos.MutableBlockPos p1, BlockPos.MutableBlockPos p2) {
        Block slab = TerrainSlabs.slabFor(base);
        if (slab == null) return;

        p1.set(x, y + 1, z);
        p2.set(x, y + 2, z);
        BlockState a1 = level.getBlockState(p1);
        BlockState a2 = level.getBlockState(p2);

        // No slab into or under fluids.
        if (!a1.getFluidState().isEmpty() || !a2.getFluidState().isEmpty()) return;

        // Ground covered by a snow layer is left alone.
        if (a1.getBlock() instanceof SnowLayerBlock) return;

        BlockState plant = null;
        boolean tall = false;
        if (!a1.isAir()) {
            if (a1.getBlock() instanceof DoublePlantBlock) {
                // only a double plant standing with its lower half on the ground is removed
                if (a1.getValue(DoublePlantBlock.HALF) != DoubleBlockHalf.LOWER) return;
                tall = true;
            } else if (a1.getBlock() instanceof BushBlock) {
                plant = a1; // put back on top of the slab
            } else if (!a1.is(BlockTags.REPLACEABLE)) {
                return; // solid or otherwise non-replaceable block
            }
        }

        // the block above the slab must be free as well; for a tall plant it must be its upper half
        if (tall) {
            if (!(a2.getBlock() instanceof DoublePlantBlock)) return;
        } else {
            if (!a2.isAir() && !a2.is(BlockTags.REPLACEABLE) && !(a2.getBlock() instanceof BushBlock)) return;
            // A non-tall case must not place the slab under an upper half, which would leave it
            // with no lower half.
            if (a2.getBlock() instanceof DoublePlantBlock) return; // leftover upper half of a plant
        }

        if (tall) {
            // The upper half is cleared before the lower half is overwritten by the slab.
            level.setBlock(p2, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
        level.setBlock(p1, slab.defaultBlockState(), Block.UPDATE_CLIENTS);
        // the plant moves up onto the slab
        if (plant != null && a2.isAir()) {
            level.setBlock(p2, plant, Block.UPDATE_CLIENTS);
        }
        if (base == Blocks.GRASS_BLOCK || base == Blocks.PODZOL || base == Blocks.MYCELIUM) {
            level.setBlock(mp.set(x, y, z), Blocks.DIRT.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }
}
