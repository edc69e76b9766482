// Stand-in for Minecraft's DiggerItem (the host is not available here).
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.ItemAbility;
import org.jetbrains.annotations.Nullable;

/**
 * A tool: the right tool for drops of the blocks in its mineable tag; used on a block, it turns it into
 * what the block gives for the tool's ability (a hoe tills, a shovel flattens), if it has one.
 */
public class DiggerItem extends Item {
    private final TagKey<Block> mineable;
    @Nullable
    private final ItemAbility useAbility;

    public DiggerItem(TagKey<Block> mineable, @Nullable ItemAbility useAbility, Properties properties) {
        super(properties);
        this.mineable = mineable;
        this.useAbility = useAbility;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockState state = level.getBlockState(context.getClickedPos());
        BlockState modified = useAbility == null ? null
                : state.getBlock().getToolModifiedState(state, context, useAbility, false);
        if (modified == null) return InteractionResult.PASS;
        if (!level.isClientSide) {
            level.setBlock(context.getClickedPos(), modified, 11);
            if (context.getPlayer() != null) {
                context.getItemInHand().hurtAndBreak(1, context.getPlayer(), LivingEntity.getSlotForHand(context.getHand()));
            }
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return state.is(mineable);
    }
}
