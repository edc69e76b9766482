// Stand-in for NeoForge's PlayerInteractEvent (the host is not available here).
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) {
        super(player);
        this.hand = hand;
        this.pos = pos;
    }

    public InteractionHand getHand() { return hand; }
    public BlockPos getPos() { return pos; }
    public Level getLevel() { return getEntity().level(); }

    public ItemStack getItemStack() {
        return getEntity().getItemInHand(hand);
    }

    /** Posted when a player uses a block face; a cancelled use runs neither block nor item. */
    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos) {
            super(player, hand, pos);
        }

        /** What a cancelled use answers; no listener here sets another. */
        public ItemInteractionResult getCancellationResult() { return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION; }
    }
}
