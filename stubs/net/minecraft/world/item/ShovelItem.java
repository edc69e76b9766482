// Stand-in for Minecraft's ShovelItem (the host is not available here).
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

/** A shovel: the right tool for what shovels mine. */
public class ShovelItem extends Item {
    public ShovelItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return state.is(BlockTags.MINEABLE_WITH_SHOVEL);
    }
}
