// Stand-in for Minecraft's WorldGenLevel (the host is not available here).
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
    long getSeed();
}
