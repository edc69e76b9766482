// Stand-in for DataFixerUpper's RecordCodecBuilder (the library is not available here).
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;

import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;
import java.util.function.Function;

/** One field of a record O: how to read it and how to get it back from an O. */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public F decode(JsonObject json) {
        return field.decode(json);
    }

    public F get(O record) {
        return getter.apply(record);
    }

    /** {@code mapCodec(i -> i.group(fields...).apply(i, Record::new))}. */
    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, MapCodec<O>> builder) {
        // The codec built here only decodes, while DataFixerUpper's record codecs also encode
        // through the getters.
        return builder.apply(new Instance<>());
    }

    public static final class Instance<O> {
        private Instance() {}

        public <F> F stable(F function) {
            return function;
        }

        public <A> P1<O, A> group(RecordCodecBuilder<O, A> a) {
            return new P1<>(a);
        }

        public <A, B> P2<O, A, B> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
            return new P2<>(a, b);
        }

        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b,
                                               RecordCodecBuilder<O, C> c) {
            return new P3<>(a, b, c);
        }
    }

    public record P1<O, A>(RecordCodecBuilder<O, A> a) {
        public MapCodec<O> apply(Instance<O> instance, Function<A, O> constructor) {
            return json -> constructor.apply(a.decode(json));
        }
    }

    public record P2<O, A, B>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b) {
        public MapCodec<O> apply(Instance<O> instance, BiFunction<A, B, O> constructor) {
            // A failing field throws at once, whereas DataFixerUpper reports decode errors through
            // a DataResult.
            return json -> constructor.apply(a.decode(json), b.decode(json));
        }
    }

    public record P3<O, A, B, C>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
        public MapCodec<O> apply(Instance<O> instance, Function3<A, B, C, O> constructor) {
            return json -> constructor.apply(a.decode(json), b.decode(json), c.decode(json));
        }
    }

    @FunctionalInterface
    public interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }
}
