/*
 * Lets the player choose the world's minimum build height for new worlds, using a stepped slider
 * and three presets. The chosen value lives in the screen's minY field and is written to GeoConfig
 * only when Done is pressed; Cancel and Escape return to the parent screen without saving. The
 * slider's value runs 0..1, from the vanilla minimum downward across 448 blocks. Below the
 * controls, render shows the resulting height, a preset tag and a warning whose colour shifts from
 * green to red as the depth grows.
 */
package dev.jaltavik.newerageolosys.client;

import dev.jaltavik.newerageolosys.NewerageolosysMod;
import dev.jaltavik.newerageolosys.config.GeoConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class GeoConfigScreen extends Screen {
    /**
     * The slider has STEPS + 1 = 29 stops, each GeoConfig.STEP apart.
     */
    private static final int STEPS = 28;

    private final Screen parent;
    private DepthSlider slider;
    /**
     * minY is kept as a field, so re-running init after a resize rebuilds the slider at the
     * unsaved selection.
     */
    private int minY;

    public GeoConfigScreen(Screen parent) {
        super(Component.translatable("newerageolosys.config.title"));
        this.parent = parent;
        this.minY = GeoConfig.worldMinY();
    }

    @Override
    protected void init() {
        int cx = this.width / 2;
        int top = this.height / 2 - 70;

        this.slider = this.addRenderableWidget(new DepthSlider(cx - 150, top + 20, 300, 20, minY));

        // Three 98-wide buttons with 3-pixel gaps fill the same 300-pixel span as the slider.
        int w = 98;
        this.addRenderableWidget(Button.builder(Component.translatable("newerageolosys.config.depth.preset.vanilla"),
                        b -> slider.setMinY(GeoConfig.VANILLA_MIN_Y))
                .bounds(cx - 150, top + 46, w, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("newerageolosys.config.depth.preset.default"),
                        b -> slider.setMinY(GeoConfig.DEFAULT_MIN_Y))
                .bounds(cx - 49, top + 46, w, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("newerageolosys.config.depth.preset.max"),
                        b -> slider.setMinY(GeoConfig.DEEPEST_MIN_Y))
                .bounds(cx + 52, top + 46, w, 20)
                .build());

        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> {
                    save();
                    onClose();
                })
                .bounds(cx - 154, this.height - 28, 150, 20)
                .build());
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, b -> onClose())
                .bounds(cx + 4, this.height - 28, 150, 20)
                .build());
    }

    /**
     * A failure to set or save the config is logged and the screen still closes.
     */
    private void save() {
        try {
            GeoConfig.WORLD_MIN_Y.set(minY);
            GeoConfig.SPEC.save();
        } catch (Throwable t) {
            NewerageolosysMod.LOGGER.error("[NewEraGeolosys] could not save the config", t);
        }
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().setScreen(parent);
    }

    /**
     * t is the fraction of the 448-block range below vanilla. Hue moves from 0.33 (green) to 0
     * (red) and saturation from 0.3 to 1. At 224 blocks below, t is 0.5, giving hue 0.165 and
     * saturation 0.65. The OR sets full alpha.
     */
    private static int warningColor(int minY) {
        float t = Mth.clamp((GeoConfig.VANILLA_MIN_Y - minY) / 448.0F, 0.0F, 1.0F);
        float hue = 0.33F * (1.0F - t);
        float sat = 0.3F + 0.7F * t;
        return 0xFF000000 | Mth.hsvToRgb(hue, sat, 1.0F);
    }

    /**
     * Exact matches with vanilla or default come first; any other value is labelled by its side of
     * the default.
     */
    private Component tag() {
        if (minY == GeoConfig.VANILLA_MIN_Y) {
            return Component.translatable("newerageolosys.config.depth.tag.vanilla");
        }
        if (minY == GeoConfig.DEFAULT_MIN_Y) {
            return Component.translatable("newerageolosys.config.depth.tag.default");
        }
        if (minY > GeoConfig.DEFAULT_MIN_Y) {
            return Component.translatable("newerageolosys.config.depth.tag.shallower");
        }
        return Component.translatable("newerageolosys.config.depth.tag.deeper");
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);

        int cx = this.width / 2;
        int top = this.height / 2 - 70;

        g.drawCenteredString(this.font, this.title, cx, top - 20, 0xFFFFFFFF);
        g.drawCenteredString(this.font, Component.translatable("newerageolosys.config.depth"), cx, top + 6, 0xFFFFFFFF);
        g.drawCenteredString(this.font,
                Component.translatable("newerageolosys.config.depth.info", minY, GeoConfig.heightFor(minY)), cx,
                top + 76, 0xFFCCCCCC);
        g.drawCenteredString(this.font, tag(), cx, top + 88, 0xFFAAAAAA);

        int color = warningColor(minY);
        g.drawCenteredString(this.font, Component.translatable("newerageolosys.config.depth.warning"), cx, top + 108,
                color);
        g.drawCenteredString(this.font, Component.translatable("newerageolosys.config.depth.new_worlds"), cx, top + 128,
                0xFF888888);
    }

    private final class DepthSlider extends AbstractSliderButton {
        public DepthSlider(int x, int y, int width, int height, int minY) {
            super(x, y, width, height, Component.empty(), toValue(minY));
            updateMessage();
        }

        /**
         * Inverse of fromValue; values outside the range land outside 0..1.
         */
        private static double toValue(int minY) {
            return (GeoConfig.VANILLA_MIN_Y - minY) / 448.0;
        }

        /**
         * Rounds to the nearest stop. A value of 0.5 gives idx 14, so minY = VANILLA_MIN_Y - 14 *
         * STEP.
         */
        private int fromValue() {
            int idx = (int) Math.round(value * STEPS);
            return GeoConfig.VANILLA_MIN_Y - idx * GeoConfig.STEP;
        }

        /**
         * Used by the preset buttons. The input is snapped through GeoConfig, and the knob is
         * moved to match.
         */
        public void setMinY(int y) {
            GeoConfigScreen.this.minY = GeoConfig.snap(y);
            this.value = toValue(GeoConfigScreen.this.minY);
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            setMessage(Component.translatable("newerageolosys.config.depth.value", GeoConfigScreen.this.minY));
        }

        /**
         * On release the value is snapped onto the chosen stop so the knob lines up with the shown
         * number.
         */
        @Override
        protected void applyValue() {
            GeoConfigScreen.this.minY = fromValue();
            this.value = toValue(GeoConfigScreen.this.minY);
            updateMessage();
        }

        @Override
        protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
            super.onDrag(mouseX, mouseY, dragX, dragY);
            GeoConfigScreen.this.minY = fromValue();
            updateMessage();
        }
    }
}
