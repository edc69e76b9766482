// Stand-in for Minecraft's StructureManager (the host is not available here).
package net.minecraft.world.level;

/** Structure starts of a level; the stand-in generates no vanilla structures, so it holds only its level. */
public class StructureManager {
    private final LevelAccessor level;

    public StructureManager(LevelAccessor level) {
        this.level = level;
    }

    public LevelAccessor level() {
        return level;
    }
}
