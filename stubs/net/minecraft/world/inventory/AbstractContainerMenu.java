// Stand-in for Minecraft's AbstractContainerMenu (the host is not available here).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A menu: slots over containers and the stack the player carries with the cursor. Clicks pick up,
 * put down or swap with the carried stack, or shift-move through {@link #quickMoveStack}.
 */
public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData data) {
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /** Nothing is sent anywhere here: there is no remote screen to update. */
    public void broadcastChanges() {
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public void removed(Player player) {
        if (!carried.isEmpty()) {
            player.getInventory().add(carried);
            if (!carried.isEmpty()) player.drop(carried, false);
            carried = ItemStack.EMPTY;
        }
    }

    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            quickMoveStack(player, slotId);
            return;
        }
        if (type != ClickType.PICKUP) return;
        ItemStack in = slot.getItem();
        if (carried.isEmpty()) {
            if (!in.isEmpty() && slot.mayPickup(player)) carried = slot.remove(button == 1 ? (in.getCount() + 1) / 2 : in.getCount());
        } else if (slot.mayPlace(carried)) {
            if (in.isEmpty()) {
                slot.set(carried.split(button == 1 ? 1 : carried.getCount()));
            } else if (ItemStack.isSameItemSameComponents(in, carried)) {
                int n = Math.min(button == 1 ? 1 : carried.getCount(), slot.getMaxStackSize(in) - in.getCount());
                in.grow(n);
                carried.shrink(n);
                slot.setChanged();
            } else if (slot.mayPickup(player)) {
                slot.set(carried);
                carried = in;
            }
        }
    }
}
