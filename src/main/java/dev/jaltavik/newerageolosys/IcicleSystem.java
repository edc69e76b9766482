/*
 * Drives icicles from nearby heat. heatScore sums heat blocks and bright light in a radius-5
 * sphere, and the score decides whether an icicle drips, melts its tip or is scheduled to fall.
 * Random ticks from IcicleBlock enter through randomTick. Scheduled ticks come back through
 * IcicleBlock.tick into fallIfHeated, which can reschedule itself, so scheduleFall and
 * scheduleIfHeated start a repeating check. Melting removes one tip block and renormalizes the
 * column with IcicleBlock.normalizeChain, and dripping can fill a cauldron below. Explosions shake
 * hanging icicles loose, and two predicates classify cold biomes and snow or ice blocks.
 */
package dev.jaltavik.newerageolosys;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.neoforged.neoforge.common.Tags;

public final class IcicleSystem {
    /**
     * Heat score from which fallIfHeated may drop a hanging icicle.
     */
    public static final int FALL_THRESHOLD = 5;
    private static final int HEAT_RADIUS = 5;

    private IcicleSystem() {
    }

    /**
     * These blocks count as heat whatever their light: lava adds 7, the three furnace types 3 and
     * the rest 2. Only the block type is checked, so an unlit furnace still counts.
     */
    private static final Set<Block> DIRECT_HEAT = Set.of(
            Blocks.LAVA, Blocks.FIRE, Blocks.SOUL_FIRE, Blocks.MAGMA_BLOCK,
            Blocks.CAMPFIRE, Blocks.SOUL_CAMPFIRE,
            Blocks.FURNACE, Blocks.BLAST_FURNACE, Blocks.SMOKER,
            Blocks.LANTERN, Blocks.SOUL_LANTERN,
            Blocks.TORCH, Blocks.SOUL_TORCH, Blocks.REDSTONE_TORCH
    );

