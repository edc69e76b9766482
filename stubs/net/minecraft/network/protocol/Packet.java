// Stand-in for Minecraft's Packet (the host is not available here).
package net.minecraft.network.protocol;

/** A message of the game's protocol, for the listener kind T. */
public interface Packet<T> {
}
