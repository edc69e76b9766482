// Stand-in for Minecraft's SpriteSet (the host is not available here).
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

/** The sprites of a particle type, in the order its particle JSON lists them. */
public interface SpriteSet {
    /** Sprite number age * (count - 1) / max. */
    TextureAtlasSprite get(int age, int max);

    TextureAtlasSprite get(RandomSource random);
}
