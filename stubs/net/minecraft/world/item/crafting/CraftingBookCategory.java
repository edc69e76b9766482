// Stand-in for Minecraft's CraftingBookCategory (the host is not available here).
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC
}