    /**
     * Sums heat from nearby heat sources and bright light within a sphere; stops early once 14 is reached.
     */
    public static int heatScore(ServerLevel level, BlockPos center) {
        int score = 0;
        int radius = HEAT_RADIUS;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = -radius; y <= radius; y++) {
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    // Keeps only offsets inside the sphere of radius 5, the center block included.
                    if (x * x + y * y + z * z > radius * radius) continue;
                    p.set(center.getX() + x, center.getY() + y, center.getZ() + z);
                    BlockState state = level.getBlockState(p);
                    Block b = state.getBlock();
                    if (DIRECT_HEAT.contains(b)) {
                        score += b == Blocks.LAVA ? 7 : (b == Blocks.FURNACE || b == Blocks.BLAST_FURNACE || b == Blocks.SMOKER ? 3 : 2);
                    } else {
                        // Other blocks count by light emission: 13 or more adds 2, and 8 to 12
                        // adds 1. For example, one lava block and one torch in range give 7+2=9.
                        int emission = state.getLightEmission();
                        if (emission >= 13) score += 2;
                        else if (emission >= 8) score += 1;
                    }
                    // Early exit: a lava block can land on a running total of 13, so any result of
                    // 14 or more, up to 20, only means at least 14.
                    if (score >= 14) return score;
                }
            }
        }
        return score;
    }

    public static void scheduleIfHeated(ServerLevel level, BlockPos center) {
        // The random is seeded from the world seed XOR the packed position, so a position with
        // unchanged surroundings always gets the same delay.
        scheduleIfHeated(level, center, RandomSource.create(level.getSeed() ^ center.asLong()));
    }

    public static void scheduleIfHeated(ServerLevel level, BlockPos center, RandomSource random) {
        int score = heatScore(level, center);
        if (score < 2) return;
        // A score of 5 or more waits 5 to 24 ticks; a score of 2 to 4 waits 30 to 89.
        int delay = score >= 5 ? (5 + random.nextInt(20)) : 30 + random.nextInt(60);
        scheduleFall(level, center, delay);
    }

    /**
     * Every icicle within radius 5 of center schedules its own heat check. Each one computes a
     * full heat score of its own, so the cost grows with the number of icicles.
     */
    public static void scheduleNearby(ServerLevel level, BlockPos center) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = -HEAT_RADIUS; y <= HEAT_RADIUS; y++) {
            for (int x = -HEAT_RADIUS; x <= HEAT_RADIUS; x++) {
                for (int z = -HEAT_RADIUS; z <= HEAT_RADIUS; z++) {
                    if (x * x + y * y + z * z > HEAT_RADIUS * HEAT_RADIUS) continue;
                    p.set(center.getX() + x, center.getY() + y, center.getZ() + z);
                    if (level.getBlockState(p).getBlock() instanceof IcicleBlock) {
                        scheduleIfHeated(level, p.immutable());
                    }
                }
            }
        }
    }

    public static void scheduleFall(ServerLevel level, BlockPos pos, int delay) {
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof IcicleBlock) {
            // The delay is clamped to at least 1 tick, and the tick reaches IcicleBlock.tick,
            // which checks support before heat.
            level.scheduleTick(pos, state.getBlock(), Math.max(1, delay));
        }
    }

    public static void fallIfHeated(ServerLevel level, BlockPos pos, RandomSource random) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof IcicleBlock)) return;
        // Upward icicles return here without rescheduling, so their scheduled checks stop.
        if (state.getValue(IcicleBlock.VERTICAL_DIRECTION) != Direction.DOWN) return;
        int score = heatScore(level, pos);
        if (score >= FALL_THRESHOLD && state.getValue(IcicleBlock.VERTICAL_DIRECTION) == Direction.DOWN) {
            // Fall odds: a score of 5 gives 1 in 3, and any score of 6 or more gives 1 in 2.
            int chance = Math.max(2, 8 - Math.min(score, 6));
            if (random.nextInt(chance) == 0) {
                IcicleBlock.fall(level, pos);
                return;
            }
        }
        // A check that neither dropped nor melted reschedules itself 20 to 59 ticks ahead, even at
        // low heat. A melt does not reschedule from this call.
        if (score >= 2 && random.nextInt(3) == 0) {
            meltOneStage(level, pos, state);
        } else {
            scheduleFall(level, pos, 20 + random.nextInt(40));
        }
    }

    public static void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof IcicleBlock)) return;
        int score = heatScore(level, pos);
        // Any heat at all lets a hanging icicle drip one time in four.
        if (score > 0 && state.getValue(IcicleBlock.VERTICAL_DIRECTION) == Direction.DOWN && random.nextInt(4) == 0) {
            drip(level, pos, random);
        }
        // Strong heat hands a hanging icicle to a fall check within 1 to 15 ticks. Otherwise a
        // score of 2 or more, including any upward icicle, melts one stage one time in six.
        if (score >= 5 && state.getValue(IcicleBlock.VERTICAL_DIRECTION) == Direction.DOWN) {
            scheduleFall(level, pos, 1 + random.nextInt(15));
        } else if (score >= 2 && random.nextInt(6) == 0) {
            meltOneStage(level, pos, state);
        }
    }

    /**
     * Drips, then removes the tip block of the icicle column and renormalizes what remains.
     */
    private static void meltOneStage(ServerLevel level, BlockPos pos, BlockState state) {
        drip(level, pos, level.getRandom());
        if (!(state.getBlock() instanceof IcicleBlock)) return;
        Direction dir = state.getValue(IcicleBlock.VERTICAL_DIRECTION);
        BlockPos.MutableBlockPos tip = pos.mutable();
        // If pos is not itself a TIP, this searches up to 32 blocks ahead along the column for
        // one. TIP_MERGE is not matched, so a merged column or a failed search falls back to
        // removing pos.
        if (state.getValue(IcicleBlock.THICKNESS) != DripstoneThickness.TIP) {
            boolean found = false;
            for (int i = 0; i < 32; i++) {
                tip.move(dir);
                BlockState s = level.getBlockState(tip);
                if (!(s.getBlock() instanceof IcicleBlock) || s.getValue(IcicleBlock.VERTICAL_DIRECTION) != dir) break;
                if (s.getValue(IcicleBlock.THICKNESS) == DripstoneThickness.TIP) {
                    found = true;
                    break;
                }
            }
            if (!found) tip.set(pos);
        }
        BlockState tipState = level.getBlockState(tip);
        if (!(tipState.getBlock() instanceof IcicleBlock)) return;
        Direction back = dir.getOpposite();
        // The block behind the removed one, if it is an icicle, is renormalized below so that it
        // becomes the new tip.
        level.removeBlock(tip, false);
        BlockPos next = tip.relative(back);
        BlockState remaining = level.getBlockState(next);
        if (remaining.getBlock() instanceof IcicleBlock) {
            IcicleBlock.normalizeChain(level, next, dir);
        }
    }

    /**
     * Shows drip particles through air below and fills the first cauldron hit, up to 8 blocks down.
     */
    private static void drip(ServerLevel level, BlockPos pos, RandomSource random) {
        BlockPos p = pos.below();
        // Scans at most 8 blocks down, spawning a particle in air half the time. A full water
        // cauldron or any other non-air block stops the drip with no change.
        for (int i = 0; i < 8; i++) {
            BlockState state = level.getBlockState(p);
            if (state.isAir()) {
                if (random.nextInt(2) == 0) {
                    // Spawns one particle near the top of the air block, with a small vertical
                    // spread and zero speed.
                    level.sendParticles(ParticleTypes.DRIPPING_DRIPSTONE_WATER, p.getX() + 0.5, p.getY() + 0.98, p.getZ() + 0.5, 1, 0, 0.02, 0, 0);
                }
                p = p.below();
            } else if (state.is(Blocks.CAULDRON)) {
                level.setBlockAndUpdate(p, Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 1));
                return;
            } else if (state.is(Blocks.WATER_CAULDRON)) {
                int levelValue = state.getValue(LayeredCauldronBlock.LEVEL);
                if (levelValue < LayeredCauldronBlock.MAX_FILL_LEVEL) {
                    level.setBlockAndUpdate(p, state.setValue(LayeredCauldronBlock.LEVEL, levelValue + 1));
                }
                return;
            } else {
                return;
            }
        }
    }

    public static void shakeFromExplosion(ServerLevel level, BlockPos center, float power) {
        // The radius is ceil(power × 1.5) clamped to 3..12. Power 4 gives 6, power 1 gives 2
        // raised to 3, and power 10 gives 15 cut to 12.
        int radius = Math.min(12, Math.max(3, (int) Math.ceil(power * 1.5F)));
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        int candidates = 0;
        for (int y = -radius; y <= radius; y++) {
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    if (x * x + y * y + z * z > radius * radius) continue;
                    p.set(center.getX() + x, center.getY() + y, center.getZ() + z);
                    BlockState state = level.getBlockState(p);
                    if (state.getBlock() instanceof IcicleBlock && state.getValue(IcicleBlock.VERTICAL_DIRECTION) == Direction.DOWN) {
                        candidates++;
                        // Each hanging icicle drops with 1 in 2 odds at power 4 or more, otherwise
                        // 1 in 4. A drop takes the whole column below that block.
                        int chance = power >= 4.0F ? 2 : 4;
                        if (level.getRandom().nextInt(chance) == 0) {
                            IcicleBlock.fall(level, p.immutable());
                        }
                        // The scan stops after 64 hanging icicles have been rolled, whether or not
                        // they fell, which bounds the work for large blasts.
                        if (candidates >= 64) return;
                    }
                }
            }
        }
    }

    public static boolean isCold(LevelReader level, BlockPos pos) {
        Holder<Biome> biome = level.getBiome(pos);
        // A biome is cold if its base temperature is at most 0.15 or it carries the common snowy
        // or cold biome tag.
        return biome.value().getBaseTemperature() <= 0.15F || biome.is(Tags.Biomes.IS_SNOWY) || biome.is(Tags.Biomes.IS_COLD);
    }

    public static boolean isSnowIce(BlockState state) {
        Block b = state.getBlock();
        // True for exactly five blocks: snow block, ice, packed ice, blue ice and powder snow.
        return b == Blocks.SNOW_BLOCK || b == Blocks.ICE || b == Blocks.PACKED_ICE || b == Blocks.BLUE_ICE || b == Blocks.POWDER_SNOW;
    }
}
