/*
 * Decodes a feature, province and step from data, then adds that feature to the generation
 * settings of each biome whose computed province equals the configured one. Classification works
 * through tag groups in a fixed priority order and falls back to base-temperature thresholds, so
 * the first rule that matches wins. The step name is resolved at modify time, and an unknown step
 * logs a warning instead of failing.
 */
package dev.jaltavik.newerageolosys;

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
import org.slf4j.Logger;

/**
 * Tag-driven biome placement: adds a placed feature, at the given generation step, to every biome
 * whose province (derived from biome tags and base temperature) matches. Modded biomes are covered
 * as long as they carry the common tags.
 */
public record ClimateBiomeModifier(Holder<PlacedFeature> feature, String province, String step)
        implements BiomeModifier {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * All three fields are required; province and step are plain strings that are only checked in
     * modify, so a misspelled province matches no biome and the feature is silently never added.
     */
    public static final MapCodec<ClimateBiomeModifier> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            PlacedFeature.CODEC.fieldOf("feature").forGetter(ClimateBiomeModifier::feature),
            Codec.STRING.fieldOf("province").forGetter(ClimateBiomeModifier::province),
            Codec.STRING.fieldOf("step").forGetter(ClimateBiomeModifier::step)
    ).apply(i, ClimateBiomeModifier::new));

    @Override
    public void modify(Holder<Biome> biome, Phase phase, ModifiableBiomeInfo.BiomeInfo.Builder builder) {
        // Acting only in the ADD phase means a matching biome gets the feature added in that phase
        // alone.
        if (phase != Phase.ADD) return;
        if (biomeProvince(biome) == null || !province.equals(biomeProvince(biome))) return;
        try {
            // Upper-casing with Locale.ROOT maps "underground_ores" to UNDERGROUND_ORES under any
            // default locale.
            builder.getGenerationSettings().addFeature(
                    GenerationStep.Decoration.valueOf(step.toUpperCase(Locale.ROOT)), feature);
        } catch (IllegalArgumentException ignored) {
            // Unknown step name: the feature is skipped
            LOGGER.warn("Unknown generation step '{}' for province '{}'; feature not added", step, province);
        }
    }

    /** Province of a biome from its tags and base temperature; null for end, nether and void
     * biomes. */
    private static String biomeProvince(Holder<Biome> biome) {
        Biome b = biome.value();
        // Checks run top to bottom, so a biome tagged both snowy and mountain is "highland", never
        // "polar".
        if (biome.is(Tags.Biomes.IS_END) || biome.is(Tags.Biomes.IS_NETHER) || biome.is(Tags.Biomes.IS_VOID))
            return null;
        if (biome.is(Tags.Biomes.IS_UNDERGROUND) || biome.is(Tags.Biomes.IS_CAVE))
            return "underground";
        if (biome.is(Tags.Biomes.IS_OCEAN) || biome.is(Tags.Biomes.IS_DEEP_OCEAN) || biome.is(Tags.Biomes.IS_SHALLOW_OCEAN)) {
            // Base temperature 0.5 or the hot tag makes an ocean warm; an untagged ocean at 0.4 is
            // "ocean_cold".
            boolean warm = b.getBaseTemperature() >= 0.5f || biome.is(Tags.Biomes.IS_HOT_OVERWORLD);
            return warm ? "ocean_warm" : "ocean_cold";
        }
        if (biome.is(Tags.Biomes.IS_BEACH) || biome.is(Tags.Biomes.IS_STONY_SHORES)) return "coast";
        if (biome.is(Tags.Biomes.IS_MOUNTAIN) || biome.is(Tags.Biomes.IS_MOUNTAIN_PEAK) || biome.is(Tags.Biomes.IS_MOUNTAIN_SLOPE)
                || biome.is(Tags.Biomes.IS_WINDSWEPT)) return "highland";
        // A biome at 0.0 becomes "polar", while one at 0.2 without these tags falls through to
        // "boreal".
        if (biome.is(Tags.Biomes.IS_SNOWY) || biome.is(Tags.Biomes.IS_COLD_OVERWORLD) || biome.is(Tags.Biomes.IS_COLD)
                || b.getBaseTemperature() <= 0.05f) return "polar";
        if (biome.is(Tags.Biomes.IS_TAIGA) || biome.is(Tags.Biomes.IS_CONIFEROUS_TREE)
                || b.getBaseTemperature() < 0.3f) return "boreal";
        if (biome.is(Tags.Biomes.IS_SWAMP) || biome.is(Tags.Biomes.IS_RIVER) || biome.is(Tags.Biomes.IS_WET_OVERWORLD)
                || biome.is(Tags.Biomes.IS_WET)) return "wetland";
        // Any hot biome carrying a dry tag is "hot_arid"; all other hot ones are "hot_humid".
        if (biome.is(Tags.Biomes.IS_HOT_OVERWORLD) || biome.is(Tags.Biomes.IS_HOT) || b.getBaseTemperature() >= 1.0f)
            return biome.is(Tags.Biomes.IS_DRY_OVERWORLD) || biome.is(Tags.Biomes.IS_DRY)
                    ? "hot_arid" : "hot_humid";
        // Fallback, for example an untagged biome at base temperature 0.7.
        return "temperate";
    }

    @Override
    public MapCodec<? extends BiomeModifier> codec() {
        return CODEC;
    }
}
