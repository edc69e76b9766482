/*
 * Drives the mod's config screen, made by the container's IConfigScreenFactory extension, by
 * clicking widgets by label and reading the texts of each rendered frame. It checks that a preset
 * and the slider change the shown depth, that Cancel goes back to the parent with nothing changed,
 * and that Done writes worldMinY to the config file. The finally block restores the default depth
 * and saves it, so other tests see the normal world.
 */
package dev.jaltavik.newerageolosys.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jaltavik.newerageolosys.config.GeoConfig;
import host.Host;
import java.nio.file.Files;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.CommonComponents;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.Test;

class GeoConfigScreenTest {
    /**
     * Clicks one pixel inside the top-left corner of the first child whose label matches exactly,
     * with the left button; fails if no label matches.
     */
    private static void click(Screen s, String label) {
        for (AbstractWidget w : s.children()) {
            if (w.getMessage().getString().equals(label)) {
                s.mouseClicked(w.getX() + 1, w.getY() + 1, 0);
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    // The mod's config screen shows the depth, presets and slider change it, Done saves worldMinY, Cancel does not.
    @Test
    void depthScreenEditsAndSavesWorldMinY() throws Exception {
        Host host = Host.get();
        Minecraft mc = host.client;
        Screen parent = new TitleScreen();
        // A title screen is the parent, so Cancel and Done can be checked by returning to that
        // exact instance.
        mc.setScreen(host.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(host.container, parent));
        Screen s = mc.screen;
        try {
            assertTrue(mc.render(0, 0, 0).texts().containsAll(java.util.List.of("NewEraGeolosys Settings", "Lowest Y: -256",
                    "Bottom at Y -256, world height 576", "Default depth")));
            click(s, "Deepest (-512)");
            // The top of the world stays at 320: -256 + 576 = 320 and -512 + 832 = 320, so the
            // height grows by the extra depth.
            assertTrue(mc.render(0, 0, 0).texts().contains("Bottom at Y -512, world height 832"));
            // The slider is the screen's first child.
            AbstractWidget slider = s.children().get(0);
            // The middle of the slider is step 14 of 28: -288.
            s.mouseClicked(slider.getX() + slider.getWidth() / 2.0, slider.getY() + 5, 0);
            assertTrue(mc.render(0, 0, 0).texts().containsAll(java.util.List.of("Lowest Y: -288", "Deeper than default")));
            click(s, CommonComponents.GUI_CANCEL.getString());
            assertSame(parent, mc.screen);
            // After Cancel, the stored value is still the default -256.
            assertEquals(-256, GeoConfig.worldMinY());
            // The same screen instance is reopened to try the Done path.
            mc.setScreen(s);
            click(s, "Vanilla (-64)");
            click(s, CommonComponents.GUI_DONE.getString());
            assertSame(parent, mc.screen);
            assertEquals(-64, GeoConfig.worldMinY());
            // Done must also write the new value into the common config TOML in the config
            // directory.
            assertTrue(Files.readString(FMLPaths.CONFIGDIR.get().resolve("newerageolosys-common.toml")).contains("worldMinY = -64"));
        } finally {
            // Puts the default depth back and saves it, even when an assertion fails.
            GeoConfig.WORLD_MIN_Y.set(GeoConfig.DEFAULT_MIN_Y);
            GeoConfig.SPEC.save();
            mc.setScreen(null);
        }
    }
}
