// Stand-in for Minecraft's Component (the host is not available here).
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.util.FormattedCharSequence;

/**
 * A piece of chat text: literal text or a translation key with arguments, a style, and appended
 * parts. {@link #getString()} resolves keys through the en_us language files on the class path.
 */
public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, null, args);
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(null, key, fallback, args);
    }

    /** The plain text, keys translated and arguments filled in. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    /** A copy of this component that can be changed on its own. */
    MutableComponent copy();

    default FormattedCharSequence getVisualOrderText() {
        String s = getString();
        return () -> s;
    }
}
