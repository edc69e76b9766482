// Stand-in for Minecraft's ShovelItem (the host is not available here).
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

/** A shovel: the right tool for what shovels mine; used on a block it flattens it (the block says into what). */
public class ShovelItem extends Item {
    public ShovelItem(Properties properties) {
        super(properties);
    }

    @Override
    public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
        net.minecraft.world.level.Level level = context.getLevel();
        BlockState state = level.getBlockState(context.getClickedPos());
        BlockState flat = state.getBlock().getToolModifiedState(state, context,
                net.neoforged.neoforge.common.ItemAbilities.SHOVEL_FLATTEN, false);
        if (flat == null) return net.minecraft.world.InteractionResult.PASS;
        if (!level.isClientSide) {
            level.setBlock(context.getClickedPos(), flat, 11);
            if (context.getPlayer() != null) {
                context.getItemInHand().hurtAndBreak(1, context.getPlayer(),
                        net.minecraft.world.entity.LivingEntity.getSlotForHand(context.getHand()));
            }
        }
        return net.minecraft.world.InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return state.is(BlockTags.MINEABLE_WITH_SHOVEL);
    }
}
