// Stand-in for Minecraft's FogRenderer (the host is not available here).
package net.minecraft.client.renderer;

public class FogRenderer {
    public enum FogMode {
        FOG_SKY, FOG_TERRAIN
    }
}
