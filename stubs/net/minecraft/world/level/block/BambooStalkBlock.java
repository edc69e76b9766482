// Stand-in for Minecraft's BambooStalkBlock (the host is not available here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class BambooStalkBlock extends Block {
    public BambooStalkBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
