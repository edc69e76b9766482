// Stand-in for Minecraft's CustomPacketPayload (the host is not available here).
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.ResourceLocation;

/** A mod's own network message. */
public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** The id a payload is registered and sent under. */
    record Type<T extends CustomPacketPayload>(ResourceLocation id) {}
}
