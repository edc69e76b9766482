// Stand-in for Minecraft's GuiGraphics (the host is not available here).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Records what is drawn instead of drawing it. Positions are in screen pixels after the pose
 * transform; anything wholly outside the current scissor area is left out.
 */
public class GuiGraphics {
    /**
     * One drawn thing. kind is text, fill, gradient, blit, item or tooltip; what is the plain text
     * (formatting codes removed), the second gradient colour, the texture or the item.
     */
    public record Drawn(String kind, int x, int y, int x2, int y2, int color, Object what) {}

    public final List<Drawn> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private final ArrayDeque<int[]> scissors = new ArrayDeque<>();
    private final float[] tint = {1, 1, 1, 1};

    public PoseStack pose() {
        return pose;
    }

    /** The plain texts drawn, in order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (Drawn d : drawn) if (d.kind.equals("text")) out.add((String) d.what);
        return out;
    }

    private void add(String kind, float x1, float y1, float x2, float y2, int color, Object what) {
        float[] a = pose.apply(x1, y1, 0), b = pose.apply(x2, y2, 0);
        int ax = Math.round(Math.min(a[0], b[0])), ay = Math.round(Math.min(a[1], b[1]));
        int bx = Math.round(Math.max(a[0], b[0])), by = Math.round(Math.max(a[1], b[1]));
        int[] s = scissors.peek();
        if (s != null && (bx <= s[0] || ax >= s[2] || by <= s[1] || ay >= s[3])) return;
        drawn.add(new Drawn(kind, ax, ay, bx, by, color, what));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        // Colours with an alpha byte under 4 are shown opaque.
        if ((color >>> 24) < 4) color |= 0xFF000000;
        int w = font.width(text);
        add("text", x, y, x + w, y + font.lineHeight, color, text.replaceAll("§.", ""));
        return x + w;
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.text(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        add("fill", x1, y1, x2, y2, color, null);
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        add("gradient", x1, y1, x2, y2, top, bottom);
    }

    /** The texture's region (u, v, w, h) at (x, y), texture 256 x 256. */
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int w, int h) {
        blit(texture, x, y, w, h, u, v, w, h, 256, 256);
    }

    /** The texture's region (u, v, uw, vh) stretched over (x, y, w, h). */
    public void blit(ResourceLocation texture, int x, int y, int w, int h, float u, float v, int uw, int vh,
                     int texW, int texH) {
        // The texture is read from the resources; a missing one is drawn as the missing texture.
        boolean found = GuiGraphics.class.getResource("/assets/" + texture.getNamespace() + "/" + texture.getPath()) != null;
        add("blit", x, y, x + w, y + h, tintColor(), found ? texture : ResourceLocation.withDefaultNamespace("missingno"));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) add("item", x, y, x + 16, y + 16, tintColor(), stack.copy());
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        add("tooltip", x + 12, y - 12, x + 12 + font.width(text), y - 12 + font.lineHeight, 0xFFFFFFFF, text.getString());
    }

    /** The shader colour that later blits and items are multiplied by. */
    public void setColor(float r, float g, float b, float a) {
        tint[0] = r;
        tint[1] = g;
        tint[2] = b;
        tint[3] = a;
    }

    private int tintColor() {
        int c = 0;
        for (int i = 0; i < 4; i++) c |= Math.round(Math.max(0, Math.min(1, tint[(i + 3) % 4])) * 255) << (24 - 8 * i);
        return c;
    }

    /** Drawing is limited to the area (within any area already set). */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        float[] a = pose.apply(x1, y1, 0), b = pose.apply(x2, y2, 0);
        int[] s = {Math.round(a[0]), Math.round(a[1]), Math.round(b[0]), Math.round(b[1])};
        int[] outer = scissors.peek();
        if (outer != null) {
            s = new int[] {Math.max(s[0], outer[0]), Math.max(s[1], outer[1]), Math.min(s[2], outer[2]), Math.min(s[3], outer[3])};
        }
        scissors.push(s);
    }

    public void disableScissor() {
        scissors.pop();
    }
}
