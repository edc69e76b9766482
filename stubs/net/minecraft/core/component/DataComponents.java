// Stand-in for Minecraft's DataComponents (the host is not available here).
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.BlockItemStateProperties;

public final class DataComponents {
    private DataComponents() {}

    public static final DataComponentType<BlockItemStateProperties> BLOCK_STATE = register("block_state");
    public static final DataComponentType<FoodProperties> FOOD = register("food");

    /**
     * No codecs are set here, so codec() gives null; Minecraft saves both of these types.
     */
    private static <T> DataComponentType<T> register(String name) {
        return Registry.register(Registry.root(Registries.DATA_COMPONENT_TYPE), name, DataComponentType.<T>builder().build());
    }
}
