// Stand-in for Minecraft's DimensionType (the host is not available here).
package net.minecraft.world.level.dimension;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

/** The build limits of a dimension. */
public record DimensionType(int minY, int height, int logicalHeight) {
    public static final Codec<DimensionType> DIRECT_CODEC = json -> {
        JsonObject o = json.getAsJsonObject();
        int height = o.get("height").getAsInt();
        return new DimensionType(o.get("min_y").getAsInt(), height,
                o.has("logical_height") ? o.get("logical_height").getAsInt() : height);
    };
}
