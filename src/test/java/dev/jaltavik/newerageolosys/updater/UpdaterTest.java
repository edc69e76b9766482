/*
 * Checks the update checker against a local update server held by the host. frame waits while the
 * geolosys check is in progress, then ticks and renders the client and returns the drawn texts.
 * click presses a widget found by its exact label. The first test checks the version parsing and
 * comparison rules and the two remote sources. The second walks the title-screen panel and the
 * update window through an up-to-date check, a newer file, the link confirmation and a failed
 * check, then restores the screen and the server.
 */
package dev.jaltavik.newerageolosys.updater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import host.UpdateServer;
import java.util.List;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import org.junit.jupiter.api.Test;

/** Against the local update server the host points the checker at from its start. */
class UpdaterTest {
    /**
     * The second entry of the list. The panel text checked below names it New Era Geolosys.
     */
    private static final NewEraUpdater.Mod GEO = NewEraUpdater.ALL.get(1);

    private static List<String> frame() {
        Minecraft mc = Host.get().client;
        // This is a busy wait of at most 20 seconds. If the check is still running when time is
        // up, the frame is taken anyway.
        for (long end = System.currentTimeMillis() + 20000; UpdateService.info(GEO).state == UpdateService.State.CHECKING
                && System.currentTimeMillis() < end; ) {
            Thread.onSpinWait();
        }
        // Ticking first lets the screen take in the new state before it is rendered.
        mc.tick();
        return mc.render(0, 0, 0).texts();
    }

    private static void click(Screen s, String label) {
        // orElseThrow fails the test if no child's text equals the label.
        AbstractWidget w = s.children().stream().filter(c -> c.getMessage().getString().equals(label)).findFirst().orElseThrow();
        // Button 0 is a left click, aimed one pixel inside the widget's top-left corner.
        s.mouseClicked(w.getX() + 1, w.getY() + 1, 0);
    }

    // Version rules: the mod version from file names (Minecraft versions skipped), numeric comparison, the mirror and updates file.
    @Test
    void versionsAreReadAndComparedByNumber() throws Exception {
        UpdateServer server = Host.get().updates;
        // The Minecraft version 1.21.1 in the file name is skipped, leaving 2.3.0.
        assertEquals("2.3.0", CurseApi.extractVersion("mod-1.21.1-2.3.0.jar"));
        // The arguments are read in order: the first holds only a Minecraft version, null is
        // passed over, and the third gives 1.4.
        assertEquals("1.4", CurseApi.extractVersion("Release for 1.21", null, "newera-1.21-1.4.jar"));
        assertNull(CurseApi.extractVersion("New Era 1.21.1", "build7"));
        assertTrue(UpdateService.compare("1.10", "1.9") > 0 && UpdateService.compare("10.0", "9.12") > 0);
        // Missing trailing parts count as zero, so 1.2 equals 1.2.0.
        assertEquals(0, UpdateService.compare("1.2", "1.2.0"));
        assertTrue(UpdateService.compare("1.0.0", "1.0.1-beta") < 0);
        // A null version sorts below any real one.
        assertTrue(UpdateService.compare(null, "0.1") < 0);
        // The mirror takes the newest file of the configured game version, with no changelog (a sibling mod's files).
        server.addFile("new-era-flora", 6009, "3.0.0", "2025-01-01T00:00:00Z", "1.20.1", 1, "");
        CurseApi.Result mirror = CurseApi.fetch("new-era-flora", "1.21.1", "");
        assertEquals("2.1.0", mirror.latest().version());
        assertTrue(mirror.changelogUnavailable() && mirror.history().isEmpty());
        // The updates file for the same mod reports 3.0.0, unlike the mirror, and is read
        // separately.
        UpdatesFile.Data json = UpdatesFile.fetch(server.baseUrl() + "/updates.json", "neweraflora");
        assertEquals("3.0.0", json.latest());
        assertEquals(new UpdateService.Entry("2.1.0", "2024-10-05", "New flowers."), json.changelog().get(1));
    }

    // Title-screen panel, update window with changelog, re-check finding a newer file, the CurseForge link, and the error state.
    @Test
    void titlePanelAndUpdateWindow() throws Exception {
        Host host = Host.get();
        UpdateServer server = host.updates;
        Minecraft mc = host.client;
        TitleScreen title = new TitleScreen();
        try {
            mc.setScreen(title);
            AbstractWidget panel = title.children().stream().filter(w -> w instanceof UpdatePanel).findFirst().orElseThrow();
            assertTrue(frame().containsAll(List.of("New Era Geolosys", "v1.0.0", "up to date")));
            // Clicking ten pixels in at mid-height opens the update window as the new screen.
            title.mouseClicked(panel.getX() + 10, panel.getY() + panel.getHeight() / 2.0, 0);
            Screen window = mc.screen;
            assertInstanceOf(UpdateWindow.class, window);
            List<String> shown = frame();
            assertTrue(shown.containsAll(List.of("Installed: 1.0.0", "Latest: 1.0.0", "Up to date", "1.0.0 (2024-09-14)",
                    "• Deep worlds", "0.9.0 (2024-08-02)", "First public build.")), shown.toString());

            // The changelog arrives as HTML. The window must show it as plain text, with the
            // entity decoded and the tags gone.
            server.addFile("new-era-geolosys", 5004, "1.1.0", "2024-11-02T10:00:00Z", "1.21.1", UpdateServer.NEOFORGE,
                    "<p>Hot springs &amp; geysers</p>");
            click(window, "Check again");
            shown = frame();
            assertTrue(shown.containsAll(List.of("Latest: 1.1.0", "Update available", "1.1.0 (2024-11-02)", "Hot springs & geysers")),
                    shown.toString());

            click(window, "CurseForge");
            assertInstanceOf(ConfirmLinkScreen.class, mc.screen);
            click(mc.screen, "Open");
            // The last opened URI must be the mod's page. After Open the confirm screen returns to
            // the window.
            assertEquals(GEO.pageUrl(), Util.getPlatform().openedUris.get(Util.getPlatform().openedUris.size() - 1));
            assertSame(window, mc.screen);

            // Stopping the server makes the next check fail, so the error texts can be checked.
            server.stop();
            click(window, "Check again");
            shown = frame();
            assertTrue(shown.contains("Check failed") && shown.stream().anyMatch(t -> t.startsWith("Could not check: ")), shown.toString());
            // The back button's text is the raw key gui.back, so it is matched as written.
            click(window, "gui.back");
            assertSame(title, mc.screen);
            assertTrue(frame().contains("offline"));
        } finally {
            // Restoring the screen and restarting the server leaves the shared host as other tests
            // expect.
            mc.setScreen(null);
            server.start();
        }
    }
}
