// Stand-in for Minecraft's ConfirmLinkScreen (the host is not available here).
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/** Asks whether to open a link; Open and Cancel hand true or false to the callback. */
public class ConfirmLinkScreen extends Screen {
    private final BooleanConsumer callback;
    private final String url;

    /**
     * This stub ignores trusted, unlike Minecraft, which warns about an untrusted link, and it has
     * no Copy to Clipboard button.
     */
    public ConfirmLinkScreen(BooleanConsumer callback, String url, boolean trusted) {
        super(Component.literal("Open this link?"));
        this.callback = callback;
        this.url = url;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Open"), b -> callback.accept(true))
                .bounds(width / 2 - 154, height / 2 + 20, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> callback.accept(false))
                .bounds(width / 2 + 4, height / 2 + 20, 150, 20).build());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, title, width / 2, height / 2 - 30, 0xFFFFFFFF);
        g.drawCenteredString(font, url, width / 2, height / 2 - 10, 0xFFAAAAAA);
    }

    @Override
    public void onClose() {
        callback.accept(false);
    }
}
