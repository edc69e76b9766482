// Stand-in for Minecraft's Advancement (the host is not available here).
package net.minecraft.advancements;

import com.google.gson.JsonObject;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

/** An advancement: its parent, its title and the names of the criteria that all complete it. */
public record Advancement(Optional<ResourceLocation> parent, String title, Set<String> criteria) {
    /** Reads an advancement file ({@code parent}, {@code display.title}, {@code criteria}). */
    public static Advancement read(JsonObject json) {
        Optional<ResourceLocation> parent = json.has("parent")
                ? Optional.of(ResourceLocation.parse(json.get("parent").getAsString())) : Optional.empty();
        String title = json.has("display") && json.getAsJsonObject("display").has("title")
                ? json.getAsJsonObject("display").get("title").getAsString() : "";
        Set<String> criteria = json.has("criteria") ? Set.copyOf(json.getAsJsonObject("criteria").keySet()) : Set.of();
        return new Advancement(parent, title, criteria);
    }
}
