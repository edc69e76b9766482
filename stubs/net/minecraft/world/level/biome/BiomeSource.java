// Stand-in for Minecraft's BiomeSource (the host is not available here).
package net.minecraft.world.level.biome;

import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;

/** Picks the biome of a 4x4x4 cell (quart coordinates) from the climate. */
public abstract class BiomeSource {
    /** Reads {"type": "minecraft:multi_noise", "preset": ...}, the only kind the stand-in terrain has: the Nether preset is all Nether wastes. */
    public static final Codec<BiomeSource> CODEC = json -> {
        String type = json.getAsJsonObject().get("type").getAsString();
        if (!type.equals("minecraft:multi_noise")) throw new JsonParseException("Unknown biome source type " + type);
        if (!json.getAsJsonObject().has("preset") || !json.getAsJsonObject().get("preset").getAsString().equals("minecraft:nether"))
            return new MultiNoiseBiomeSource();
        Holder<Biome> wastes = Registry.root(Registries.BIOME).getHolderOrThrow(Biomes.NETHER_WASTES);
        return new BiomeSource() {
            @Override
            public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
                return wastes;
            }
        };
    };

    public abstract Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler);
}
