// Stand-in for Minecraft's LevelResource (the host is not available here).
package net.minecraft.world.level.storage;

/** A path inside a world's folder. */
public class LevelResource {
    public static final LevelResource ROOT = new LevelResource(".");

    private final String id;

    public LevelResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
