// Stand-in for Minecraft's RegistryAccess (the host is not available here).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

/** The registries of a running game: the built-in ones and those loaded from data, all kept by key. */
public class RegistryAccess implements HolderLookup.Provider {
    public <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return lookupOrThrow(key);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        return (Registry<T>) Registry.root((ResourceKey) key);
    }
}
