/*
 * Connects three game events to ice logic, acting only on server-side levels. Neighbor
 * notifications run a water-to-brittle-ice check at the notified block and its six neighbors.
 * Detonations pass the explosion's block position and radius to IcicleSystem's shake. Entity block
 * placements ask IcicleSystem to re-check icicles around the placed block.
 */
package dev.jaltavik.newerageolosys.ice;

import dev.jaltavik.newerageolosys.registry.ModIce;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * Game-bus ice events: on neighbor updates, water blocks that touch blue ice are turned
 * into brittle ice; an explosion shakes hanging icicles down, and a block placed near icicles
 * makes them re-check their heat.
 */
public final class IceEvents {
    private IceEvents() {}

    @SubscribeEvent
    public static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
        LevelAccessor level = event.getLevel();
        // Client-side levels are skipped, so block changes are made only on the server copy of the
        // world.
        if (level.isClientSide()) return;
        BlockPos source = event.getPos();
        convertWaterTouchingBlueIce(level, source);
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = source.relative(direction);
            // Neighbors in chunks that are not loaded are skipped instead of being read.
            if (level.hasChunkAt(neighbor)) convertWaterTouchingBlueIce(level, neighbor);
        }
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // BlockPos.containing floors the explosion's double-precision center to a block. The
            // explosion radius becomes the power argument, which sets both the shake radius and
            // the fall odds.
            IcicleSystem.shakeFromExplosion(level, BlockPos.containing(event.getExplosion().center()),
                    event.getExplosion().radius());
        }
    }

    @SubscribeEvent
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel() instanceof ServerLevel level) IcicleSystem.scheduleNearby(level, event.getPos());
    }

    private static void convertWaterTouchingBlueIce(LevelAccessor level, BlockPos pos) {
        if (!level.hasChunkAt(pos)) return;
        BlockState state = level.getBlockState(pos);
        // Both the block and its fluid state must be water; any other block, such as brittle ice
        // that has already been converted, leaves the method at once.
        if (!state.is(Blocks.WATER) || !level.getFluidState(pos).is(FluidTags.WATER)) return;
        for (Direction direction : Direction.values()) {
            BlockPos other = pos.relative(direction);
            if (level.hasChunkAt(other) && level.getBlockState(other).is(Blocks.BLUE_ICE)) {
                // UPDATE_CLIENTS sends the change to players, and UPDATE_NEIGHBORS notifies the
                // surrounding blocks of it.
                level.setBlock(pos, ModIce.BRITTLE_ICE.get().defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
                // One adjacent blue ice block is enough, so the scan stops at the first match.
                return;
            }
        }
    }
}
