// Stand-in for Minecraft's PackType (the host is not available here).
package net.minecraft.server.packs;

/** Client resources (assets) or server data. */
public enum PackType {
    CLIENT_RESOURCES, SERVER_DATA
}
