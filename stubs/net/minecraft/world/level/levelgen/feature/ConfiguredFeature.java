// Stand-in for Minecraft's ConfiguredFeature (the host is not available here).
package net.minecraft.world.level.levelgen.feature;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/** A feature with its configuration. */
public record ConfiguredFeature<FC extends FeatureConfiguration, F extends Feature<FC>>(F feature, FC config) {
    /** {"type": feature id, "config": {...}}, decoded with the feature's configuration codec. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final Codec<ConfiguredFeature<?, ?>> DIRECT_CODEC = json -> {
        JsonObject o = json.getAsJsonObject();
        Feature f = Registry.root(Registries.FEATURE).get(ResourceLocation.parse(o.get("type").getAsString()));
        if (f == null) throw new IllegalArgumentException("Unknown feature " + o.get("type"));
        return new ConfiguredFeature(f, (FeatureConfiguration) f.configCodec().decode(o.has("config") ? o.get("config") : new JsonObject()));
    };
    public static final Codec<Holder<ConfiguredFeature<?, ?>>> CODEC = json -> json.isJsonPrimitive()
            ? Registry.root(Registries.CONFIGURED_FEATURE).getOrCreateHolder(ResourceLocation.parse(json.getAsString()))
            : Holder.direct(DIRECT_CODEC.decode(json));

    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        // Minecraft first checks that the level can write at origin and returns false if not. This
        // stub calls the feature without that check.
        return feature.place(new FeaturePlaceContext<>(level, generator, random, origin, config));
    }
}
