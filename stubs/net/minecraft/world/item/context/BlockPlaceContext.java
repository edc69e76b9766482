// Stand-in for Minecraft's BlockPlaceContext (the host is not available here).
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;

/** Placing against a face: into the clicked block when it can be replaced, else next to it. */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext ctx) {
        super(ctx.getLevel(), ctx.getPlayer(), ctx.getHand(), ctx.getItemInHand(), ctx.getHitResult());
        BlockHitResult hit = ctx.getHitResult();
        replaceClicked = getLevel().getBlockState(hit.getBlockPos()).canBeReplaced(this);
        pos = replaceClicked ? hit.getBlockPos() : hit.getBlockPos().relative(hit.getDirection());
    }

    @Override
    public BlockPos getClickedPos() {
        return pos;
    }

    public boolean replacingClickedOnBlock() {
        return replaceClicked;
    }

    public boolean canPlace() {
        return replaceClicked || getLevel().getBlockState(pos).canBeReplaced(this);
    }
}
