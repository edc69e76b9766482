// Stand-in for Minecraft's SignText (the host is not available here).
package net.minecraft.world.level.block.entity;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;

/** One side of a sign: four lines. Each line is saved as JSON text; plain text and {"text": ...} are read. */
public class SignText {
    private final Component[] messages = {Component.empty(), Component.empty(), Component.empty(), Component.empty()};

    public Component getMessage(int line, boolean filtered) {
        return messages[line];
    }

    static SignText load(CompoundTag side) {
        SignText text = new SignText();
        ListTag lines = side.getList("messages");
        for (int i = 0; i < Math.min(4, lines.size()); i++) text.messages[i] = Component.literal(plain(lines.getString(i)));
        return text;
    }

    private static String plain(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            if (e.isJsonObject() && e.getAsJsonObject().has("text")) return e.getAsJsonObject().get("text").getAsString();
            if (e.isJsonPrimitive()) return e.getAsString();
        } catch (JsonParseException | IllegalStateException ignored) {
        }
        return json;
    }
}
