// Stand-in for Minecraft's LanguageManager (the host is not available here).
package net.minecraft.client.resources.language;

/** The chosen language code (en_us unless the host sets another). */
public class LanguageManager {
    private String selected = "en_us";

    public String getSelected() {
        return selected;
    }

}
