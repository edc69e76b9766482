/*
 * Carries sandstorm state from server to client: power from 0 (calm) to 1 and the wind direction's
 * 2D data value, sent every 20 ticks and as a zero payload when a storm ends.
 */
package dev.jaltavik.newerageolosys.desert;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Server -> client storm state (power 0 = calm) and wind direction. */
public record StormPayload(float power, int dir) implements CustomPacketPayload {
    public static final Type<StormPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("newerageolosys", "sandstorm"));

    /**
     * Encodes power as a float, then dir as a var-int, and decodes them in that same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StormPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, StormPayload::power,
            ByteBufCodecs.VAR_INT, StormPayload::dir,
            StormPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
