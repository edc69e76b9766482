// Stand-in for NeoForge's RegisterParticleProvidersEvent (the host is not available here).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.neoforged.bus.api.Event;

/** Mod-bus event: the provider for each particle type, kept by the client's particle engine. */
public class RegisterParticleProvidersEvent extends Event {
    /** The provider gets the sprites listed in the type's particle JSON. */
    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type,
                                                               ParticleEngine.SpriteParticleRegistration<T> registration) {
        Minecraft.getInstance().particleEngine.register(type, registration);
    }
}
