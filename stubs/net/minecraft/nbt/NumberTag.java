// Stand-in for Minecraft's numeric tags (the host is not available here).
package net.minecraft.nbt;

/** An integer-like value of saved data. */
record NumberTag(Number value) implements Tag {
    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String getAsString() {
        return String.valueOf(value);
    }
}
