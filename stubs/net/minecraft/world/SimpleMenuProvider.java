// Stand-in for Minecraft's SimpleMenuProvider (the host is not available here).
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class SimpleMenuProvider implements MenuProvider {
    /**
     * Minecraft's constructor takes MenuConstructor from net.minecraft.world.inventory, a separate
     * interface with this same method.
     */
    public interface Constructor {
        AbstractContainerMenu createMenu(int id, Inventory inventory, Player player);
    }

    private final Constructor constructor;
    private final Component title;

    public SimpleMenuProvider(Constructor constructor, Component title) {
        this.constructor = constructor;
        this.title = title;
    }

    @Override
    public Component getDisplayName() {
        return title;
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return constructor.createMenu(id, inventory, player);
    }
}
