// Stand-in for Minecraft's ItemColor (the host is not available here).
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

/** The tint of an item's coloured layers. */
public interface ItemColor {
    int getColor(ItemStack stack, int tintIndex);
}
