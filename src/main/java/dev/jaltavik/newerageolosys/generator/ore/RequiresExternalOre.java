/*
 * Gates a placed feature on one named ore: the codec reads the ore id from feature data, and each
 * placement call asks ExternalOres.provided about that id, then either forwards the incoming
 * position unchanged or yields none.
 */
package dev.jaltavik.newerageolosys.generator.ore;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jaltavik.newerageolosys.registry.ModGeoFeatures;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementModifier;
import net.minecraft.world.level.levelgen.placement.PlacementModifierType;

/**
 * Placement modifier that passes the position through only when the named external ore
 * is provided; otherwise it places nothing.
 */
public final class RequiresExternalOre extends PlacementModifier {
    /**
     * The "ore" key is a required string field; it has no default, so a definition without it
     * fails to decode.
     */
    public static final MapCodec<RequiresExternalOre> CODEC = RecordCodecBuilder.mapCodec(i -> i
            .group(Codec.STRING.fieldOf("ore").forGetter(m -> m.ore))
            .apply(i, RequiresExternalOre::new));

    private final String ore;

    public RequiresExternalOre(String ore) {
        this.ore = ore;
    }

    @Override
    public Stream<BlockPos> getPositions(PlacementContext ctx, RandomSource rand, BlockPos pos) {
        // The check runs on every call, and neither the context nor the random source affects the
        // outcome.
        return ExternalOres.provided(ore) ? Stream.of(pos) : Stream.empty();
    }

    @Override
    public PlacementModifierType<?> type() {
        // The returned type must be the registered one, or the codec cannot be found when the
        // modifier is serialized.
        return ModGeoFeatures.REQUIRES_EXTERNAL_ORE.get();
    }
}
