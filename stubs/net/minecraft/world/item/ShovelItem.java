// Stand-in for Minecraft's ShovelItem (the host is not available here).
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;
import net.neoforged.neoforge.common.ItemAbilities;

/** A shovel: the right tool for what shovels mine; used on a block it flattens it (the block says into what). */
public class ShovelItem extends DiggerItem {
    public ShovelItem(Properties properties) {
        super(BlockTags.MINEABLE_WITH_SHOVEL, ItemAbilities.SHOVEL_FLATTEN, properties);
    }
}
