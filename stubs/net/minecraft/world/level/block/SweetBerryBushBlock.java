// Stand-in for Minecraft's SweetBerryBushBlock (the host is not available here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class SweetBerryBushBlock extends BushBlock {
    public SweetBerryBushBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
