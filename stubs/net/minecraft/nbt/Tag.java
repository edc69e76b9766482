// Stand-in for Minecraft's Tag (the host is not available here).
package net.minecraft.nbt;

/** A value of saved data. */
public interface Tag {
    Tag copy();

    String getAsString();
}
