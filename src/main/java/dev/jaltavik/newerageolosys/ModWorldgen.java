/*
 * Registers the climate_features biome modifier serializer so data-driven biome modifiers of that
 * type decode with ClimateBiomeModifier.CODEC. BIOME_MODIFIERS only takes effect once it is
 * registered to a mod event bus.
 */
package dev.jaltavik.newerageolosys;

import java.util.function.Supplier;

import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Biome modifier serializer registration. */
public final class ModWorldgen {
    private ModWorldgen() {}

    public static final DeferredRegister<com.mojang.serialization.MapCodec<? extends BiomeModifier>> BIOME_MODIFIERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, "newerageolosys");

    public static final Supplier<com.mojang.serialization.MapCodec<ClimateBiomeModifier>> CLIMATE_FEATURES =
            BIOME_MODIFIERS.register("climate_features", () -> ClimateBiomeModifier.CODEC);
}
