// Stand-in for Minecraft's TitleScreen (the host is not available here).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** The main menu: its title over the background (the menu buttons are not rebuilt). */
public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.literal("Minecraft"));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, title, width / 2, 30, 0xFFFFFFFF);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
