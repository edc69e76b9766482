// Stand-in for Minecraft's CustomRecipe (the host is not available here).
package net.minecraft.world.item.crafting;

/** A crafting recipe made in code rather than from a pattern. */
public abstract class CustomRecipe implements CraftingRecipe {
    private final CraftingBookCategory category;

    public CustomRecipe(CraftingBookCategory category) {
        this.category = category;
    }

    @Override
    public CraftingBookCategory category() {
        return category;
    }
}
