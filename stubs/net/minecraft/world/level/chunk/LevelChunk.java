// Stand-in for Minecraft's LevelChunk (the host is not available here).
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A finished chunk of a level: setting a block runs the blocks' remove/place hooks and keeps block entities. */
public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ProtoChunk proto) {
        super(proto.getPos(), level, proto.getSections());
        this.level = level;
        this.biomes = proto.biomes;
        for (BlockEntity be : proto.blockEntities.values()) addBlockEntity(be);
        // Pending data becomes block entities here at once; Minecraft's LevelChunk keeps it
        // pending until each is first requested.
        for (Map.Entry<BlockPos, CompoundTag> e : proto.pendingBlockEntities.entrySet()) {
            BlockPos pos = e.getKey();
            BlockEntity be = createBlockEntity(pos, getBlockState(pos));
            if (be != null) {
                be.loadWithComponents(e.getValue(), level.registryAccess());
                addBlockEntity(be);
            }
        }
    }

    private BlockEntity createBlockEntity(BlockPos pos, BlockState state) {
        if (!state.hasBlockEntity() || !(state.getBlock() instanceof EntityBlock eb)) return null;
        return eb.newBlockEntity(pos.immutable(), state);
    }

    private void addBlockEntity(BlockEntity be) {
        be.setLevel(level);
        setBlockEntity(be);
    }

    public List<BlockEntity> blockEntityList() {
        return new ArrayList<>(blockEntities.values());
    }

    @Override
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean moved) {
        BlockState old = setStateRaw(pos, state);
        if (old == null) return null;
        pos = pos.immutable();
        boolean changed = !old.is(state.getBlock());
        if (!level.isClientSide) old.onRemove(level, pos, state, moved);
        if (changed || !state.hasBlockEntity()) {
            if (blockEntities.containsKey(pos) || pendingBlockEntities.containsKey(pos)) removeBlockEntity(pos);
        }
        if (state.hasBlockEntity() && !blockEntities.containsKey(pos)) {
            BlockEntity be = createBlockEntity(pos, state);
            if (be != null) addBlockEntity(be);
        } else if (blockEntities.containsKey(pos)) {
            blockEntities.get(pos).setBlockState(state);
        }
        // Minecraft returns null here if onRemove already replaced the new block; this stub always
        // calls onPlace.
        if (!level.isClientSide) state.onPlace(level, pos, old, moved);
        return old;
    }
}
