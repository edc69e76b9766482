// Stand-in for NeoForge's ItemEntityPickupEvent (the host is not available here).
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public abstract class ItemEntityPickupEvent extends Event {
    private final Player player;

    protected ItemEntityPickupEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() { return player; }

    /** Posted after a player picked up (part of) an item entity; the stack is as it was before. */
    public static class Post extends ItemEntityPickupEvent {
        private final ItemStack originalStack;

        public Post(Player player, ItemStack originalStack) {
            super(player);
            this.originalStack = originalStack;
        }

        public ItemStack getOriginalStack() { return originalStack; }
    }
}
