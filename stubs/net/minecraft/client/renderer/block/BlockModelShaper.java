// Stand-in for Minecraft's BlockModelShaper (the host is not available here).
package net.minecraft.client.renderer.block;

import java.util.Map;
import java.util.TreeMap;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockModelShaper {
    /** The model id of a state: the block id and its property values as name=value, sorted by name. */
    public static ModelResourceLocation stateToModelLocation(BlockState state) {
        Map<String, String> values = new TreeMap<>();
        for (Property<?> p : state.getProperties()) values.put(p.getName(), valueName(state, p));
        StringBuilder variant = new StringBuilder();
        values.forEach((k, v) -> variant.append(variant.length() > 0 ? "," : "").append(k).append('=').append(v));
        return new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(state.getBlock()), variant.toString());
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> p) {
        return p.getName(state.getValue(p));
    }
}
