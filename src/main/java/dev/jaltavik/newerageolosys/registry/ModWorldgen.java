/*
 * Creates a deferred register for biome modifier serializers under the mod's namespace. It places
 * the climate biome modifier's codec there under "climate_features", so data files can name that
 * modifier type.
 */
package dev.jaltavik.newerageolosys.registry;

import com.mojang.serialization.MapCodec;

import dev.jaltavik.newerageolosys.generator.ClimateBiomeModifier;

import java.util.function.Supplier;

import net.neoforged.neoforge.common.world.BiomeModifier;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Worldgen registrations: biome modifier serializers. */
public final class ModWorldgen {
    private ModWorldgen() {}

    public static final DeferredRegister<MapCodec<? extends BiomeModifier>> BIOME_MODIFIERS =
            DeferredRegister.create(NeoForgeRegistries.Keys.BIOME_MODIFIER_SERIALIZERS, "newerageolosys");

    /**
     * Hands the register the existing codec instance, so the registered entry and
     * ClimateBiomeModifier.CODEC are the same object.
     */
    public static final Supplier<MapCodec<ClimateBiomeModifier>> CLIMATE_FEATURES =
            BIOME_MODIFIERS.register("climate_features", () -> ClimateBiomeModifier.CODEC);
}
