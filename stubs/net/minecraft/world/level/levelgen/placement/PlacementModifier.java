// Stand-in for Minecraft's PlacementModifier (the host is not available here).
package net.minecraft.world.level.levelgen.placement;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/** Turns one position into the positions a feature is placed at. */
public abstract class PlacementModifier {
    /** Picks the registered type by the object's "type" and decodes the object with its codec. */
    public static final Codec<PlacementModifier> CODEC = json -> {
        PlacementModifierType<?> vanilla = PlacementModifierType.BIOME_FILTER;
        JsonObject o = json.getAsJsonObject();
        PlacementModifierType<?> type = Registry.root(Registries.PLACEMENT_MODIFIER_TYPE).get(ResourceLocation.parse(o.get("type").getAsString()));
        if (type == null) throw new IllegalArgumentException("Unknown placement modifier " + o.get("type"));
        return type.codec().decode(o);
    };

    public abstract Stream<BlockPos> getPositions(PlacementContext context, RandomSource random, BlockPos pos);

    public abstract PlacementModifierType<?> type();
}
