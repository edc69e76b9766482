/*
 * Drives icicles from one local heat score, which is the weighted sum of hot blocks and light
 * emitters inside a sphere of radius 5. Random ticks may drip, then book a scheduled tick when the
 * icicle is hot or sometimes melt it. The scheduled tick, handled by fallIfHeated, may drop the
 * icicle, melt its tip or book another check. Block placement and explosions feed in through
 * scheduleNearby and shakeFromExplosion. Two standalone helpers classify cold biomes and vanilla
 * snow or ice blocks.
 */
package dev.jaltavik.newerageolosys.ice;

import dev.jaltavik.newerageolosys.block.IcicleBlock;
import dev.jaltavik.newerageolosys.generator.ChunkProbe;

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

/**
 * Icicle behaviour: icicles near heat drip, melt stage by stage and, when hot enough, fall.
 * Heat comes from a fixed set of hot blocks plus any block emitting light >= 8.
 */
public final class IcicleSystem {
    /**
     * Heat at which a hanging icicle starts rolling to fall. The random-tick and scheduled-tick
     * handlers both use it.
     */
    public static final int FALL_THRESHOLD = 5;
    /** Heat search radius (blocks). */
    private static final int HEAT_RADIUS = 5;

    private IcicleSystem() {}

    /** Blocks that count as direct heat sources. */
    private static final Set<Block> DIRECT_HEAT = Set.of(
            Blocks.LAVA, Blocks.FIRE, Blocks.SOUL_FIRE, Blocks.MAGMA_BLOCK, Blocks.CAMPFIRE,
            Blocks.SOUL_CAMPFIRE, Blocks.FURNACE, Blocks.BLAST_FURNACE, Blocks.SMOKER,
            Blocks.LANTERN, Blocks.SOUL_LANTERN, Blocks.TORCH, Blocks.SOUL_TORCH,
            Blocks.REDSTONE_TORCH);

