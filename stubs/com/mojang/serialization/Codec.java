// Stand-in for DataFixerUpper's Codec (the library is not available here).
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.util.function.Function;

/**
 * Reads a value from gson JSON. A lambda {@code json -> value} is a codec; {@link #of} wraps a
 * function. Decoding throws {@link JsonParseException} when the JSON does not fit.
 */
@FunctionalInterface
public interface Codec<T> {
    Codec<String> STRING = json -> {
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) return json.getAsString();
        throw new JsonParseException("Not a string: " + json);
    };
    Codec<Boolean> BOOL = json -> {
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isBoolean()) return json.getAsBoolean();
        throw new JsonParseException("Not a boolean: " + json);
    };

    T decode(JsonElement json);

    static <T> Codec<T> of(Function<JsonElement, T> decoder) {
        return decoder::apply;
    }

    /** The value of the required field {@code name} of an object, read with this codec. */
    default MapCodec<T> fieldOf(String name) {
        return json -> {
            JsonElement value = json.get(name);
            if (value == null) throw new JsonParseException("No key " + name + " in " + json);
            try {
                return decode(value);
            } catch (RuntimeException e) {
                throw new JsonParseException(name + ": " + e.getMessage(), e);
            }
        };
    }
}
