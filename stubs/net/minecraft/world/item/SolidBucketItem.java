// Stand-in for Minecraft's SolidBucketItem (the host is not available here).
package net.minecraft.world.item;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;

/** A bucket holding a block: placing it leaves the empty bucket in the hand. */
public class SolidBucketItem extends BlockItem {
    public SolidBucketItem(Block block, SoundEvent placeSound, Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        InteractionResult r = super.useOn(context);
        Player player = context.getPlayer();
        if (r.consumesAction() && player != null && !player.getAbilities().instabuild) {
            player.setItemInHand(context.getHand(), new ItemStack(Items.BUCKET));
        }
        return r;
    }

}
