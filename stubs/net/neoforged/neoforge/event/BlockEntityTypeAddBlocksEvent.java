// Stand-in for NeoForge's BlockEntityTypeAddBlocksEvent (the host is not available here).
package net.neoforged.neoforge.event;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

/** Posted on the mod bus after registration; handlers add valid blocks to block entity types. */
public class BlockEntityTypeAddBlocksEvent extends Event {
    public void modify(BlockEntityType<?> type, Block... blocks) {
        type.addValidBlocks(blocks);
    }
}
