// Stand-in for Minecraft's RecipeSerializer (the host is not available here).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

/** Makes a recipe of its kind from the recipe's JSON. */
public interface RecipeSerializer<T extends Recipe<?>> {
    T read(JsonObject json);
}
