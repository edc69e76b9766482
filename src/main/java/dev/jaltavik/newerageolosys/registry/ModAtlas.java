/*
 * Creates the menu register for the "newerageolosys" namespace and adds one menu type,
 * "geological_atlas". Its factory builds an AtlasMenu from the window id, the player inventory and
 * the extra data buffer that the opening side sends.
 */
package dev.jaltavik.newerageolosys.registry;

import dev.jaltavik.newerageolosys.atlas.AtlasMenu;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Menu type registration for the Geological Atlas. */
public final class ModAtlas {
    private ModAtlas() {}

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "newerageolosys");

    public static final Supplier<MenuType<AtlasMenu>> ATLAS_MENU = MENUS.register(
            "geological_atlas",
            () -> IMenuTypeExtension.create((id, inv, buf) -> new AtlasMenu(id, inv, buf)));
}
