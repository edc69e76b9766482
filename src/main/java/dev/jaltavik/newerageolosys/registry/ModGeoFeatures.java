/*
 * Holds two deferred registers for world generation. One registers a feature that takes no
 * configuration. The other registers a placement modifier type whose only job is to expose the
 * codec of RequiresExternalOre under the mod namespace.
 */
package dev.jaltavik.newerageolosys.registry;

import dev.jaltavik.newerageolosys.generator.SaltDomeFeature;
import dev.jaltavik.newerageolosys.generator.ore.RequiresExternalOre;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Geology worldgen registries: the salt dome feature and the external-ore
 * placement modifier.
 */
public final class ModGeoFeatures {
    private ModGeoFeatures() {}

    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(Registries.FEATURE, "newerageolosys");
    /**
     * Built with SaltDomeFeature's no-argument constructor and run with NoneFeatureConfiguration,
     * so placing it needs no settings.
     */
    public static final Supplier<Feature<NoneFeatureConfiguration>> SALT_DOME =
            FEATURES.register("salt_dome", SaltDomeFeature::new);

    public static final DeferredRegister<PlacementModifierType<?>> PLACEMENT_MODIFIERS =
            DeferredRegister.create(Registries.PLACEMENT_MODIFIER_TYPE, "newerageolosys");
    /**
     * The outer lambda is the register's supplier. The inner lambda implements
     * PlacementModifierType by returning the codec, which is all the type provides.
     */
    public static final Supplier<PlacementModifierType<RequiresExternalOre>> REQUIRES_EXTERNAL_ORE =
            PLACEMENT_MODIFIERS.register("requires_external_ore", () -> () -> RequiresExternalOre.CODEC);
}
