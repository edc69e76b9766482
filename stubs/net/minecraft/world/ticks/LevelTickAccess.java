// Stand-in for Minecraft's LevelTickAccess (the host is not available here).
package net.minecraft.world.ticks;

import net.minecraft.core.BlockPos;

public interface LevelTickAccess<T> {
    boolean hasScheduledTick(BlockPos pos, T type);
}
