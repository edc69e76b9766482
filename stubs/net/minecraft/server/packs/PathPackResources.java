// Stand-in for Minecraft's PathPackResources (the host is not available here).
package net.minecraft.server.packs;

import java.nio.file.Path;
import net.minecraft.server.packs.repository.Pack;

/** The files of a pack kept in a folder. */
public class PathPackResources {
    private final Path root;

    public PathPackResources(Path root) {
        this.root = root;
    }

    public Path root() {
        return root;
    }

    /** Opens a folder pack. */
    public record PathResourcesSupplier(Path content) implements Pack.ResourcesSupplier {
        @Override
        public PathPackResources openPrimary(PackLocationInfo info) {
            return new PathPackResources(content);
        }
    }
}
