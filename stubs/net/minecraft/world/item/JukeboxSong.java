// Stand-in for Minecraft's JukeboxSong (the host is not available here).
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

/** A song a disc can name; nothing is played here. */
public record JukeboxSong(Component description, float lengthInSeconds, int comparatorOutput) {
}
