// Stand-in for Minecraft's SoundSource (the host is not available here).
package net.minecraft.sounds;

public enum SoundSource {
    AMBIENT, BLOCKS, HOSTILE, NEUTRAL, PLAYERS
}