    /** Heat intensity around a position: 0 = cold, capped early once it reaches 14. */
    public static int heatScore(ServerLevel level, BlockPos pos) {
        // Counts each cell within squared distance 25 of pos, including pos itself. For example,
        // offset (3,4,0) at 25 is inside, and (4,4,0) at 32 is outside.
        int score = 0;
        int r = HEAT_RADIUS;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        ChunkProbe loaded = new ChunkProbe();
        for (int dy = -r; dy <= r; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dy * dy + dz * dz > r * r) continue;
                    cursor.set(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
                    // Cells in chunks that are not available are skipped.
                    if (!loaded.at(level, cursor.getX(), cursor.getZ())) {
                        continue;
                    }
                    BlockState state = level.getBlockState(cursor);
                    Block block = state.getBlock();
                    // A listed heat block scores only its fixed weight, so a torch adds 2 even
                    // though it also emits light. The scan returns as soon as the total reaches
                    // 14, so the result can overshoot: 12 plus a lava block returns 19.
                    if (DIRECT_HEAT.contains(block)) {
                        score += (block == Blocks.LAVA) ? 7
                                : (block == Blocks.FURNACE || block == Blocks.BLAST_FURNACE || block == Blocks.SMOKER) ? 3
                                : 2;
                    } else {
                        int light = state.getLightEmission();
                        if (light >= 13) score += 2;
                        else if (light >= 8) score += 1;
                    }
                    if (score >= 14) return score; // plenty
                }
            }
        }
        return score;
    }

    /** Schedules a fall check if the icicle is heated, with a random seeded from its position. */
    public static void scheduleIfHeated(ServerLevel level, BlockPos pos) {
        // Seeding from the world seed XOR the packed position gives the same delay sequence for
        // the same spot in the same world on every call.
        scheduleIfHeated(level, pos, RandomSource.create(level.getSeed() ^ pos.asLong()));
    }

    /** Schedules a fall check if the icicle is heated; hotter icicles are checked sooner. */
    public static void scheduleIfHeated(ServerLevel level, BlockPos pos, RandomSource rand) {
        int heat = heatScore(level, pos);
        // A heat of 0 or 1, such as a single light emitter of level 8 to 12, schedules nothing.
        if (heat < 2) {
            return;
        }
        // Heat 5 or more waits 5 to 24 ticks; heat 2 to 4 waits 30 to 89 ticks.
        int delay = (heat >= 5) ? (5 + rand.nextInt(20)) : (30 + rand.nextInt(60));
        scheduleFall(level, pos, delay);
    }

    /** Re-checks every icicle within radius 5 of the origin. */
    public static void scheduleNearby(ServerLevel level, BlockPos origin) {
        // Uses the same sphere as heatScore, so every icicle whose heat area contains the origin
        // is re-checked. Each icicle found costs a full heat scan.
        int r = HEAT_RADIUS;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        ChunkProbe loaded = new ChunkProbe();
        for (int dy = -r; dy <= r; dy++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (dx * dx + dy * dy + dz * dz > r * r) continue;
                    cursor.set(origin.getX() + dx, origin.getY() + dy, origin.getZ() + dz);
                    // Cells in chunks that are not available are skipped.
                    if (!loaded.at(level, cursor.getX(), cursor.getZ())) {
                        continue;
                    }
                    if (level.getBlockState(cursor).getBlock() instanceof IcicleBlock) {
                        // An immutable copy is needed because the cursor keeps moving while the
                        // position is used as a seed and stored as a tick target.
                        scheduleIfHeated(level, cursor.immutable());
                    }
                }
            }
        }
    }

    /** Schedules a block tick for this icicle after at least one tick. */
    public static void scheduleFall(ServerLevel level, BlockPos pos, int delay) {
        // The block is read again, so a spot that is no longer an icicle gets no tick. A delay of
        // zero or less becomes one tick.
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof IcicleBlock) {
            level.scheduleTick(pos, state.getBlock(), Math.max(1, delay));
        }
    }

    /** Scheduled-tick handler: a hanging icicle may fall, melt a stage or re-check later. */
    public static void fallIfHeated(ServerLevel level, BlockPos pos, RandomSource rand) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof IcicleBlock)) return;
        // Only downward-hanging icicles react to a scheduled tick; upward ones return with no
        // effect.
        if (state.getValue(IcicleBlock.VERTICAL_DIRECTION) != Direction.DOWN) return;
        int heat = heatScore(level, pos);
        if (heat >= FALL_THRESHOLD && state.getValue(IcicleBlock.VERTICAL_DIRECTION) == Direction.DOWN) {
            // The fall chance grows with heat.
            int chance = Math.max(2, 8 - Math.min(heat, 6));
            // At heat 5 the divisor is 3, giving a one-in-three fall. At 6 or more it is 2, so the
            // chance never exceeds one half.
            if (rand.nextInt(chance) == 0) {
                IcicleBlock.fall(level, pos);
                return;
            }
        }
        // Reached after a failed fall roll or with heat 2 to 4. Melting does not book a new tick,
        // and heat below 2 ends the chain of scheduled checks.
        if (heat >= 2) {
            // Melt one stage, otherwise re-check later.
            if (rand.nextInt(3) == 0) meltOneStage(level, pos, state);
            else scheduleFall(level, pos, 20 + rand.nextInt(40));
        }
    }

    /** Random-tick handler: drip, then a delayed fall or a slow melt depending on heat. */
    public static void randomTick(ServerLevel level, BlockPos pos, RandomSource rand) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof IcicleBlock)) return;
        int heat = heatScore(level, pos);
        // Heat 1 can still drip, but it neither schedules a fall nor melts.
        if (heat <= 0) return; // unheated icicles do nothing
        if (state.getValue(IcicleBlock.VERTICAL_DIRECTION) == Direction.DOWN
                && rand.nextInt(4) == 0) {
            drip(level, pos, rand);
        }
        if (heat >= FALL_THRESHOLD && state.getValue(IcicleBlock.VERTICAL_DIRECTION) == Direction.DOWN) {
            // Upward icicles with heat 5 or more skip this branch and fall through to the slow
            // one-in-six melt.
            scheduleFall(level, pos, 1 + rand.nextInt(15));
        } else if (heat >= 2 && rand.nextInt(6) == 0) {
            meltOneStage(level, pos, state);
        }
    }

    /**
     * Drips using the level's random source. It then removes the tip of the chain: from a non-tip
     * segment it walks in the icicle's direction for up to 32 blocks, looking for a TIP segment
     * pointing the same way.
     */
    private static void meltOneStage(ServerLevel level, BlockPos pos, BlockState state) {
        drip(level, pos, level.getRandom());
        if (!(state.getBlock() instanceof IcicleBlock)) return;
        Direction dir = state.getValue(IcicleBlock.VERTICAL_DIRECTION);
        BlockPos.MutableBlockPos tip = pos.mutable();
        if (state.getValue(IcicleBlock.THICKNESS) != DripstoneThickness.TIP) {
            boolean found = false;
            for (int i = 0; i < 32; i++) {
                tip.move(dir);
                BlockState next = level.getBlockState(tip);
                if (!(next.getBlock() instanceof IcicleBlock)
                        || next.getValue(IcicleBlock.VERTICAL_DIRECTION) != dir) break;
                if (next.getValue(IcicleBlock.THICKNESS) == DripstoneThickness.TIP) {
                    found = true;
                    break;
                }
            }
            // If the chain breaks or no tip is found within 32 blocks, the starting block itself
            // melts.
            if (!found) {
                tip.set(pos);
            }
        }
        BlockState current = level.getBlockState(tip);
        if (!(current.getBlock() instanceof IcicleBlock)) return;
        Direction growDir = dir.getOpposite();
        level.removeBlock(tip, false);
        // Reshape the chain stump now exposed.
        BlockPos exposed = tip.relative(growDir);
        // For a downward icicle with its tip at y 60, growDir is UP and the stump checked is at y
        // 61. Nothing is reshaped when the removed block was the whole icicle.
        BlockState exposedState = level.getBlockState(exposed);
        if (exposedState.getBlock() instanceof IcicleBlock) {
            IcicleBlock.normalizeChain(level, exposed, dir);
        }
    }

    /** One water drop scanning down to a surface, cauldrons fill like dripstone. */
    private static void drip(ServerLevel level, BlockPos tipPos, RandomSource rand) {
        // The drop checks at most 8 cells below the tip. If all of them are air, it vanishes after
        // the particles.
        BlockPos cursor = tipPos.below();
        for (int d = 0; d < 8; d++) {
            BlockState state = level.getBlockState(cursor);
            if (!state.isAir()) {
                if (state.is(Blocks.CAULDRON)) {
                    level.setBlockAndUpdate(cursor, Blocks.WATER_CAULDRON.defaultBlockState()
                            .setValue(LayeredCauldronBlock.LEVEL, 1));
                } else if (state.is(Blocks.WATER_CAULDRON)) {
                    int waterLevel = state.getValue(LayeredCauldronBlock.LEVEL);
                    if (waterLevel < 3) {
                        level.setBlockAndUpdate(cursor,
                                state.setValue(LayeredCauldronBlock.LEVEL, waterLevel + 1));
                    }
                }
                // Any non-air block stops the drop, whether or not it filled a cauldron; a full
                // cauldron at level 3 stays unchanged.
                return;
            }
            if (rand.nextInt(2) == 0) {
                level.sendParticles(ParticleTypes.DRIPPING_DRIPSTONE_WATER,
                        cursor.getX() + 0.5, cursor.getY() + 0.98, cursor.getZ() + 0.5, 1, 0.0, 0.02, 0.0, 0.0);
            }
            cursor = cursor.below();
        }
    }

    /** Explosion shake: hanging icicles within a power-scaled radius may fall. */
    public static void shakeFromExplosion(ServerLevel level, BlockPos center, float power) {
        // The radius is ceil(power × 1.5), clamped to 3..12. Power 1 gives 3, power 4 gives 6, and
        // power 10 gives 12.
        int radius = Math.min(12, Math.max(3, (int) Math.ceil(power * 1.5f)));
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int budget = 64; // at most 64 icicles are examined per explosion
        ChunkProbe loaded = new ChunkProbe();
        // Every hanging icicle found uses budget whether or not it falls, and the scan starts at
        // the lowest layer.
        for (int dy = -radius; dy <= radius && budget > 0; dy++) {
            for (int dx = -radius; dx <= radius && budget > 0; dx++) {
                for (int dz = -radius; dz <= radius && budget > 0; dz++) {
                    if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
                    cursor.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
                    // Cells in chunks that are not available are skipped.
                    if (!loaded.at(level, cursor.getX(), cursor.getZ())) {
                        continue;
                    }
                    BlockState state = level.getBlockState(cursor);
                    if (state.getBlock() instanceof IcicleBlock
                            && state.getValue(IcicleBlock.VERTICAL_DIRECTION) == Direction.DOWN) {
                        budget--;
                        // Power 4 or more drops each icicle with a one-in-two chance; weaker
                        // blasts use one in four.
                        int roll = power >= 4f ? 2 : 4;
                        if (level.getRandom().nextInt(roll) == 0) {
                            IcicleBlock.fall(level, cursor.immutable());
                        }
                    }
                }
            }
        }
    }

    /** Cold biomes: temperature <= 0.15 or tagged snowy/cold. */
    public static boolean isCold(LevelReader level, BlockPos pos) {
        Holder<Biome> biome = level.getBiome(pos);
        // Any one of the three tests is enough to make the biome cold.
        return biome.value().getBaseTemperature() <= 0.15f
                || biome.is(Tags.Biomes.IS_SNOWY)
                || biome.is(Tags.Biomes.IS_COLD);
    }

    /** Vanilla snow and ice blocks. */
    public static boolean isSnowIce(BlockState state) {
        Block block = state.getBlock();
        // Snow layers are not in the list; only these five full blocks count.
        return block == Blocks.SNOW_BLOCK || block == Blocks.ICE
                || block == Blocks.PACKED_ICE || block == Blocks.BLUE_ICE
                || block == Blocks.POWDER_SNOW;
    }
}
