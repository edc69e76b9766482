// Stand-in for NeoForge's ModelData (the host is not available here).
package net.neoforged.neoforge.client.model.data;

import java.util.HashMap;
import java.util.Map;

/** Values a model reads at a position, by property; unchangeable once built. */
public final class ModelData {
    public static final ModelData EMPTY = new ModelData(Map.of());
    private final Map<ModelProperty<?>, Object> values;

    private ModelData(Map<ModelProperty<?>, Object> values) {
        this.values = values;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(ModelProperty<T> property) {
        return (T) values.get(property);
    }

    public static Builder builder() {
        return new Builder(Map.of());
    }

    /** A builder holding this data's values. */
    public Builder derive() {
        return new Builder(values);
    }

    public static final class Builder {
        private final Map<ModelProperty<?>, Object> values;

        private Builder(Map<ModelProperty<?>, Object> from) {
            values = new HashMap<>(from);
        }

        public <T> Builder with(ModelProperty<T> property, T value) {
            values.put(property, value);
            return this;
        }

        public ModelData build() {
            return new ModelData(Map.copyOf(values));
        }
    }
}
