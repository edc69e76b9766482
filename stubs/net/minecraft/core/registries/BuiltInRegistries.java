// Stand-in for Minecraft's BuiltInRegistries (the host is not available here).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

/** The registries whose content is declared in code. */
public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<Block> BLOCK = Registry.defaulted(Registries.BLOCK, "air");
    public static final Registry<Item> ITEM = Registry.defaulted(Registries.ITEM, "air");
    /**
     * This registry is not defaulted here, unlike Minecraft, whose fluid registry defaults to
     * empty.
     */
    public static final Registry<Fluid> FLUID = Registry.root(Registries.FLUID);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = Registry.root(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = Registry.root(Registries.PARTICLE_TYPE);
}
