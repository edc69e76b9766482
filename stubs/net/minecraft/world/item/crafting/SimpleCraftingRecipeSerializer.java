// Stand-in for Minecraft's SimpleCraftingRecipeSerializer (the host is not available here).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import java.util.Locale;

/** For code recipes: the JSON holds only the type and a book category. */
public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    public interface Factory<T extends CraftingRecipe> {
        T create(CraftingBookCategory category);
    }

    private final Factory<T> factory;

    public SimpleCraftingRecipeSerializer(Factory<T> factory) {
        this.factory = factory;
    }

    @Override
    public T read(JsonObject json) {
        String c = json.has("category") ? json.get("category").getAsString() : "misc";
        return factory.create(CraftingBookCategory.valueOf(c.toUpperCase(Locale.ROOT)));
    }
}
