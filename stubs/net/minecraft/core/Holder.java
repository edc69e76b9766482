// Stand-in for Minecraft's Holder (the host is not available here).
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    boolean is(TagKey<T> tag);

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(key::equals).orElse(false);
    }

    Stream<TagKey<T>> tags();

    /** A holder of a value outside any registry. */
    static <T> Holder<T> direct(T value) {
        return new Holder<>() {
            public T value() { return value; }
            public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
            public boolean is(TagKey<T> tag) { return false; }
            public Stream<TagKey<T>> tags() { return Stream.empty(); }
        };
    }

    /** A holder of a registry entry: its key, and its value once bound. */
    class Reference<T> implements Holder<T> {
        private final Registry<T> registry;
        private final ResourceKey<T> key;
        T value;

        Reference(Registry<T> registry, ResourceKey<T> key) {
            this.registry = registry;
            this.key = key;
        }

        public ResourceKey<T> key() {
            return key;
        }

        public boolean isBound() {
            return value != null;
        }

        @Override
        public T value() {
            if (value == null) throw new IllegalStateException("Trying to access unbound value '" + key + "'");
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public boolean is(TagKey<T> tag) {
            // Membership is read from the registry's tags on every call, so tags added later count
            // at once, and an unbound holder answers false. The game's Reference answers from the
            // tag set bound to it when tags are loaded.
            return value != null && registry.isInTag(tag, value);
        }

        @Override
        public Stream<TagKey<T>> tags() {
            return registry.getTagNames().filter(this::is);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
