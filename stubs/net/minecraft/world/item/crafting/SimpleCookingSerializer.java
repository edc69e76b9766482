// Stand-in for Minecraft's SimpleCookingSerializer (the host is not available here).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Reads a cooking recipe of its type: {"ingredient":{"item"},"result":{"id","count"},"experience","cookingtime"}. */
public class SimpleCookingSerializer implements RecipeSerializer<AbstractCookingRecipe> {
    private final RecipeType<AbstractCookingRecipe> type;
    private final int defaultCookingTime;

    public SimpleCookingSerializer(RecipeType<AbstractCookingRecipe> type, int defaultCookingTime) {
        this.type = type;
        this.defaultCookingTime = defaultCookingTime;
    }

    @Override
    public AbstractCookingRecipe read(JsonObject json) {
        JsonObject result = json.getAsJsonObject("result");
        ItemStack out = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(result.get("id").getAsString())),
                result.has("count") ? result.get("count").getAsInt() : 1);
        // Only a single item id is read as the ingredient; the game's ingredient may also name an
        // item tag or a list of choices.
        return new AbstractCookingRecipe(type,
                BuiltInRegistries.ITEM.get(ResourceLocation.parse(json.getAsJsonObject("ingredient").get("item").getAsString())), out,
                json.has("experience") ? json.get("experience").getAsFloat() : 0.0F,
                json.has("cookingtime") ? json.get("cookingtime").getAsInt() : defaultCookingTime) {
            @Override
            public RecipeSerializer<?> getSerializer() {
                return SimpleCookingSerializer.this;
            }
        };
    }
}
