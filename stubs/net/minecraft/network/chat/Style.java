// Stand-in for Minecraft's Style (the host is not available here).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** The look and actions of a piece of text; styles are values, each change makes a new one. */
public record Style(Integer color, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null, null);

    public Style withColor(ChatFormatting f) {
        return new Style(f.getColor(), clickEvent, hoverEvent);
    }

    public Style withColor(int rgb) {
        return new Style(rgb, clickEvent, hoverEvent);
    }

    public Style withClickEvent(ClickEvent e) {
        return new Style(color, e, hoverEvent);
    }

    public Style withHoverEvent(HoverEvent e) {
        return new Style(color, clickEvent, e);
    }
}
