// Stand-in for Minecraft's ClickEvent (the host is not available here).
package net.minecraft.network.chat;

/** What clicking a piece of text does. */
public record ClickEvent(Action action, String value) {
    public enum Action { SUGGEST_COMMAND }
}
