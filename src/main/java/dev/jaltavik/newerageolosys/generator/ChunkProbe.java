package dev.jaltavik.newerageolosys.generator;

import net.minecraft.server.level.ServerLevel;

/**
 * <h3>Chunk-presence gate</h3>
 *
 * <p>Lets a pass that reads neighbouring chunks check first whether they are there, using
 * {@link ServerLevel#hasChunk}. The answer is cached for the current chunk column, so dense
 * per-block sampling costs one lookup per column.
 */
public final class ChunkProbe {
    /**
     * blockX >> 4 can never equal Integer.MIN_VALUE, so the first call always queries the level.
     */
    private int cx = Integer.MIN_VALUE;
    private int cz = Integer.MIN_VALUE;
    private boolean ok;

    /** Whether the chunk containing {@code (blockX, blockZ)} is present in {@code level}. */
    public boolean at(ServerLevel level, int blockX, int blockZ) {
        int chunkX = blockX >> 4;
        int chunkZ = blockZ >> 4;
        // Only the last column is cached, keyed by column and not by level, so one instance should
        // serve a single level.
        if (chunkX != cx || chunkZ != cz) {
            cx = chunkX;
            cz = chunkZ;
            ok = level.hasChunk(chunkX, chunkZ);
        }
        return ok;
    }
}
