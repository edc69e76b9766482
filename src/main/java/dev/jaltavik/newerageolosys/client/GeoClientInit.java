/*
 * Hooks the client-side handlers for the camera quake and the sandstorm effects onto the NeoForge
 * game event bus. It also registers the depth config screen as this mod's configuration screen
 * factory. It must be called with the mod's own container.
 */
package dev.jaltavik.newerageolosys.client;

import dev.jaltavik.newerageolosys.client.desert.ClientSandstorm;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

public final class GeoClientInit {
    private GeoClientInit() {}

    public static void register(ModContainer container) {
        NeoForge.EVENT_BUS.addListener(ClientQuake::onCamera);
        NeoForge.EVENT_BUS.addListener(ClientQuake::onTick);
        NeoForge.EVENT_BUS.addListener(ClientSandstorm::onTick);
        NeoForge.EVENT_BUS.addListener(ClientSandstorm::onRenderFog);
        NeoForge.EVENT_BUS.addListener(ClientSandstorm::onFogColor);
        NeoForge.EVENT_BUS.addListener(ClientSandstorm::onLogout);
        // The factory ignores the mod argument and builds a fresh screen on top of whichever
        // screen opened it.
        container.registerExtensionPoint(
                IConfigScreenFactory.class, (mod, parent) -> new GeoConfigScreen(parent));
    }
}
