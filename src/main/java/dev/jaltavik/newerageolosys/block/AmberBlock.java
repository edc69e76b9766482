package dev.jaltavik.newerageolosys.block;

import net.minecraft.world.level.block.HalfTransparentBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Translucent fossil resin. Its glow, softness and the slowed walking and jumping come from the
 * properties it is registered with (see ModOres).
 */
public class AmberBlock extends HalfTransparentBlock {

    public AmberBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
