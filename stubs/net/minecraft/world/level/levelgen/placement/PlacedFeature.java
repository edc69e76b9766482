// Stand-in for Minecraft's PlacedFeature (the host is not available here).
package net.minecraft.world.level.levelgen.placement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/** A configured feature and the modifiers that choose where it goes. */
public record PlacedFeature(Holder<ConfiguredFeature<?, ?>> feature, List<PlacementModifier> placement) {
    public static final Codec<PlacedFeature> DIRECT_CODEC = json -> {
        JsonObject o = json.getAsJsonObject();
        List<PlacementModifier> mods = new ArrayList<>();
        // Minecraft's codec requires the placement list. Here a missing list just means no
        // modifiers.
        if (o.has("placement")) for (JsonElement e : o.getAsJsonArray("placement")) mods.add(PlacementModifier.CODEC.decode(e));
        return new PlacedFeature(ConfiguredFeature.CODEC.decode(o.get("feature")), mods);
    };
    /** A registered id or an inline placed feature. */
    public static final Codec<Holder<PlacedFeature>> CODEC = json -> json.isJsonPrimitive()
            ? Registry.root(Registries.PLACED_FEATURE).getOrCreateHolder(ResourceLocation.parse(json.getAsString()))
            : Holder.direct(DIRECT_CODEC.decode(json));

    public boolean place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        return placeWithContext(new PlacementContext(level, generator, Optional.empty()), random, origin);
    }

    public boolean placeWithBiomeCheck(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        return placeWithContext(new PlacementContext(level, generator, Optional.of(this)), random, origin);
    }

    private boolean placeWithContext(PlacementContext context, RandomSource random, BlockPos origin) {
        Stream<BlockPos> positions = Stream.of(origin);
        for (PlacementModifier m : placement) positions = positions.flatMap(p -> m.getPositions(context, random, p));
        boolean placed = false;
        for (BlockPos p : positions.toList()) placed |= feature.value().place(context.getLevel(), context.generator(), random, p);
        return placed;
    }
}
