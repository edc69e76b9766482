// Stand-in for Minecraft's RepositorySource (the host is not available here).
package net.minecraft.server.packs.repository;

import java.util.function.Consumer;

/** Finds packs, each handed to the consumer. */
@FunctionalInterface
public interface RepositorySource {
    void loadPacks(Consumer<Pack> consumer);
}
