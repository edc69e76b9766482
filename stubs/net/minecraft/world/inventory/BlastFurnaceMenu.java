// Stand-in for Minecraft's BlastFurnaceMenu (the host is not available here).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class BlastFurnaceMenu extends AbstractFurnaceMenu {
    public BlastFurnaceMenu(int id, Inventory inventory) {
        this(id, inventory, new SimpleContainer(3), new SimpleContainerData(4));
    }

    public BlastFurnaceMenu(int id, Inventory inventory, Container container, ContainerData data) {
        // Unlike Minecraft's, no blasting recipe type is passed or checked.
        super(MenuType.BLAST_FURNACE, id, inventory, container, data);
    }
}
