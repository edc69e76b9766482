/*
 * Throws an IceBall when the item is used. The sound plays on both sides, only the server spawns
 * the projectile, and one item leaves the stack on each throw.
 */
package dev.jaltavik.newerageolosys.item;

import dev.jaltavik.newerageolosys.entity.IceBall;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Throws an {@link IceBall}, one item per throw. */
public class IceBallItem extends Item {

    public IceBallItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // A null player means every nearby listener hears it, the thrower included. The pitch lies
        // between about 0.33 and 0.5: a random 0.5 gives 0.4 / (0.2 + 0.8) = 0.4.
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.SNOWBALL_THROW,
                SoundSource.NEUTRAL, 0.5F, 0.4F / (level.getRandom().nextFloat() * 0.4F + 0.8F));
        if (!level.isClientSide) {
            IceBall ball = new IceBall(level, player);
            // The held stack is handed to the projectile as the item it shows.
            ball.setItem(stack);
            // Velocity 1.5 with spread 1.0, aimed along the player's pitch and yaw.
            ball.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, 1.5F, 1.0F);
            level.addFreshEntity(ball);
        }
        stack.consume(1, player);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
