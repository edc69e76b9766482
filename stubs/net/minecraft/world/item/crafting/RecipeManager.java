// Stand-in for Minecraft's RecipeManager (the host is not available here).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/** The recipes loaded from data, each made by the serializer its "type" names. */
public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> recipes = new LinkedHashMap<>();

    static {
        // The game's own cooking serializers, there before any recipe is read.
        Registry<RecipeSerializer<?>> serializers = Registry.root(Registries.RECIPE_SERIALIZER);
        Registry.register(serializers, "smelting", new SimpleCookingSerializer(RecipeType.SMELTING, 200));
        Registry.register(serializers, "blasting", new SimpleCookingSerializer(RecipeType.BLASTING, 100));
        Registry.register(serializers, "smoking", new SimpleCookingSerializer(RecipeType.SMOKING, 100));
    }

    /** Reads data/&lt;ns&gt;/recipe/*.json; recipes of unknown types are skipped. */
    public void load(Map<ResourceLocation, JsonElement> files) {
        Registry<RecipeSerializer<?>> serializers = Registry.root(Registries.RECIPE_SERIALIZER);
        files.forEach((id, json) -> {
            RecipeSerializer<?> s = serializers.get(ResourceLocation.parse(json.getAsJsonObject().get("type").getAsString()));
            if (s != null) recipes.put(id, s.read(json.getAsJsonObject()));
        });
    }

    /** The first recipe of the type that matches the input. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<T> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (Recipe<?> r : recipes.values()) {
            if (r.getType() == type && ((T) r).matches(input, level)) return Optional.of((T) r);
        }
        return Optional.empty();
    }
}
