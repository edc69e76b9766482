// Stand-in for Minecraft's ClientGamePacketListener (the host is not available here).
package net.minecraft.network.protocol.game;

/** The client side of the game protocol. */
public interface ClientGamePacketListener {
}
