// Stand-in for Minecraft's Inventory (the host is not available here).
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A player's slots: 0..8 the hotbar and 9..35 the main rows ({@link #items}), 36..39 armour, 40 the off hand. */
public class Inventory implements Container {
    public static final int SLOT_OFFHAND = 40;

    public final Player player;
    public int selected;
    public final List<ItemStack> items = list(36);
    public final List<ItemStack> armor = list(4);
    public final List<ItemStack> offhand = list(1);

    public Inventory(Player player) {
        this.player = player;
    }

    private static List<ItemStack> list(int size) {
        ItemStack[] a = new ItemStack[size];
        Arrays.fill(a, ItemStack.EMPTY);
        return Arrays.asList(a);
    }

    @Override
    public int getContainerSize() {
        return 41;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot < 36 ? items.get(slot) : slot < 40 ? armor.get(slot - 36) : offhand.get(0);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot < 36) items.set(slot, stack);
        else if (slot < 40) armor.set(slot - 36, stack);
        else offhand.set(0, stack);
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    /** Merges the stack into matching stacks, then into empty slots of {@link #items}; true when all of it fit. */
    public boolean add(ItemStack stack) {
        for (ItemStack s : items) {
            if (stack.isEmpty()) break;
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack) && s.isStackable()) {
                int n = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(n);
                stack.shrink(n);
            }
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) items.set(i, stack.split(stack.getMaxStackSize()));
        }
        return stack.isEmpty();
    }

    public int countItem(Item item) {
        int n = 0;
        for (int i = 0; i < getContainerSize(); i++) if (getItem(i).is(item)) n += getItem(i).getCount();
        return n;
    }
}
