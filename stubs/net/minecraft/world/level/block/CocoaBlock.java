// Stand-in for Minecraft's CocoaBlock (the host is not available here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class CocoaBlock extends Block {
    public CocoaBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
