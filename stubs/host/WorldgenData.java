// Plays the host's part for world generation data: reads it into the registries and makes the overworld from the world preset.
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class WorldgenData {
    private WorldgenData() {}

    /**
     * Reads dimension types, noise settings, configured and placed features and biome modifiers
     * (after RegisterEvent, so the mod's codecs and features are registered), then applies the
     * biome modifiers to the biomes. Overworld defaults stand in where no data gives them.
     */
    public static void load() {
        Registry<Biome> biomes = Registry.root(Registries.BIOME);
        biomes.getHolderOrThrow(Biomes.PLAINS);
        Registry.register(Registry.root(Registries.CHUNK_GENERATOR), "noise", NoiseBasedChunkGenerator.CODEC);
        read(Registries.DIMENSION_TYPE, "dimension_type", DimensionType.DIRECT_CODEC);
        read(Registries.NOISE_SETTINGS, "worldgen/noise_settings", NoiseGeneratorSettings.DIRECT_CODEC);
        read(Registries.CONFIGURED_FEATURE, "worldgen/configured_feature", ConfiguredFeature.DIRECT_CODEC);
        read(Registries.PLACED_FEATURE, "worldgen/placed_feature", PlacedFeature.DIRECT_CODEC);
        ResourceLocation overworld = ResourceLocation.withDefaultNamespace("overworld");
        defaults(overworld, new DimensionType(-64, 384, 384), overworld, new NoiseGeneratorSettings(
                new NoiseGeneratorSettings.NoiseSettings(-64, 384), Blocks.STONE.defaultBlockState(), Blocks.WATER.defaultBlockState(), 63));
        defaults(ResourceLocation.withDefaultNamespace("the_nether"), new DimensionType(0, 256, 128),
                ResourceLocation.withDefaultNamespace("nether"), new NoiseGeneratorSettings(new NoiseGeneratorSettings.NoiseSettings(0, 128),
                        Blocks.NETHERRACK.defaultBlockState(), Blocks.LAVA.defaultBlockState(), 32));
        PlacementModifierType<?> vanillaModifiers = PlacementModifierType.BIOME_FILTER;
        Registry<BiomeModifier> modifiers = Registry.root(NeoForgeRegistries.Keys.BIOME_MODIFIERS);
        read(NeoForgeRegistries.Keys.BIOME_MODIFIERS, "neoforge/biome_modifier", json -> {
            String type = json.getAsJsonObject().get("type").getAsString();
            MapCodec<? extends BiomeModifier> codec = Registry.root(NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS).get(ResourceLocation.parse(type));
            if (codec == null) throw new IllegalArgumentException("Unknown biome modifier type " + type);
            return codec.decode(json.getAsJsonObject());
        });
        for (Biome biome : biomes) {
            Holder<Biome> holder = biomes.wrapAsHolder(biome);
            ModifiableBiomeInfo.BiomeInfo.Builder builder = new ModifiableBiomeInfo.BiomeInfo.Builder();
            for (BiomeModifier.Phase phase : BiomeModifier.Phase.values())
                for (BiomeModifier m : modifiers) m.modify(holder, phase, builder);
            for (GenerationStep.Decoration step : GenerationStep.Decoration.values())
                biome.getFeatures(step).addAll(builder.getGenerationSettings().getFeatures(step));
        }
    }

    /** The game's own dimension type and noise settings, where no data gives them. */
    private static void defaults(ResourceLocation typeId, DimensionType type, ResourceLocation settingsId, NoiseGeneratorSettings settings) {
        if (!Registry.root(Registries.DIMENSION_TYPE).containsKey(typeId)) Registry.register(Registry.root(Registries.DIMENSION_TYPE), typeId, type);
        if (!Registry.root(Registries.NOISE_SETTINGS).containsKey(settingsId))
            Registry.register(Registry.root(Registries.NOISE_SETTINGS), settingsId, settings);
    }

    private static <T> void read(ResourceKey<Registry<T>> key, String kind, Codec<? extends T> codec) {
        Registry<T> registry = Registry.root(key);
        for (Map.Entry<ResourceLocation, JsonElement> e : DataFiles.list(kind).entrySet()) {
            try {
                T value = codec.decode(e.getValue());
                // A file whose id is already registered is skipped, so the value already there
                // stays. In the game, an entry from a data pack replaces one with the same id from
                // a pack loaded before it.
                if (!registry.containsKey(e.getKey())) registry.add(e.getKey(), value);
            } catch (RuntimeException ex) {
                throw new IllegalStateException("Bad " + kind + " file " + e.getKey() + ": " + ex.getMessage(), ex);
            }
        }
    }

    /**
     * Makes one of the server's levels: its type and generator from that dimension's entry in the world
     * preset (the given id, or the first preset the data has), or plain overworld terrain without one.
     */
    public static ServerLevel createLevel(MinecraftServer server, ResourceLocation presetId, ResourceKey<Level> dimension) {
        Map<ResourceLocation, JsonElement> presets = DataFiles.list("worldgen/world_preset");
        JsonElement preset = presetId != null ? presets.get(presetId) : presets.values().stream().findFirst().orElse(null);
        ResourceLocation overworld = ResourceLocation.withDefaultNamespace("overworld");
        DimensionType type = Registry.root(Registries.DIMENSION_TYPE).get(overworld);
        ChunkGenerator generator;
        if (preset != null) {
            JsonObject dim = preset.getAsJsonObject().getAsJsonObject("dimensions").getAsJsonObject(dimension.location().toString());
            JsonElement t = dim.get("type");
            type = t.isJsonPrimitive() ? Registry.root(Registries.DIMENSION_TYPE).get(ResourceLocation.parse(t.getAsString())) : DimensionType.DIRECT_CODEC.decode(t);
            JsonObject gen = dim.getAsJsonObject("generator");
            MapCodec<? extends ChunkGenerator> codec = Registry.root(Registries.CHUNK_GENERATOR).get(ResourceLocation.parse(gen.get("type").getAsString()));
            if (codec == null) throw new IllegalStateException("Unknown chunk generator " + gen.get("type"));
            generator = codec.decode(gen);
        } else {
            generator = new NoiseBasedChunkGenerator(new MultiNoiseBiomeSource(),
                    Registry.root(Registries.NOISE_SETTINGS).getHolderOrThrow(ResourceKey.create(Registries.NOISE_SETTINGS, overworld)));
        }
        return server.createLevel(dimension, type, generator);
    }
}
