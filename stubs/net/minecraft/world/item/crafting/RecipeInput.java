// Stand-in for Minecraft's RecipeInput (the host is not available here).
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public interface RecipeInput {
    ItemStack getItem(int index);

    int size();
}
