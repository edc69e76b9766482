// Stand-in for Minecraft's BlastFurnaceBlock (the host is not available here).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/** The vanilla block keeps no block entity on this host; subclasses give theirs. */
public class BlastFurnaceBlock extends AbstractFurnaceBlock {
    public BlastFurnaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    @Override
    protected void openContainer(Level level, BlockPos pos, Player player) {
    }
}
