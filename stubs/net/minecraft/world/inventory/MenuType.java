// Stand-in for Minecraft's MenuType (the host is not available here).
package net.minecraft.world.inventory;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.IContainerFactory;

/** A kind of menu; the client side of one is made by its factory from the data the server sent. */
public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<FurnaceMenu> FURNACE = register("furnace", (id, inv, buf) -> new FurnaceMenu(id, inv));
    public static final MenuType<BlastFurnaceMenu> BLAST_FURNACE = register("blast_furnace", (id, inv, buf) -> new BlastFurnaceMenu(id, inv));
    public static final MenuType<SmokerMenu> SMOKER = register("smoker", (id, inv, buf) -> new SmokerMenu(id, inv));

    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    private static <T extends AbstractContainerMenu> MenuType<T> register(String name, IContainerFactory<T> factory) {
        return Registry.register(Registry.root(Registries.MENU), name, new MenuType<>(factory));
    }

    public T create(int id, Inventory inventory, RegistryFriendlyByteBuf data) {
        return factory.create(id, inventory, data);
    }
}
