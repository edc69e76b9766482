// Stand-in for Minecraft's IronBarsBlock (the host is not available here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** A bar. */
public class IronBarsBlock extends CrossCollisionBlock {
    public IronBarsBlock(BlockBehaviour.Properties properties) {
        super(properties, Block.box(7, 0, 7, 9, 16, 9));
    }
}
