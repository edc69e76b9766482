/*
 * Defines the wire form of the quake-start message: a payload type keyed by "quake" in the mod's
 * namespace, and a codec that writes ticks as a var-int, then strength as a float.
 */
package dev.jaltavik.newerageolosys.quake;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/** Quake start sent to players who feel it: duration in ticks and felt strength. */
public record QuakePayload(int ticks, float strength) implements CustomPacketPayload {
    public static final Type<QuakePayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("newerageolosys", "quake"));
    /**
     * The composite writes and reads the fields by position, so the sender and the receiver must
     * both use this same order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, QuakePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, QuakePayload::ticks,
            ByteBufCodecs.FLOAT, QuakePayload::strength,
            QuakePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
