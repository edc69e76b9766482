/*
 * A flora block that adds nothing to DirectionalFloraBlock beyond passing its properties through.
 */
package dev.jaltavik.newerageolosys;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class ToxicIvyBlock extends DirectionalFloraBlock {
    public ToxicIvyBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
