// Stand-in for Minecraft's TextureSheetParticle (the host is not available here).
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** A particle drawn as one square sprite of side quadSize facing the camera. */
public abstract class TextureSheetParticle extends Particle {
    protected TextureAtlasSprite sprite;
    protected float quadSize = 0.1F;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    public TextureAtlasSprite getSprite() {
        return sprite;
    }

    public void pickSprite(SpriteSet sprites) {
        setSprite(sprites.get(random));
    }

    /** Hands over the square's 4 corners around the position between ticks, relative to the camera. */
    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        Vec3 cam = camera.getPosition();
        float cx = (float) (Mth.lerp(partialTick, xo, x) - cam.x);
        float cy = (float) (Mth.lerp(partialTick, yo, y) - cam.y);
        float cz = (float) (Mth.lerp(partialTick, zo, z) - cam.z);
        float r = Mth.lerp(partialTick, oRoll, roll);
        for (int i = 0; i < 4; i++) {
            double a = r + Math.PI / 4 + i * Math.PI / 2;
            float dx = (float) Math.cos(a) * quadSize, dy = (float) Math.sin(a) * quadSize;
            buffer.addVertex(cx + dx, cy + dy, cz).setColor(rCol, gCol, bCol, alpha);
        }
    }
}
