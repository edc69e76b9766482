// Stand-in for Minecraft's MenuScreens (the host is not available here).
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** The screen factory registered for each menu type (RegisterMenuScreensEvent fills it). */
public class MenuScreens {
    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends Screen> {
        U create(M menu, Inventory inventory, Component title);
    }

    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> FACTORIES = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type,
                                                                                      ScreenConstructor<M, U> factory) {
        FACTORIES.put(type, factory);
    }

    public static ScreenConstructor<?, ?> get(MenuType<?> type) {
        return FACTORIES.get(type);
    }

    /** The screen for an open menu, made by its type's factory; null when none is registered. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Screen create(AbstractContainerMenu menu, Inventory inventory, Component title) {
        ScreenConstructor f = FACTORIES.get(menu.getType());
        return f == null ? null : f.create(menu, inventory, title);
    }
}
