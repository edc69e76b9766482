// Stand-in for Minecraft's RootsBlock (the host is not available here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class RootsBlock extends BushBlock {
    public RootsBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
