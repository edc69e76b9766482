/*
 * Places at most one small underground water feature in a rare, hash-selected chunk during world
 * generation. The chunk test and the random source both derive from the seed and chunk
 * coordinates, so a given chunk always gets the same result. generate samples up to 72 cave-floor
 * spots and hands the first hit to one of three builders: a spring pool, a winding stream or a
 * wall seep. The builders share caveFloor, putWater, mineralBlock and inside, and they write
 * straight into the chunk.
 */
package dev.jaltavik.newerageolosys.caves;

import dev.jaltavik.newerageolosys.generator.Geo;
import dev.jaltavik.newerageolosys.registry.ModBlocks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluids;

public final class UndergroundWaterGen {
    /**
     * Only chunks whose mixed hash is divisible by this value go on to place a feature.
     */
    private static final int CHUNK_RARITY = 46;

    private UndergroundWaterGen() {}

    public static void generate(WorldGenLevel level, ChunkAccess chunk, long seed) {
        int cx = chunk.getPos().x;
        int cz = chunk.getPos().z;
        long h = Geo.mix(Geo.hash3D(seed, cx, cz, 9, 43295));
        if (Math.floorMod(h, CHUNK_RARITY) != 0) {
            return;
        }

        // Seeding from the same hash makes every later choice repeat for the same seed and chunk.
        RandomSource rng = RandomSource.create(h ^ 0x57415445524CL);
        // The floor never drops below -52 and stays 12 blocks above the build minimum. With
        // minimum 0 it is 12; with minimum -64 it is -52.
        int floor = Math.max(chunk.getMinBuildHeight() + 12, -52);

        for (int attempt = 0; attempt < 72; attempt++) {
            // lx and lz fall in 3..12, which leaves a 3-block margin so builders reaching 2 blocks
            // out from the centre stay in this chunk.
            int lx = 3 + rng.nextInt(10);
            int lz = 3 + rng.nextInt(10);
            int surface = chunk.getHeight(Heightmap.Types.WORLD_SURFACE_WG, lx, lz);
            // Keeps the spot at least 22 blocks below the surface and never above y 56. When the
            // surface is at 70, top is 48.
            int top = Math.min(56, surface - 22);
            if (top <= floor) {
                continue;
            }
            // Picks y uniformly in [floor, top], both ends included.
            int y = floor + rng.nextInt(top - floor + 1);
            BlockPos pos = new BlockPos((cx << 4) + lx, y, (cz << 4) + lz);
            if (!caveFloor(chunk, pos)) {
                continue;
            }

            int pick = rng.nextInt(3);
            if (pick == 0) {
                mineralSpring(level, chunk, pos, rng);
            } else if (pick == 1) {
                undergroundStream(level, chunk, pos, rng);
            } else {
                wallSeep(level, chunk, pos, rng);
            }
            // Stops after the first spot that takes a feature, so a chunk gets at most one.
            return;
        }
    }

    /**
     * A cave floor means air at pos and one block up, with a solid, non-fluid block below.
     */
    private static boolean caveFloor(ChunkAccess chunk, BlockPos pos) {
        BlockState at = chunk.getBlockState(pos);
        BlockState above = chunk.getBlockState(pos.above());
        BlockState floor = chunk.getBlockState(pos.below());
        return at.isAir()
                && above.isAir()
                && !floor.isAir()
                && floor.getFluidState().isEmpty();
    }

