// Stand-in for Minecraft's StateDefinition (the host is not available here).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.world.level.block.state.properties.Property;

/** The properties of an owner (a block) and its states, made once per combination of values when first asked. */
public class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final BiFunction<StateDefinition<O, S>, Object[], S> factory;
    private final Map<List<Object>, S> states = new HashMap<>();

    /**
     * Every state is made on first request here, whereas Minecraft's StateDefinition builds all
     * combinations in its constructor.
     */
    StateDefinition(O owner, List<Property<?>> properties, BiFunction<StateDefinition<O, S>, Object[], S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        this.factory = factory;
    }

    public O getOwner() {
        return owner;
    }

    public Collection<Property<?>> getProperties() {
        return properties;
    }

    int indexOf(Property<?> p) {
        return properties.indexOf(p);
    }

    /** The state with the first value of every property. */
    public S any() {
        Object[] v = new Object[properties.size()];
        for (int i = 0; i < v.length; i++) v[i] = properties.get(i).getPossibleValues().iterator().next();
        return state(v);
    }

    /** The one state for these values (same values, same object); the array must not change afterwards. */
    synchronized S state(Object[] values) {
        return states.computeIfAbsent(Arrays.asList(values), k -> factory.apply(this, values));
    }

    public List<S> getPossibleStates() {
        List<Object[]> all = new ArrayList<>();
        all.add(new Object[properties.size()]);
        for (int i = 0; i < properties.size(); i++) {
            List<Object[]> next = new ArrayList<>();
            for (Object[] a : all) {
                for (Object val : properties.get(i).getPossibleValues()) {
                    Object[] b = a.clone();
                    b[i] = val;
                    next.add(b);
                }
            }
            all = next;
        }
        List<S> out = new ArrayList<>();
        for (Object[] a : all) out.add(state(a));
        return out;
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /**
         * Only duplicate names are rejected here; Minecraft also rejects property and value names
         * outside lowercase letters, digits and underscores, and properties with fewer than two
         * values.
         */
        public Builder<O, S> add(Property<?>... props) {
            for (Property<?> p : props) {
                for (Property<?> q : properties) {
                    if (q.getName().equals(p.getName())) throw new IllegalArgumentException("duplicate property " + p.getName());
                }
                properties.add(p);
            }
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<StateDefinition<O, S>, Object[], S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
