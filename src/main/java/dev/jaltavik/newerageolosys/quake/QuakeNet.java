/*
 * Registers the mod's two server-to-client payloads, the quake start and the sandstorm update,
 * under one registrar in the mod's namespace. Each handler hands its client call to enqueueWork,
 * so the client state is changed on the main client thread rather than on the network thread.
 */
package dev.jaltavik.newerageolosys.quake;

import dev.jaltavik.newerageolosys.client.ClientQuake;
import dev.jaltavik.newerageolosys.client.desert.ClientSandstorm;
import dev.jaltavik.newerageolosys.desert.StormPayload;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class QuakeNet {
    private QuakeNet() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("newerageolosys");
        // The record's ticks and strength pass straight into ClientQuake.start, which begins the
        // screen shake.
        registrar.playToClient(QuakePayload.TYPE, QuakePayload.CODEC,
                (payload, ctx) -> ctx.enqueueWork(
                        () -> ClientQuake.start(payload.ticks(), payload.strength())));
        registrar.playToClient(StormPayload.TYPE, StormPayload.CODEC,
                (payload, ctx) -> ctx.enqueueWork(
                        () -> ClientSandstorm.receive(payload.power(), payload.dir())));
    }
}
