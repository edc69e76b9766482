// Stand-in for Minecraft's BiomeSource (the host is not available here).
package net.minecraft.world.level.biome;

import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;

/** Picks the biome of a 4x4x4 cell (quart coordinates) from the climate. */
public abstract class BiomeSource {
    /** Reads {"type": "minecraft:multi_noise", ...}, the only kind the stand-in terrain has. */
    public static final Codec<BiomeSource> CODEC = json -> {
        String type = json.getAsJsonObject().get("type").getAsString();
        if (type.equals("minecraft:multi_noise")) return new MultiNoiseBiomeSource();
        throw new JsonParseException("Unknown biome source type " + type);
    };

    public abstract Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler);
}
