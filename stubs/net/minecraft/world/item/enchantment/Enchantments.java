// Stand-in for Minecraft's Enchantments (the host is not available here).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The vanilla enchantments the project names, registered in the game's enchantment registry. */
public final class Enchantments {
    private Enchantments() {}

    public static final ResourceKey<Enchantment> SILK_TOUCH = register("silk_touch", 1);
    public static final ResourceKey<Enchantment> FORTUNE = register("fortune", 3);

    private static ResourceKey<Enchantment> register(String name, int maxLevel) {
        Registry.register(Registry.root(Registries.ENCHANTMENT), name, new Enchantment(maxLevel));
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }
}
