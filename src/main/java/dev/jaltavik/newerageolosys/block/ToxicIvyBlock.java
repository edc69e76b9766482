/*
 * DirectionalFloraBlock subclass that only forwards its properties and adds no behaviour.
 */
package dev.jaltavik.newerageolosys.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class ToxicIvyBlock extends DirectionalFloraBlock {

    public ToxicIvyBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
