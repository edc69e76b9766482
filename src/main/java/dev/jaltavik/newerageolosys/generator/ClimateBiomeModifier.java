/*
 * Classifies each biome into one named climate province and, during the ADD phase only, appends
 * the configured placed feature to the biome's generation settings when that province matches. The
 * three fields come from data through CODEC; the step stays a raw string until modify parses it
 * into a GenerationStep.Decoration. modify first finds the biome's province, then applies the
 * disk_ exclusion, and only then resolves the step. An unknown step is logged and skipped, so one
 * bad entry does not stop the biome from loading.
 */
package dev.jaltavik.newerageolosys.generator;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.common.world.ModifiableBiomeInfo;

/**
 * <h3>Climate-province features</h3>
 *
 * <p>Adds one placed feature, at the configured generation step, to every biome whose climate
 * province matches {@code province}. Features whose key path starts with {@code disk_} are not
 * added to desert or badlands biomes.
 */
public record ClimateBiomeModifier(
        Holder<PlacedFeature> feature,
        String province,
        String step) implements BiomeModifier {

    /**
     * All three fields are required. Because step is decoded as a plain string, a misspelt step
     * name still decodes here and only shows up later as a warning from modify.
     */
    public static final MapCodec<ClimateBiomeModifier> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    PlacedFeature.CODEC.fieldOf("feature").forGetter(ClimateBiomeModifier::feature),
                    Codec.STRING.fieldOf("province").forGetter(ClimateBiomeModifier::province),
                    Codec.STRING.fieldOf("step").forGetter(ClimateBiomeModifier::step))
                    .apply(instance, ClimateBiomeModifier::new));

    @Override
    public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        if (phase != Phase.ADD) return;
        // End, nether and void biomes get a null province, so they never receive the feature. The
        // match against province is exact and case-sensitive, so "Polar" does not match "polar".
        if (biomeProvince(biome) == null || !province.equals(biomeProvince(biome))) return;
        // disk_* features are left out of desert and badlands biomes.
        if ((biome.is(Tags.Biomes.IS_DESERT) || biome.is(Tags.Biomes.IS_BADLANDS))
                && feature.unwrapKey().map(k -> k.location().getPath().startsWith("disk_")).orElse(false)) {
            return;
        }
        try {
            // The step name is upper-cased with Locale.ROOT before the enum lookup, so
            // "underground_ores" resolves to UNDERGROUND_ORES. valueOf throws
            // IllegalArgumentException for any name outside the enum, and the catch below handles
            // that.
            builder.getGenerationSettings().addFeature(
                    GenerationStep.Decoration.valueOf(step.toUpperCase(Locale.ROOT)), feature);
        } catch (IllegalArgumentException e) {
            // unknown step name: the feature is not added.
            LogUtils.getLogger().warn("Unknown generation step '{}' in climate biome modifier for province '{}'; feature not added",
                    step, province);
        }
    }

    @Override
    public MapCodec<? extends BiomeModifier> codec() {
        return CODEC;
    }

    /// Province id for a biome, checked in order from underground and ocean down to temperate;
    /// end, nether and void biomes yield {@code null}.
    private static String biomeProvince(Holder<Biome> biome) {
        Biome b = biome.value();
        // The checks run in order and the first match wins. An ocean that is also tagged snowy
        // therefore counts as an ocean province, not polar, and a snowy mountain counts as
        // highland.
        if (biome.is(Tags.Biomes.IS_END) || biome.is(Tags.Biomes.IS_NETHER) || biome.is(Tags.Biomes.IS_VOID)) return null;
        if (biome.is(Tags.Biomes.IS_UNDERGROUND) || biome.is(Tags.Biomes.IS_CAVE)) return "underground";
        if (biome.is(Tags.Biomes.IS_OCEAN) || biome.is(Tags.Biomes.IS_DEEP_OCEAN) || biome.is(Tags.Biomes.IS_SHALLOW_OCEAN)) {
            // Ocean biomes split on temperature alone unless they carry a hot tag: a base
            // temperature of 0.5 gives ocean_warm, and 0.0 gives ocean_cold.
            return (b.getBaseTemperature() >= 0.5F || biome.is(Tags.Biomes.IS_HOT_OVERWORLD)) ? "ocean_warm" : "ocean_cold";
        }
        if (biome.is(Tags.Biomes.IS_BEACH) || biome.is(Tags.Biomes.IS_STONY_SHORES)) return "coast";
        if (biome.is(Tags.Biomes.IS_MOUNTAIN) || biome.is(Tags.Biomes.IS_MOUNTAIN_PEAK)
                || biome.is(Tags.Biomes.IS_MOUNTAIN_SLOPE) || biome.is(Tags.Biomes.IS_WINDSWEPT)) return "highland";
        // An untagged biome falls through on temperature. At 0.05 it is polar, at 0.2 it is boreal
        // (not at or below 0.05, but below 0.3), and at 1.0 or above it reaches the hot branch.
        if (biome.is(Tags.Biomes.IS_SNOWY) || biome.is(Tags.Biomes.IS_COLD_OVERWORLD)
                || biome.is(Tags.Biomes.IS_COLD) || b.getBaseTemperature() <= 0.05F) return "polar";
        if (biome.is(Tags.Biomes.IS_TAIGA) || biome.is(Tags.Biomes.IS_CONIFEROUS_TREE)
                || b.getBaseTemperature() < 0.3F) return "boreal";
        if (biome.is(Tags.Biomes.IS_SWAMP) || biome.is(Tags.Biomes.IS_RIVER)
                || biome.is(Tags.Biomes.IS_WET_OVERWORLD) || biome.is(Tags.Biomes.IS_WET)) return "wetland";
        if (biome.is(Tags.Biomes.IS_HOT_OVERWORLD) || biome.is(Tags.Biomes.IS_HOT)
                || b.getBaseTemperature() >= 1.0F) {
            // A hot biome is hot_humid unless it is tagged dry. For example, an untagged biome at
            // 1.2 becomes hot_humid.
            return (biome.is(Tags.Biomes.IS_DRY_OVERWORLD) || biome.is(Tags.Biomes.IS_DRY))
                    ? "hot_arid" : "hot_humid";
        }
        // This is what any remaining biome gets, for example an untagged one with a base
        // temperature from 0.3 up to just under 1.0.
        return "temperate";
    }
}
