/*
 * Checks the geological atlas item end to end: the config gate, opening AtlasMenu with the
 * off-hand rock as its subject, the screen's drawn text and texture, and recording a specimen
 * placed in the menu's slot.
 */
package dev.jaltavik.newerageolosys.item;

import static org.junit.jupiter.api.Assertions.*;

import dev.jaltavik.newerageolosys.atlas.AtlasMenu;
import dev.jaltavik.newerageolosys.block.Site;
import dev.jaltavik.newerageolosys.config.GeoConfig;
import dev.jaltavik.newerageolosys.event.GeologyDiscoveryEvents;
import host.Host;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.ClickType;
import org.junit.jupiter.api.Test;

class GeologicalAtlasItemTest {
    // The atlas is refused while atlasEnabled is off; on, it opens AtlasMenu with the other hand's
    // rock as subject, the screen draws its entry, and the specimen slot records a new discovery.
    @Test
    void atlasOpensMenuScreenAndRecordsSpecimen() {
        Host h = Host.get();
        Site.at(-1540, -1500);
        // Clearing the stored discoveries makes the count start from nothing, so marble, recorded
        // when the atlas opens, reads "1 / 96 discovered".
        h.player.getPersistentData().remove("newerageolosys_geology_discoveries");
        h.player.setItemInHand(InteractionHand.MAIN_HAND, Site.item("geological_atlas", 1));
        h.player.setItemInHand(InteractionHand.OFF_HAND, Site.item("marble", 1));
        // The previous setting is kept so the finally block can restore it whatever the outcome.
        boolean was = GeoConfig.ATLAS.get();
        try {
            GeoConfig.ATLAS.set(false);
            assertEquals(InteractionResult.FAIL, h.player.useItem());
            assertNull(h.player.containerMenu);
            GeoConfig.ATLAS.set(true);
            // With the gate on, the same use that failed above now opens the menu.
            h.player.useItem();
            AtlasMenu menu = assertInstanceOf(AtlasMenu.class, h.player.containerMenu);
            assertTrue(menu.isKnown("rock:marble"));
            h.client.openMenuScreen(Component.literal("Atlas"));
            GuiGraphics g = h.client.render(0, 0, 0);
            assertTrue(g.texts().containsAll(java.util.List.of("Marble", "Metamorphic", "1 / 96 discovered")), g.texts().toString());
            assertTrue(g.drawn.stream().anyMatch(d -> String.valueOf(d.what()).endsWith("textures/gui/atlas_book.png")));
            menu.setCarried(Site.item("quartzite", 1));
            // A pickup click on slot 0 while quartzite is carried puts the specimen in the slot
            // and records it as a new discovery.
            menu.clicked(0, 0, ClickType.PICKUP, h.player);
            assertTrue(GeologyDiscoveryEvents.hasDiscovered(h.player, "rock:quartzite"));
            // takeNew must return the id that the click just recorded.
            assertEquals("rock:quartzite", menu.takeNew());
        } finally {
            GeoConfig.ATLAS.set(was);
            // Closing the menu and clearing the screen keeps the shared player and client clean
            // for other tests.
            h.player.closeContainer();
            h.client.setScreen(null);
        }
    }
}
