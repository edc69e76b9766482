// Stand-in for Minecraft's Registry (the host is not available here).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** Maps ids to values and back, keeps a holder per entry and the tags (sets of values). */
public class Registry<T> implements Iterable<T> {
    private static final Map<ResourceLocation, Registry<?>> ROOT = new LinkedHashMap<>();

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new LinkedHashMap<>();
    /** The tags each tag names ("#tag" in the game's tag files), read through whenever it is read. */
    private final Map<TagKey<T>, List<TagKey<T>>> included = new LinkedHashMap<>();
    private ResourceLocation defaultId;

    private Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** The registry kept for the game under this key, made on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> root(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) ROOT.computeIfAbsent(key.location(), l -> new Registry<>(key));
    }

    /** As {@link #root}, for a registry whose {@link #get} answers unknown ids with the entry minecraft:defaultName. */
    public static <T> Registry<T> defaulted(ResourceKey<? extends Registry<T>> key, String defaultName) {
        Registry<T> r = root(key);
        r.defaultId = ResourceLocation.withDefaultNamespace(defaultName);
        return r;
    }

    /** The registries of the game, built-in and loaded alike. */
    public static synchronized List<Registry<?>> roots() {
        return new ArrayList<>(ROOT.values());
    }

    /** Registers a vanilla value under minecraft:name. */
    public static <V, T extends V> T register(Registry<V> registry, String name, T value) {
        return register(registry, ResourceLocation.withDefaultNamespace(name), value);
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registry.add(id, value);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Adds (or binds) the entry, returning its holder. */
    public synchronized Holder.Reference<T> add(ResourceLocation id, T value) {
        Holder.Reference<T> h = getOrCreateHolder(id);
        if (h.value != null && h.value != value) throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        h.value = value;
        byValue.put(value, h);
        return h;
    }

    /** The holder for this id; unbound until a value is added under it. */
    public synchronized Holder.Reference<T> getOrCreateHolder(ResourceLocation id) {
        return byId.computeIfAbsent(id, i -> new Holder.Reference<>(this, ResourceKey.create(key, i)));
    }

    public ResourceLocation getKey(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h == null ? null : h.key().location();
    }

    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    /** The value under the id; for an unknown id null, or the default entry in a defaulted registry. */
    public T get(ResourceLocation id) {
        T value = bound(id);
        return value == null && defaultId != null ? bound(defaultId) : value;
    }

    private T bound(ResourceLocation id) {
        Holder.Reference<T> h = byId.get(id);
        return h == null ? null : h.value;
    }

    public T get(ResourceKey<T> key) {
        return bound(key.location());
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(bound(id));
    }

    public boolean containsKey(ResourceLocation id) {
        return bound(id) != null;
    }

    public Set<ResourceLocation> keySet() {
        Set<ResourceLocation> out = new LinkedHashSet<>();
        byId.forEach((id, h) -> { if (h.value != null) out.add(id); });
        return out;
    }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        Holder.Reference<T> h = byId.get(key.location());
        if (h == null || h.value == null) throw new IllegalStateException("Missing key in " + this.key.location() + ": " + key);
        return h;
    }

    /** The registered holder of the value, or a direct holder when it is not registered. */
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h != null ? h : Holder.direct(value);
    }

    public Stream<T> stream() {
        return byId.values().stream().filter(Holder.Reference::isBound).map(Holder.Reference::value);
    }

    @Override
    public Iterator<T> iterator() {
        return stream().toList().iterator();
    }

    /** Adds the values to the tag (made if absent). */
    @SafeVarargs
    public final synchronized void addToTag(TagKey<T> tag, T... values) {
        Set<T> set = tags.computeIfAbsent(tag, t -> new LinkedHashSet<>());
        for (T v : values) set.add(v);
    }

    public synchronized void addAllToTag(TagKey<T> tag, java.util.Collection<T> values) {
        tags.computeIfAbsent(tag, t -> new LinkedHashSet<>()).addAll(values);
    }

    /** Makes the tag (made if absent) hold the other tags' values, with what is added to them later. */
    @SafeVarargs
    public final synchronized void includeInTag(TagKey<T> tag, TagKey<T>... others) {
        tags.computeIfAbsent(tag, t -> new LinkedHashSet<>());
        included.computeIfAbsent(tag, t -> new ArrayList<>()).addAll(List.of(others));
    }

    public synchronized void clearTag(TagKey<T> tag) {
        tags.remove(tag);
        included.remove(tag);
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        Set<T> set = tags.get(tag);
        if (set != null && set.contains(value)) return true;
        for (TagKey<T> other : included.getOrDefault(tag, List.of())) if (isInTag(other, value)) return true;
        return false;
    }

    /** The values of the tag; empty when there is no such tag. */
    public Set<T> tagValues(TagKey<T> tag) {
        if (!included.containsKey(tag)) return tags.getOrDefault(tag, Set.of());
        Set<T> all = new LinkedHashSet<>(tags.get(tag));
        for (TagKey<T> other : included.get(tag)) all.addAll(tagValues(other));
        return all;
    }

    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        if (!tags.containsKey(tag)) return Optional.empty();
        List<Holder<T>> list = new ArrayList<>();
        for (T v : tagValues(tag)) list.add(wrapAsHolder(v));
        return Optional.of(new HolderSet.Named<>(tag, list));
    }

    public Stream<TagKey<T>> getTagNames() {
        return List.copyOf(tags.keySet()).stream();
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}
