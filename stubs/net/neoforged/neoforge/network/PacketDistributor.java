// Stand-in for NeoForge's PacketDistributor (the host is not available here).
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Sends payloads to players. The client runs in the same process: a payload is handed straight to
 * the client handler registered for its type, whose queued work runs when the host calls
 * {@link #runClientWork()} (the client's main thread).
 */
public final class PacketDistributor {
    private static final List<Runnable> CLIENT_WORK = new ArrayList<>();

    private PacketDistributor() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        List<CustomPacketPayload> all = new ArrayList<>(List.of(payload));
        all.addAll(List.of(more));
        for (CustomPacketPayload p : all) {
            IPayloadHandler handler = PayloadRegistrar.clientHandler(p.type().id());
            if (handler == null) throw new IllegalStateException("Payload " + p.type().id() + " is not registered to clients");
            handler.handle(p, new IPayloadContext() {
                public CompletableFuture<Void> enqueueWork(Runnable task) {
                    CompletableFuture<Void> f = new CompletableFuture<>();
                    synchronized (CLIENT_WORK) {
                        CLIENT_WORK.add(() -> {
                            task.run();
                            f.complete(null);
                        });
                    }
                    return f;
                }

                public Player player() {
                    return player;
                }
            });
        }
    }

    /** Runs the work the client handlers queued; the host calls it once per client tick. */
    public static void runClientWork() {
        List<Runnable> work;
        synchronized (CLIENT_WORK) {
            work = new ArrayList<>(CLIENT_WORK);
            CLIENT_WORK.clear();
        }
        work.forEach(Runnable::run);
    }
}
