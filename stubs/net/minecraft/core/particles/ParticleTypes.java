// Stand-in for Minecraft's ParticleTypes (the host is not available here).
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final ParticleType<BlockParticleOption> BLOCK = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "block", new BlockType());
    public static final ParticleType<BlockParticleOption> FALLING_DUST = Registry.register(BuiltInRegistries.PARTICLE_TYPE, "falling_dust", new BlockType());
    public static final SimpleParticleType BUBBLE = simple("bubble");
    public static final SimpleParticleType BUBBLE_COLUMN_UP = simple("bubble_column_up");
    public static final SimpleParticleType BUBBLE_POP = simple("bubble_pop");
    public static final SimpleParticleType CAMPFIRE_COSY_SMOKE = simple("campfire_cosy_smoke");
    public static final SimpleParticleType CAMPFIRE_SIGNAL_SMOKE = simple("campfire_signal_smoke");
    public static final SimpleParticleType CLOUD = simple("cloud");
    public static final SimpleParticleType DRIPPING_DRIPSTONE_WATER = simple("dripping_dripstone_water");
    public static final SimpleParticleType HAPPY_VILLAGER = simple("happy_villager");
    public static final SimpleParticleType LARGE_SMOKE = simple("large_smoke");
    public static final SimpleParticleType LAVA = simple("lava");
    public static final SimpleParticleType POOF = simple("poof");
    public static final SimpleParticleType SNEEZE = simple("sneeze");
    public static final SimpleParticleType SPLASH = simple("splash");

    private static SimpleParticleType simple(String name) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, name, new SimpleParticleType(false));
    }

    /**
     * Carries no codec or stream codec, unlike Minecraft's block particle types, so these options
     * cannot be saved or sent through the type.
     */
    private static final class BlockType extends ParticleType<BlockParticleOption> {
        BlockType() {
            super(false);
        }
    }
}
