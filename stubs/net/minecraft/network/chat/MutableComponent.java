// Stand-in for Minecraft's MutableComponent (the host is not available here).
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import host.DataFiles;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

/** A component whose style and parts can be changed. */
public class MutableComponent implements Component {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private static Map<String, String> language;

    private final String text;
    private final String key;
    private final String fallback;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, String fallback, Object[] args) {
        this.text = text;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public MutableComponent append(Component part) {
        siblings.add(part);
        return this;
    }

    public MutableComponent append(String part) {
        return append(Component.literal(part));
    }

    public MutableComponent withStyle(ChatFormatting f) {
        style = style.withColor(f);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public MutableComponent withStyle(Style s) {
        // Replaces the whole style; Minecraft's withStyle(Style) lays the given style over the
        // current one and keeps what it leaves unset.
        style = s;
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    /** The translation key, or null for literal text. */
    public String getKey() {
        return key;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, fallback, args);
        c.style = style;
        c.siblings.addAll(siblings);
        return c;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text != null ? text : format());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    private String format() {
        String pattern = lang().get(key);
        if (pattern == null) return fallback != null ? fallback : key;
        Matcher m = ARG.matcher(pattern);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String rep;
            if (m.group(2).equals("%")) {
                rep = "%";
            } else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // A missing argument becomes "" here; in Minecraft the whole text falls back to
                // the unformatted pattern.
                Object a = i < args.length ? args[i] : "";
                rep = a instanceof Component c ? c.getString() : String.valueOf(a);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static synchronized Map<String, String> lang() {
        if (language == null) {
            language = new HashMap<>();
            for (Map.Entry<ResourceLocation, JsonElement> e : DataFiles.list("assets", "lang").entrySet()) {
                if (!e.getKey().getPath().equals("en_us") || !(e.getValue() instanceof JsonObject o)) continue;
                o.entrySet().forEach(kv -> language.put(kv.getKey(), kv.getValue().getAsString()));
            }
        }
        return language;
    }

    @Override
    public String toString() {
        // Gives the plain text here; Minecraft prints a debug form with contents, siblings and
        // style.
        return getString();
    }
}
