// Stand-in for Minecraft's PlacementModifierType (the host is not available here).
package net.minecraft.world.level.levelgen.placement;

import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;

/** The codec of a kind of placement modifier; the vanilla kinds the data uses are registered here. */
@FunctionalInterface
public interface PlacementModifierType<P extends PlacementModifier> {
    /**
     * Only these four kinds are registered, far fewer than in Minecraft, so data that uses other
     * kinds such as count fails to decode.
     */
    PlacementModifierType<Simple> RARITY_FILTER = register("rarity_filter", o -> {
        int chance = o.get("chance").getAsInt();
        return new Simple("rarity_filter", (c, r, p) -> r.nextFloat() < 1.0F / chance ? Stream.of(p) : Stream.empty());
    });
    PlacementModifierType<Simple> IN_SQUARE = register("in_square",
            o -> new Simple("in_square", (c, r, p) -> Stream.of(p.offset(r.nextInt(16), 0, r.nextInt(16)))));
    PlacementModifierType<Simple> HEIGHT_RANGE = register("height_range", o -> {
        JsonObject h = o.getAsJsonObject("height");
        // Minecraft's height providers also include trapezoid and biased kinds. This stub reads
        // only uniform ranges and, when there is no type, a single anchor.
        boolean uniform = h.has("type") && h.get("type").getAsString().endsWith("uniform");
        JsonObject lo = uniform ? h.getAsJsonObject("min_inclusive") : h, hi = uniform ? h.getAsJsonObject("max_inclusive") : h;
        return new Simple("height_range", (c, r, p) -> {
            int a = anchor(lo, c), b = anchor(hi, c);
            return Stream.of(new BlockPos(p.getX(), a + (b > a ? r.nextInt(b - a + 1) : 0), p.getZ()));
        });
    });
    PlacementModifierType<Simple> BIOME_FILTER = register("biome", o -> new Simple("biome", (c, r, p) -> {
        // Minecraft throws here when there is no top feature. This stub keeps the position
        // instead.
        if (c.topFeature().isEmpty()) return Stream.of(p);
        Biome biome = c.getLevel().getBiome(p).value();
        for (GenerationStep.Decoration step : GenerationStep.Decoration.values())
            for (Holder<PlacedFeature> f : biome.getFeatures(step)) if (f.value() == c.topFeature().get()) return Stream.of(p);
        return Stream.empty();
    }));

    MapCodec<P> codec();

    private static PlacementModifierType<Simple> register(String name, MapCodec<Simple> codec) {
        PlacementModifierType<Simple> type = () -> codec;
        return Registry.register(Registry.root(Registries.PLACEMENT_MODIFIER_TYPE), name, type);
    }

    /** A y given as {"absolute": y}, {"above_bottom": n} or {"below_top": n}. */
    private static int anchor(JsonObject a, PlacementContext c) {
        if (a.has("above_bottom")) return c.getMinBuildHeight() + a.get("above_bottom").getAsInt();
        if (a.has("below_top")) return c.getLevel().getMaxBuildHeight() - 1 - a.get("below_top").getAsInt();
        return a.get("absolute").getAsInt();
    }

    /** A vanilla modifier: a function from one position to the positions it keeps or makes. */
    final class Simple extends PlacementModifier {
        private final String name;
        private final Positions positions;

        Simple(String name, Positions positions) {
            this.name = name;
            this.positions = positions;
        }

        @Override
        public Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos) {
            return positions.get(context, random, pos);
        }

        @Override
        public PlacementModifierType<?> type() {
            return switch (name) {
                case "rarity_filter" -> RARITY_FILTER;
                case "in_square" -> IN_SQUARE;
                case "height_range" -> HEIGHT_RANGE;
                default -> BIOME_FILTER;
            };
        }
    }

    interface Positions {
        Stream<BlockPos> get(PlacementContext context, RandomSource random, BlockPos pos);
    }
}
