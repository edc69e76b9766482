// Stand-in for Minecraft's Pack (the host is not available here).
package net.minecraft.server.packs.repository;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;

/** A pack found by a repository source: where it is, its description and place in the order. */
public class Pack {
    private final PackLocationInfo location;
    private final ResourcesSupplier resources;
    private Pack(PackLocationInfo location, ResourcesSupplier resources) {
        this.location = location;
        this.resources = resources;
    }

    /** Reads the pack's pack.mcmeta; null (no pack) when it has none or cannot be read. The position is not kept: the host adds packs on top. */
    public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType type, Position position) {
        Path root = resources.openPrimary(location).root();
        try (Reader r = Files.newBufferedReader(root.resolve("pack.mcmeta"))) {
            JsonObject pack = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("pack");
            return pack == null ? null : new Pack(location, resources);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public String getId() {
        return location.id();
    }

    /** The folder holding the pack's files. */
    public Path root() {
        return resources.openPrimary(location).root();
    }

    /** Opens a pack's files. */
    public interface ResourcesSupplier {
        PathPackResources openPrimary(PackLocationInfo info);
    }

    public enum Position { TOP, BOTTOM }
}
