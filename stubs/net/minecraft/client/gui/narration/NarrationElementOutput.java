// Stand-in for Minecraft's NarrationElementOutput (the host is not available here).
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

/** Collects what a screen reader would say of a widget. */
public interface NarrationElementOutput {
    void add(Component text);
}
