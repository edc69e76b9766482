// Stand-in for Minecraft's HolderLookup (the host is not available here).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> {
    /** Gives the registries (built-in and loaded from data) by their keys. */
    interface Provider {
        <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key);
    }
}
