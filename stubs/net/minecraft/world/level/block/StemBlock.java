// Stand-in for Minecraft's StemBlock (the host is not available here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class StemBlock extends BushBlock {
    public StemBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
