// Stand-in for Minecraft's BoneMealItem (the host is not available here).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;

public class BoneMealItem extends Item {
    public BoneMealItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        if (applyBonemeal(ctx.getItemInHand(), level, pos, ctx.getPlayer())) {
            if (!level.isClientSide) level.levelEvent(1505, pos, 15);
            return InteractionResult.sidedSuccess(level.isClientSide);
        }
        // No underwater growth is tried here; Minecraft's bone meal also grows water plants beside
        // a sturdy face in water.
        return InteractionResult.PASS;
    }

    /** Grows a bonemealable block; uses one item when it could. */
    public static boolean applyBonemeal(ItemStack stack, Level level, BlockPos pos, Player player) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof BonemealableBlock b) || !b.isValidBonemealTarget(level, pos, state)) {
            return false;
        }
        if (level instanceof ServerLevel server) {
            if (b.isBonemealSuccess(level, level.random, pos, state)) b.performBonemeal(server, level.random, pos, state);
            stack.shrink(1);
        }
        return true;
    }
}
