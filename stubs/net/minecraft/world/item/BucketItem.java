// Stand-in for Minecraft's BucketItem (the host is not available here).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/** A filled bucket: pours its fluid's source block in front of the face looked at. */
public class BucketItem extends Item {
    private final Fluid content;

    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.NONE);
        if (hit.getType() != HitResult.Type.BLOCK) return InteractionResultHolder.pass(stack);
        BlockPos pos = hit.getBlockPos();
        if (!level.getBlockState(pos).canBeReplaced()) pos = pos.relative(hit.getDirection());
        if (!level.getBlockState(pos).canBeReplaced()) return InteractionResultHolder.fail(stack);
        // The fluid is set as a plain block, with no waterlogging, no evaporation in ultrawarm
        // dimensions and no sound, unlike Minecraft's bucket.
        level.setBlock(pos, content.defaultFluidState().createLegacyBlock(), 11);
        if (player.getAbilities().instabuild) return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        return InteractionResultHolder.sidedSuccess(new ItemStack(Items.BUCKET), level.isClientSide);
    }
}
