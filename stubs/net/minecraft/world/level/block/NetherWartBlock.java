// Stand-in for Minecraft's NetherWartBlock (the host is not available here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class NetherWartBlock extends BushBlock {
    public NetherWartBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
