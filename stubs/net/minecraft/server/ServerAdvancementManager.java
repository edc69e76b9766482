// Stand-in for Minecraft's ServerAdvancementManager (the host is not available here).
package net.minecraft.server;

import com.google.gson.JsonElement;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

/** The advancements loaded from data ({@code data/<ns>/advancement/**}). */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    public void load(Map<ResourceLocation, JsonElement> files) {
        files.forEach((id, json) -> advancements.put(id, new AdvancementHolder(id, Advancement.read(json.getAsJsonObject()))));
    }

    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }
}
