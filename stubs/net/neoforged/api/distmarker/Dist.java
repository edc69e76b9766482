// Stand-in for NeoForge's Dist (the host is not available here).
package net.neoforged.api.distmarker;

/** Which side of the game this is: the client (with a player and screen) or a dedicated server. */
public enum Dist {
    CLIENT, DEDICATED_SERVER
}
