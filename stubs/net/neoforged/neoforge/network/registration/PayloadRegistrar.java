// Stand-in for NeoForge's PayloadRegistrar (the host is not available here).
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Records the payload types that may be sent to clients, with their client handlers. */
public class PayloadRegistrar {
    private static final Map<ResourceLocation, IPayloadHandler<?>> TO_CLIENT = new HashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public String version() {
        return version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        synchronized (TO_CLIENT) {
            if (TO_CLIENT.putIfAbsent(type.id(), handler) != null) throw new IllegalStateException("Duplicate payload " + type.id());
        }
        return this;
    }

    /** The client handler of the payload type, or null when it was not registered. */
    public static IPayloadHandler<?> clientHandler(ResourceLocation id) {
        synchronized (TO_CLIENT) {
            return TO_CLIENT.get(id);
        }
    }
}
