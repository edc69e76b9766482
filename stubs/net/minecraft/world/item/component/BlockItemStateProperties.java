// Stand-in for Minecraft's BlockItemStateProperties (the host is not available here).
package net.minecraft.world.item.component;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** Property values (by name) a placed block item applies to its block state. */
public record BlockItemStateProperties(Map<String, String> properties) {
    public static final BlockItemStateProperties EMPTY = new BlockItemStateProperties(Map.of());

    public <T extends Comparable<T>> BlockItemStateProperties with(Property<T> property, T value) {
        Map<String, String> m = new HashMap<>(properties);
        m.put(property.getName(), property.getName(value));
        return new BlockItemStateProperties(Map.copyOf(m));
    }

    public BlockState apply(BlockState state) {
        for (Property<?> p : state.getProperties()) {
            String v = properties.get(p.getName());
            if (v != null) state = set(state, p, v);
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState set(BlockState state, Property<T> p, String v) {
        return p.getValue(v).map(x -> state.setValue(p, x)).orElse(state);
    }
}
