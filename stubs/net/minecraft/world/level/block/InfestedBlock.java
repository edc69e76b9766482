// Stand-in for Minecraft's InfestedBlock (the host is not available here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** A block that looks like its host block. */
public class InfestedBlock extends Block {
    private final Block hostBlock;

    public InfestedBlock(Block hostBlock, BlockBehaviour.Properties properties) {
        super(properties);
        this.hostBlock = hostBlock;
    }
}
