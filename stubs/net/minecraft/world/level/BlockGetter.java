// Stand-in for Minecraft's BlockGetter (the host is not available here).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter extends LevelHeightAccessor {
    BlockState getBlockState(BlockPos pos);

    BlockEntity getBlockEntity(BlockPos pos);

    default FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * The first block along the ray (in 1/16-block steps) whose shape is not empty, or whose fluid
     * the context picks; the face is the one the ray entered through.
     */
    default BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), d = ctx.getTo().subtract(from);
        // Only whole cells are tested, at points sampled every 1/16 block, and a cell counts as
        // hit when its shape is not empty; the game clips each block's actual shape, so here a ray
        // over a bottom slab's empty upper half hits, and the hit point is a sample point rather
        // than on the shape.
        int steps = (int) Math.ceil(d.length() * 16);
        BlockPos last = BlockPos.containing(from);
        for (int i = 0; i <= steps; i++) {
            Vec3 p = steps == 0 ? from : from.add(d.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(p);
            if (i > 0 && pos.equals(last)) continue;
            BlockState s = getBlockState(pos);
            boolean solid = !(ctx.block() == ClipContext.Block.COLLIDER ? s.getCollisionShape(this, pos) : s.getShape(this, pos)).isEmpty();
            if (solid || ctx.fluid().canPick(getFluidState(pos))) {
                Direction face = pos.getX() != last.getX() ? (last.getX() > pos.getX() ? Direction.EAST : Direction.WEST)
                        : pos.getY() != last.getY() ? (last.getY() > pos.getY() ? Direction.UP : Direction.DOWN)
                        : pos.getZ() != last.getZ() ? (last.getZ() > pos.getZ() ? Direction.SOUTH : Direction.NORTH) : Direction.UP;
                return new BlockHitResult(p, face, pos, i == 0);
            }
            last = pos;
        }
        // A miss always reports UP here, where the game reports the direction nearest the reversed
        // ray.
        return BlockHitResult.miss(ctx.getTo(), Direction.UP, BlockPos.containing(ctx.getTo()));
    }
}
