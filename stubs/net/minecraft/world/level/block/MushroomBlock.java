// Stand-in for Minecraft's MushroomBlock (the host is not available here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class MushroomBlock extends BushBlock {
    public MushroomBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
