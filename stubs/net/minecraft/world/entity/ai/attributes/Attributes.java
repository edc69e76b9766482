// Stand-in for Minecraft's Attributes (the host is not available here).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The attributes the project names. */
public final class Attributes {
    private Attributes() {}

    /**
     * This stub uses its own root registry rather than the game's built-in attribute registry, and
     * it registers only three attributes.
     */
    private static final Registry<Attribute> REGISTRY = Registry.root(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("attribute")));

    public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20.0);
    public static final Holder<Attribute> GRAVITY = register("gravity", 0.08);
    public static final Holder<Attribute> BLOCK_INTERACTION_RANGE = register("block_interaction_range", 4.5);

    private static Holder<Attribute> register(String name, double defaultValue) {
        return REGISTRY.wrapAsHolder(Registry.register(REGISTRY, name, new Attribute("attribute.name.generic." + name, defaultValue)));
    }
}
