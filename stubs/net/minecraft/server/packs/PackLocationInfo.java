// Stand-in for Minecraft's PackLocationInfo (the host is not available here).
package net.minecraft.server.packs;

import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.PackSource;

/** A pack's id, title, source, and the known-pack info it may have. */
public record PackLocationInfo(String id, Component title, PackSource source, Optional<?> knownPackInfo) {}
