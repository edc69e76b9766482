// Stand-in for Minecraft's FurnaceMenu (the host is not available here).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class FurnaceMenu extends AbstractFurnaceMenu {
    public FurnaceMenu(int id, Inventory inventory) {
        this(id, inventory, new SimpleContainer(3), new SimpleContainerData(4));
    }

    public FurnaceMenu(int id, Inventory inventory, Container container, ContainerData data) {
        // Unlike Minecraft's, no smelting recipe type is passed or checked.
        super(MenuType.FURNACE, id, inventory, container, data);
    }
}
