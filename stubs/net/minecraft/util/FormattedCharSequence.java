// Stand-in for Minecraft's FormattedCharSequence (the host is not available here).
package net.minecraft.util;

/** A line of display text. */
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = () -> "";

    String text();
}
