// Stand-in for NeoForge's IPayloadContext (the host is not available here).
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

/** Where a received payload came to: the receiving player and its main-thread work queue. */
public interface IPayloadContext {
    CompletableFuture<Void> enqueueWork(Runnable task);

    Player player();
}
