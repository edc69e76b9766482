// Stand-in for Minecraft's CraftingRecipe (the host is not available here).
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<CraftingInput> {
    CraftingBookCategory category();

    @Override
    default RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }
}
