// Stand-in for Minecraft's SmokerMenu (the host is not available here).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class SmokerMenu extends AbstractFurnaceMenu {
    public SmokerMenu(int id, Inventory inventory) {
        this(id, inventory, new SimpleContainer(3), new SimpleContainerData(4));
    }

    public SmokerMenu(int id, Inventory inventory, Container container, ContainerData data) {
        // Unlike Minecraft's, no smoking recipe type is passed or checked.
        super(MenuType.SMOKER, id, inventory, container, data);
    }
}
