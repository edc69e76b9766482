// Stand-in for Minecraft's ProtoChunk (the host is not available here).
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.state.BlockState;

/** A chunk being generated: plain block storage, block entities as data, entities as data. */
public class ProtoChunk extends ChunkAccess {
    private final List<CompoundTag> entities = new ArrayList<>();
    /** Generation steps done: 0 none, 1 terrain, surface and carvers, 2 decoration. */
    public int status;

    public ProtoChunk(ChunkPos pos, LevelHeightAccessor heightAccessor) {
        super(pos, heightAccessor, null);
    }

    @Override
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean moved) {
        BlockState old = setStateRaw(pos, state);
        if (old != null && !state.hasBlockEntity()) pendingBlockEntities.remove(pos);
        else if (old != null && !pendingBlockEntities.containsKey(pos)) {
            CompoundTag tag = new CompoundTag();
            tag.putInt("x", pos.getX());
            tag.putInt("y", pos.getY());
            tag.putInt("z", pos.getZ());
            pendingBlockEntities.put(pos.immutable(), tag);
        }
        return old;
    }

    public void addEntity(CompoundTag tag) {
        entities.add(tag);
    }

    public List<CompoundTag> getEntities() {
        return entities;
    }
}
