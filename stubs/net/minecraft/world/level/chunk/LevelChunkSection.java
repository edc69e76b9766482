// Stand-in for Minecraft's LevelChunkSection (the host is not available here).
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** 16x16x16 block states: a palette of the states used and one palette index per block. */
public class LevelChunkSection {
    private final List<BlockState> palette = new ArrayList<>();
    private final Map<BlockState, Integer> index = new IdentityHashMap<>();
    private final char[] data = new char[4096];
    private int nonAir;

    public LevelChunkSection() {
        idOf(Blocks.AIR.defaultBlockState());
    }

    private int idOf(BlockState state) {
        Integer i = index.get(state);
        if (i == null) {
            i = palette.size();
            palette.add(state);
            index.put(state, i);
        }
        return i;
    }

    public BlockState getBlockState(int x, int y, int z) {
        return palette.get(data[(y & 15) << 8 | (z & 15) << 4 | (x & 15)]);
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        return setBlockState(x, y, z, state, true);
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state, boolean lock) {
        int i = (y & 15) << 8 | (z & 15) << 4 | (x & 15);
        BlockState old = palette.get(data[i]);
        if (!old.isAir()) nonAir--;
        if (!state.isAir()) nonAir++;
        data[i] = (char) idOf(state);
        return old;
    }

    public boolean hasOnlyAir() {
        return nonAir == 0;
    }

    /** False only when no state ever placed in this section matches. */
    public boolean maybeHas(Predicate<BlockState> test) {
        for (BlockState s : palette) if (test.test(s)) return true;
        return false;
    }
}
