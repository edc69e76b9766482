// Stand-in for Minecraft's Font (the host is not available here).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * A fixed-width font: every shown character is 6 px wide and a line is 9 px high. Formatting codes
 * ({@code §} and the character after it) take no room.
 */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String s) {
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '§') i++;
            else n++;
        }
        return n * CHAR_WIDTH;
    }

    public int width(Component c) {
        return width(c.getString());
    }

    public int width(FormattedCharSequence s) {
        return width(s.text());
    }

    /** The longest start of s that fits in maxWidth. */
    public String plainSubstrByWidth(String s, int maxWidth) {
        int end = 0;
        while (end < s.length() && width(s.substring(0, end + 1)) <= maxWidth) end++;
        if (end > 0 && s.charAt(end - 1) == '§') end--;
        return s.substring(0, end);
    }

    /**
     * Wraps the text into lines of at most maxWidth: at spaces where it can, inside a word when the
     * word alone is too wide, and at each line break. The last formatting code carries over to the
     * next line.
     */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        int max = Math.max(maxWidth, CHAR_WIDTH);
        List<FormattedCharSequence> out = new ArrayList<>();
        String carry = "";
        for (String para : text.getString().split("\n", -1)) {
            String line = carry;
            boolean empty = true;
            for (String word : para.split(" ", -1)) {
                String next = empty ? line + word : line + " " + word;
                if (width(next) <= max) {
                    line = next;
                    empty = false;
                    continue;
                }
                if (!empty) {
                    out.add(seq(line));
                    carry = lastCode(line, carry);
                }
                line = carry + word;
                while (width(line) > max) {
                    String head = plainSubstrByWidth(line, max);
                    out.add(seq(head));
                    carry = lastCode(head, carry);
                    line = carry + line.substring(head.length());
                }
                empty = false;
            }
            out.add(seq(line));
            carry = lastCode(line, carry);
        }
        return out;
    }

    private static String lastCode(String line, String previous) {
        int i = line.lastIndexOf('§');
        return i >= 0 && i + 1 < line.length() ? line.substring(i, i + 2) : previous;
    }

    private static FormattedCharSequence seq(String s) {
        return () -> s;
    }
}
