// Stand-in for Minecraft's TextureAtlasSprite (the host is not available here).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A sprite, known by its texture id (no image is loaded). */
public record TextureAtlasSprite(ResourceLocation name) {}
