// Stand-in for Minecraft's SaplingBlock (the host is not available here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class SaplingBlock extends BushBlock {
    public SaplingBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
