/*
 * Registers a sprite-set particle provider for each of the four desert particle types on the
 * client, so the sand grains, puffs, tumbleweed and debris spawned by the sandstorm code can be
 * created and drawn.
 */
package dev.jaltavik.newerageolosys.client.desert;

import dev.jaltavik.newerageolosys.desert.DesertParticles;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/**
 * Listens on the mod bus because particle provider registration is fired there, not on the game
 * bus; Dist.CLIENT keeps it off dedicated servers.
 */
@EventBusSubscriber(modid = "newerageolosys", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class DesertClientEvents {
    private DesertClientEvents() {}

    @SubscribeEvent
    public static void onParticles(RegisterParticleProvidersEvent e) {
        // Each desert particle type is paired with its provider and sprite set here.
        e.registerSpriteSet(DesertParticles.SAND_GRAIN.get(), SandGrainParticle.Provider::new);
        e.registerSpriteSet(DesertParticles.SAND_PUFF.get(), SandPuffParticle.Provider::new);
        e.registerSpriteSet(DesertParticles.TUMBLEWEED.get(), TumbleweedParticle.Provider::new);
        e.registerSpriteSet(DesertParticles.DESERT_DEBRIS.get(), FlyingDebrisParticle.Provider::new);
    }
}
