// Stand-in for Minecraft's ServerLevelAccessor (the host is not available here).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel getLevel();

    boolean addFreshEntity(Entity entity);

    default void addFreshEntityWithPassengers(Entity entity) {
        addFreshEntity(entity);
        for (Entity p : entity.getPassengers()) addFreshEntityWithPassengers(p);
    }

    default DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return getLevel().getCurrentDifficultyAt(pos);
    }
}
