// Stand-in for Minecraft's SimpleSoundInstance (the host is not available here).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

/** A sound to play: which, how loud, at what pitch. */
public record SimpleSoundInstance(SoundEvent sound, float volume, float pitch) {
    /** A menu sound (not placed in the world). */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound, 0.25F, pitch);
    }
}
