// Stand-in for NeoForge's ItemTooltipEvent (the host is not available here).
package net.neoforged.neoforge.event.entity.player;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Posted when an item's tooltip is built; handlers may add lines. */
public class ItemTooltipEvent extends PlayerEvent {
    private final ItemStack stack;
    private final List<Component> toolTip;

    public ItemTooltipEvent(ItemStack stack, Player player, List<Component> toolTip) {
        super(player);
        this.stack = stack;
        this.toolTip = toolTip;
    }

    public ItemStack getItemStack() { return stack; }
    public List<Component> getToolTip() { return toolTip; }
}
