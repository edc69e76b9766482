// Stand-in for Minecraft's QuartPos (the host is not available here).
package net.minecraft.core;

/** Biome positions: one per 4 blocks on each axis. */
public final class QuartPos {
    private QuartPos() {}

    public static int fromBlock(int block) {
        return block >> 2;
    }
}
