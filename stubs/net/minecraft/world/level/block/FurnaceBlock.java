// Stand-in for Minecraft's FurnaceBlock (the host is not available here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class FurnaceBlock extends AbstractFurnaceBlock {
    public FurnaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
