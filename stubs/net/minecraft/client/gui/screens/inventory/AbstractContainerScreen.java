// Stand-in for Minecraft's AbstractContainerScreen (the host is not available here).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

/**
 * A screen over a menu: an image of imageWidth x imageHeight centred on the screen, the menu's
 * slots drawn and clicked at their positions inside it (16 x 16 each).
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected final Inventory playerInventory;
    protected int imageWidth = 176, imageHeight = 166;
    protected int leftPos, topPos;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventory = playerInventory;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    protected abstract void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, 8, 6, 0xFF404040, false);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(g, mouseX, mouseY, partialTick);
        renderBg(g, partialTick, mouseX, mouseY);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        for (Slot s : menu.slots) g.renderItem(s.getItem(), leftPos + s.x, topPos + s.y);
        g.pose().pushPose();
        g.pose().translate(leftPos, topPos, 0);
        renderLabels(g, mouseX, mouseY);
        g.pose().popPose();
    }

    /** The name of the item under the mouse, if any. */
    protected void renderTooltip(GuiGraphics g, int mouseX, int mouseY) {
        Slot s = slotAt(mouseX, mouseY);
        if (s != null && !s.getItem().isEmpty()) g.renderTooltip(font, s.getItem().getHoverName(), mouseX, mouseY);
    }

    private Slot slotAt(double mouseX, double mouseY) {
        for (Slot s : menu.slots) {
            double x = mouseX - leftPos - s.x, y = mouseY - topPos - s.y;
            if (x >= -1 && x < 17 && y >= -1 && y < 17) return s;
        }
        return null;
    }

    /** Widgets first, then a click on a slot goes to the menu as a pick-up click. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        Slot s = slotAt(mouseX, mouseY);
        if (s == null) return false;
        menu.clicked(s.index, button, ClickType.PICKUP, minecraft.player);
        return true;
    }

    /** Closing the screen closes the menu. */
    @Override
    public void onClose() {
        if (minecraft.player != null) minecraft.player.closeContainer();
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