    /**
     * Builds a pool inside a radius-√5 disc of 21 cells. Cells with dx²+dz² ≤ 2 form a 3×3 core
     * and get water. The outer ring has a 62% chance per cell of turning the floor under it into a
     * mineral block. Only cells that pass caveFloor are touched.
     */
    private static void mineralSpring(WorldGenLevel level, ChunkAccess chunk, BlockPos center, RandomSource rng) {
        int water = 0;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                if (dx * dx + dz * dz > 5) {
                    continue;
                }
                BlockPos floorPos = center.offset(dx, 0, dz);
                if (!caveFloor(chunk, floorPos)) {
                    continue;
                }
                if (dx * dx + dz * dz <= 2) {
                    putWater(level, chunk, floorPos);
                    water++;
                } else if (rng.nextFloat() < 0.62F) {
                    chunk.setBlockState(floorPos.below(), mineralBlock(rng), false);
                }
            }
        }
        // If no core cell was a cave floor, the pool is abandoned before the ledges and dripstone.
        if (water <= 0) {
            return;
        }

        // At each point 2 blocks out that is air over a solid block, the block underneath becomes
        // mineral.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos ledge = center.relative(dir, 2);
            if (chunk.getBlockState(ledge).isAir() && !chunk.getBlockState(ledge.below()).isAir()) {
                chunk.setBlockState(ledge.below(), mineralBlock(rng), false);
            }
        }
        // A downward dripstone is hung at two above only when there is exactly a two-block air gap
        // under a ceiling, and then on a coin flip.
        if (chunk.getBlockState(center.above()).isAir()
                && chunk.getBlockState(center.above(2)).isAir()
                && !chunk.getBlockState(center.above(3)).isAir()
                && rng.nextBoolean()) {
            chunk.setBlockState(center.above(2), Blocks.POINTED_DRIPSTONE.defaultBlockState()
                    .setValue(PointedDripstoneBlock.TIP_DIRECTION, Direction.DOWN), false);
        }
    }

    /**
     * Walks 4 to 7 steps starting north or east. Each step turns clockwise with chance 1/4,
     * otherwise counter-clockwise with chance 1/5, giving 3/20 overall. The walk stops as soon as
     * it leaves the chunk. Water goes only on cave-floor cells, and each cell's heading at
     * placement is kept in the parallel flow list.
     */
    private static void undergroundStream(WorldGenLevel level, ChunkAccess chunk, BlockPos start, RandomSource rng) {
        Direction dir = rng.nextBoolean() ? Direction.NORTH : Direction.EAST;
        int length = 4 + rng.nextInt(4);
        List<BlockPos> placed = new ArrayList<>();
        List<Direction> flow = new ArrayList<>();

        BlockPos cur = start;
        for (int i = 0; i < length; i++) {
            if (!inside(chunk, cur)) {
                break;
            }
            if (caveFloor(chunk, cur)) {
                putWater(level, chunk, cur);
                placed.add(cur.immutable());
                flow.add(dir);
            }
            if (rng.nextInt(4) == 0) {
                dir = dir.getClockWise();
            } else if (rng.nextInt(5) == 0) {
                dir = dir.getCounterClockWise();
            }
            cur = cur.relative(dir);
        }

        // Banks are the two cells perpendicular to the heading recorded for each water cell. A
        // bank that is still a cave floor has a 42% chance of getting a mineral block under it.
        for (int i = 0; i < placed.size(); i++) {
            BlockPos p = placed.get(i);
            Direction d = flow.get(i);
            for (Direction side : new Direction[] {d.getClockWise(), d.getCounterClockWise()}) {
                BlockPos bed = p.relative(side);
                if (inside(chunk, bed) && caveFloor(chunk, bed) && rng.nextFloat() < 0.42F) {
                    chunk.setBlockState(bed.below(), mineralBlock(rng), false);
                }
            }
        }
    }

    /**
     * Uses the first horizontal neighbour that is solid and not fluid as the wall. With no wall it
     * falls back to a spring pool at the same spot.
     */
    private static void wallSeep(WorldGenLevel level, ChunkAccess chunk, BlockPos mouth, RandomSource rng) {
        Direction wall = null;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos side = mouth.relative(dir);
            BlockState state = chunk.getBlockState(side);
            if (!state.isAir() && state.getFluidState().isEmpty()) {
                wall = dir;
                break;
            }
        }
        if (wall == null) {
            mineralSpring(level, chunk, mouth, rng);
            return;
        }

        BlockPos source = mouth.above();
        // The drip source above the mouth is filled only if it is air and backed by solid rock in
        // the wall direction.
        if (chunk.getBlockState(source).isAir() && !chunk.getBlockState(source.relative(wall)).isAir()) {
            putWater(level, chunk, source);
        }
        putWater(level, chunk, mouth);

        BlockPos out = mouth.relative(wall.getOpposite());
        if (caveFloor(chunk, out)) {
            putWater(level, chunk, out);
        }
        // The cell one lower, beyond the outflow, also gets water when it is air over solid
        // ground, which lets the seep spill down a step.
        BlockPos lower = out.below();
        if (chunk.getBlockState(lower).isAir() && !chunk.getBlockState(lower.below()).isAir()) {
            putWater(level, chunk, lower);
        }

        BlockPos wallPos = mouth.relative(wall);
        BlockState wallState = chunk.getBlockState(wallPos);
        // The wall block is replaced with mineral, with 65% chance, only when it is in this chunk
        // and ModBlocks.rockIdAnyVariant returns non-null for its block.
        if (inside(chunk, wallPos)
                && ModBlocks.rockIdAnyVariant(wallState.getBlock()) != null
                && rng.nextFloat() < 0.65F) {
            chunk.setBlockState(wallPos, mineralBlock(rng), false);
        }
    }

    /**
     * Writes water only into air within this chunk's limits and never replaces a block. The tick
     * scheduled one tick later lets the placed water start flowing.
     */
    private static void putWater(WorldGenLevel level, ChunkAccess chunk, BlockPos pos) {
        if (!inside(chunk, pos) || !chunk.getBlockState(pos).isAir()) {
            return;
        }
        chunk.setBlockState(pos, Blocks.WATER.defaultBlockState(), false);
        level.scheduleTick(pos, Fluids.WATER, 1);
    }

    /**
     * From n in 0..9, 0-1 give calcite (20%), 2-4 the tuffa family (30%) and 5-9 travertine (50%).
     * A missing family falls back to vanilla tuff.
     */
    private static BlockState mineralBlock(RandomSource rng) {
        int n = rng.nextInt(10);
        if (n < 2) {
            return Blocks.CALCITE.defaultBlockState();
        }
        ModBlocks.StoneFamily family = ModBlocks.getStone(n < 5 ? "tuffa" : "travertine");
        return family != null ? family.stone().get().defaultBlockState() : Blocks.TUFF.defaultBlockState();
    }

    /**
     * True only for this chunk's column, with y strictly more than 2 inside the build limits. With
     * limits -64 and 320 that is y -61..317.
     */
    private static boolean inside(ChunkAccess chunk, BlockPos pos) {
        return (pos.getX() >> 4) == chunk.getPos().x
                && (pos.getZ() >> 4) == chunk.getPos().z
                && pos.getY() > chunk.getMinBuildHeight() + 2
                && pos.getY() < chunk.getMaxBuildHeight() - 2;
    }
}
