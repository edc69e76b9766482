// Stand-in for Minecraft's ColorRGBA (the host is not available here).
package net.minecraft.util;

public record ColorRGBA(int rgba) {}
