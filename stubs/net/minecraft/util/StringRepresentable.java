// Stand-in for Minecraft's StringRepresentable (the host is not available here).
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
