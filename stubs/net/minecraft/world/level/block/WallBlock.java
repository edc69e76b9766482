// Stand-in for Minecraft's WallBlock (the host is not available here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** A wall post. */
public class WallBlock extends CrossCollisionBlock {
    public WallBlock(BlockBehaviour.Properties properties) {
        super(properties, Block.box(4, 0, 4, 12, 16, 12));
    }
}
