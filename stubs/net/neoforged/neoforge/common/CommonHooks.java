// Stand-in for NeoForge's CommonHooks (the host is not available here).
package net.neoforged.neoforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class CommonHooks {
    private CommonHooks() {}

    /**
     * Whether the entity may trample the farmland into the given state. The game would ask its
     * trample event here; nothing in this tree listens to it, so trampling is always allowed.
     */
    public static boolean onFarmlandTrample(Level level, BlockPos pos, BlockState state, float fallDistance, Entity entity) {
        return true;
    }
}
