// Stand-in for Minecraft's DoubleTag (the host is not available here).
package net.minecraft.nbt;

public record DoubleTag(double value) implements Tag {
    public static DoubleTag valueOf(double d) {
        return new DoubleTag(d);
    }

    public double getAsDouble() {
        return value;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String getAsString() {
        return String.valueOf(value);
    }
}
