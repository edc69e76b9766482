// Stand-in for Minecraft's NoiseGeneratorSettings (the host is not available here).
package net.minecraft.world.level.levelgen;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Bounds of the terrain noise, its blocks and sea level. */
public record NoiseGeneratorSettings(NoiseSettings noiseSettings, BlockState defaultBlock, BlockState defaultFluid, int seaLevel) {
    public static final Codec<NoiseGeneratorSettings> DIRECT_CODEC = json -> {
        JsonObject o = json.getAsJsonObject();
        JsonObject noise = o.getAsJsonObject("noise");
        // Unlike Minecraft, which requires default_block, default_fluid and sea_level, this stub
        // falls back to stone, water and 63, and it ignores every other field.
        return new NoiseGeneratorSettings(new NoiseSettings(noise.get("min_y").getAsInt(), noise.get("height").getAsInt()),
                o.has("default_block") ? state(o.get("default_block")) : Blocks.STONE.defaultBlockState(),
                o.has("default_fluid") ? state(o.get("default_fluid")) : Blocks.WATER.defaultBlockState(),
                o.has("sea_level") ? o.get("sea_level").getAsInt() : 63);
    };
    /** A registered id ("minecraft:overworld") or inline settings. */
    public static final Codec<Holder<NoiseGeneratorSettings>> CODEC = json -> json.isJsonPrimitive()
            ? Registry.root(Registries.NOISE_SETTINGS).getOrCreateHolder(ResourceLocation.parse(json.getAsString()))
            : Holder.direct(DIRECT_CODEC.decode(json));

    private static BlockState state(JsonElement json) {
        // Block state properties are ignored here, unlike Minecraft's block state codec.
        return BuiltInRegistries.BLOCK.get(ResourceLocation.parse(json.getAsJsonObject().get("Name").getAsString())).defaultBlockState();
    }

    public record NoiseSettings(int minY, int height) {}
}
