// Stand-in for NeoForge's IConfigScreenFactory (the host is not available here).
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

/** A mod's config screen, opened over parent; registered as an extension point of its container. */
public interface IConfigScreenFactory {
    Screen createScreen(ModContainer container, Screen parent);
}
