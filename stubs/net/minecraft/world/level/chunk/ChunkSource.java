// Stand-in for Minecraft's ChunkSource (the host is not available here).
package net.minecraft.world.level.chunk;

/** Where a level's chunks come from. */
public abstract class ChunkSource {
    /** The chunk if it is loaded, without making it; else null. */
    public abstract LevelChunk getChunkNow(int chunkX, int chunkZ);
}
