// Stand-in for Minecraft's FungusBlock (the host is not available here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class FungusBlock extends BushBlock {
    public FungusBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
