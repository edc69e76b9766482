// Stand-in for Minecraft's BlastFurnaceBlock (the host is not available here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class BlastFurnaceBlock extends AbstractFurnaceBlock {
    public BlastFurnaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
