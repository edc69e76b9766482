// Stand-in for DataFixerUpper's MapCodec (the library is not available here).
package com.mojang.serialization;

import com.google.gson.JsonObject;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

/**
 * Reads a value from the fields of a JSON object. For a dispatched type (chunk generator, biome
 * modifier, placement modifier) the host passes the whole object, its "type" field included.
 */
@FunctionalInterface
public interface MapCodec<T> {
    T decode(JsonObject json);

    /** This field as one part of a record; the getter reads it back from the record. */
    default <O> RecordCodecBuilder<O, T> forGetter(Function<O, T> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
