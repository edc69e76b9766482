// Stand-in for Minecraft's FenceBlock (the host is not available here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** A fence post. */
public class FenceBlock extends CrossCollisionBlock {
    public FenceBlock(BlockBehaviour.Properties properties) {
        super(properties, Block.box(6, 0, 6, 10, 16, 10));
    }
}
