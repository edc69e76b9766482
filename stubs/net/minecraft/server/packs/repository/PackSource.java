// Stand-in for Minecraft's PackSource (the host is not available here).
package net.minecraft.server.packs.repository;

/** Where a pack comes from. */
public enum PackSource {
    BUILT_IN
}
