// Stand-in for Minecraft's AbstractFurnaceMenu (the host is not available here).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Input (0), fuel (1) and result (2) of a furnace, then the player's inventory; shows its four data values. */
public abstract class AbstractFurnaceMenu extends AbstractContainerMenu {
    private final Container container;

    protected AbstractFurnaceMenu(MenuType<?> type, int id, Inventory inventory, Container container, ContainerData data) {
        super(type, id);
        this.container = container;
        addSlot(new Slot(container, 0, 56, 17));
        addSlot(new Slot(container, 1, 56, 53));
        addSlot(new Slot(container, 2, 116, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c + r * 9 + 9, 8 + c * 18, 84 + r * 18));
        }
        for (int c = 0; c < 9; c++) addSlot(new Slot(inventory, c, 8 + c * 18, 142));
        addDataSlots(data);
    }

    /** Shift-click: furnace slots go to the inventory, inventory stacks to the input slot. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        if (index < 3) {
            player.getInventory().add(stack);
        } else if (container.getItem(0).isEmpty()) {
            container.setItem(0, stack.copy());
            stack.setCount(0);
        }
        slot.setChanged();
        return stack.getCount() == before.getCount() ? ItemStack.EMPTY : before;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
