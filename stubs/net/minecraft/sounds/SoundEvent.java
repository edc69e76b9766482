// Stand-in for Minecraft's SoundEvent (the host is not available here).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound by id; nothing is played here. */
public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location);
    }

    public ResourceLocation getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return "SoundEvent[" + location + "]";
    }
}
