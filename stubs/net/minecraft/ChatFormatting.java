// Stand-in for Minecraft's ChatFormatting (the host is not available here).
package net.minecraft;

/** Text colours, as 0xRRGGBB. */
public enum ChatFormatting {
    DARK_AQUA(0x00AAAA), GRAY(0xAAAAAA), DARK_GRAY(0x555555), GREEN(0x55FF55), AQUA(0x55FFFF);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }
}
