/*
 * Declares four particle types under the newerageolosys namespace through one deferred register.
 * It exposes a holder for each type so other code can refer to them before registration runs.
 */
package dev.jaltavik.newerageolosys.desert;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class DesertParticles {
    private DesertParticles() {}

    /**
     * The holders resolve only after this register has been attached to the mod event bus.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "newerageolosys");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SAND_GRAIN =
            PARTICLES.register("sand_grain", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SAND_PUFF =
            PARTICLES.register("sand_puff", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> TUMBLEWEED =
            PARTICLES.register("tumbleweed", () -> new SimpleParticleType(false));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> DESERT_DEBRIS =
            PARTICLES.register("desert_debris", () -> new SimpleParticleType(false));
}
