/*
 * Frozen soil that random ticks thaw once heat lies within a cube reaching RADIUS blocks in each
 * direction. nearestHeat first runs a cheap palette probe over every chunk section the cube
 * touches, and only if that allows heat scans the 9 by 9 by 9 cube for the closest heat block by
 * Chebyshev distance. isHeat decides what counts as heat. randomTick turns that distance into a
 * thaw chance and replaces the block with dirt, or with grass when nothing solid covers it.
 * animateTick uses the same search to show cloud particles on the client.
 */
package dev.jaltavik.newerageolosys.block;

import dev.jaltavik.newerageolosys.registry.ModThermal;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * Frozen soil that thaws into dirt (or grass, when not covered) once a heat source
 * is within {@link #RADIUS} blocks.
 */
public final class FrozenSoilBlock extends Block {

    /**
     * 4 gives a cube 9 blocks across, 729 positions.
     */
    public static final int RADIUS = 4;

    public FrozenSoilBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    /** Section-index probe before any per-block scan: most chunks hold no heat at all. */
    private static boolean mayHaveHeat(Level level, BlockPos pos) {
        // The arithmetic shift floors toward minus infinity, so negative coordinates land in the
        // right chunk: x = -3 gives (-3 - 4) >> 4 = -1.
        int x0 = (pos.getX() - RADIUS) >> 4, z0 = (pos.getZ() - RADIUS) >> 4;
        int x1 = (pos.getX() + RADIUS) >> 4, z1 = (pos.getZ() + RADIUS) >> 4;
        for (int cx = x0; cx <= x1; cx++) {
            for (int cz = z0; cz <= z1; cz++) {
                // Chunks that are not available give null and are skipped, so heat in them is not
                // seen.
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx, cz);
                if (chunk == null) continue;
                // The Y range is clamped to the build height so the section indices stay inside
                // the chunk.
                int sMin = chunk.getSectionIndex(Math.max(level.getMinBuildHeight(), pos.getY() - RADIUS));
                int sMax = chunk.getSectionIndex(Math.min(level.getMaxBuildHeight() - 1, pos.getY() + RADIUS));
                for (int s = sMin; s <= sMax; s++) {
                    LevelChunkSection section = chunk.getSection(s);
                    // The palette check can answer true for a state no longer present, so true
                    // only means the block scan must run; false rules heat out for that section.
                    if (!section.hasOnlyAir() && section.maybeHas(FrozenSoilBlock::isHeat)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Chebyshev distance to the nearest heat source within reach, -1 if none. */
    public static int nearestHeat(Level level, BlockPos pos) {
        // Gives -1 without any per-block read when no section may hold heat.
        if (!mayHaveHeat(level, pos)) return -1;
        int best = -1;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                    // Chebyshev distance is the largest axis offset: dx 2, dy -3, dz 1 gives 3.
                    int d = Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz)));
                    // Cells no closer than the best found so far are skipped before reading their
                    // block state.
                    if (best >= 0 && d >= best) continue;
                    // A distance of 0 is reported as 1, so a found heat source always lies in 1 to
                    // RADIUS.
                    if (isHeat(level.getBlockState(cursor.set(pos.getX() + dx, pos.getY() + dy,
                            pos.getZ() + dz)))) best = Math.max(1, d);
                }
            }
        }
        return best;
    }

    /**
     * Order matters: ModThermal warmth, then named hot blocks, campfires by their LIT value, other
     * blocks with LIT when lit except redstone ones, torches and lanterns, and last any block with
     * light 14 or more except three cold light sources.
     */
    private static boolean isHeat(BlockState state) {
        if (state.isAir()) return false;
        if (ModThermal.isWarm(state)) return true;
        if (state.is(Blocks.MAGMA_BLOCK) || state.is(Blocks.LAVA)
                || state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE)
                || state.is(Blocks.LAVA_CAULDRON)) {
            return true;
        }
        // A campfire returns here on its LIT value, so an unlit one never reaches the light check.
        if (state.is(BlockTags.CAMPFIRES)) {
            return state.hasProperty(CampfireBlock.LIT) && state.getValue(CampfireBlock.LIT);
        }
        // Blocks such as a lit furnace or candle count; an unlit block with LIT returns false
        // here.
        if (state.hasProperty(BlockStateProperties.LIT)) {
            return state.getValue(BlockStateProperties.LIT)
                    && !state.is(Blocks.REDSTONE_LAMP) && !state.is(Blocks.REDSTONE_ORE)
                    && !state.is(Blocks.DEEPSLATE_REDSTONE_ORE)
                    && !state.is(Blocks.REDSTONE_TORCH) && !state.is(Blocks.REDSTONE_WALL_TORCH);
        }
        if (state.is(Blocks.TORCH) || state.is(Blocks.WALL_TORCH) || state.is(Blocks.LANTERN)
                || state.is(Blocks.SOUL_TORCH) || state.is(Blocks.SOUL_WALL_TORCH)
                || state.is(Blocks.SOUL_LANTERN)) {
            return true;
        }
        // Light 14 or 15, such as glowstone at 15, counts as heat; sea lantern, end rod and
        // shroomlight do not.
        return state.getLightEmission() >= 14 && !state.is(Blocks.SEA_LANTERN)
                && !state.is(Blocks.END_ROD) && !state.is(Blocks.SHROOMLIGHT);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int d = nearestHeat(level, pos);
        // Past this point the thaw chance per random tick is 1 - d/(1+d) * 2/3: two thirds at
        // distance 1 and 7/15 at distance 4.
        if (d < 0) return;
        // closer heat thaws it more often; any heat in reach has at least a one-in-three chance
        if (random.nextInt(1 + d) != 0 && random.nextInt(3) != 0) return;

        BlockPos up = pos.above();
        BlockState above = level.getBlockState(up);
        // Buried means the block above has a sturdy bottom face and is not snow; under snow the
        // soil becomes grass with SNOWY set.
        boolean buried = above.isFaceSturdy(level, up, Direction.DOWN) && !above.is(BlockTags.SNOW);
        BlockState result = buried
                ? Blocks.DIRT.defaultBlockState()
                : Blocks.GRASS_BLOCK.defaultBlockState().setValue(BlockStateProperties.SNOWY, above.is(BlockTags.SNOW));
        level.setBlockAndUpdate(pos, result);

        // Six cloud particles are sent to clients just above the block.
        level.sendParticles(ParticleTypes.CLOUD, pos.getX() + 0.5, pos.getY() + 1.05, pos.getZ() + 0.5,
                6, 0.3, 0.1, 0.3, 0.01);
        level.playSound(null, pos, SoundEvents.GLASS_BREAK, SoundSource.BLOCKS, 0.35f, 1.6f);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // A 1-in-8 chance per animation tick and air directly above are checked before the
        // costlier heat search.
        if (random.nextInt(8) != 0 || !level.getBlockState(pos.above()).isAir()) return;
        if (nearestHeat(level, pos) >= 0) {
            level.addParticle(ParticleTypes.CLOUD, pos.getX() + random.nextDouble(), pos.getY() + 1.02,
                    pos.getZ() + random.nextDouble(), 0.0, 0.03, 0.0);
        }
    }
}
