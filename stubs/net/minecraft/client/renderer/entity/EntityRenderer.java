// Stand-in for Minecraft's EntityRenderer (the host is not available here).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;

/** Draws an entity each frame, the pose at the entity's position. */
public abstract class EntityRenderer<T extends Entity> {
    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public void render(T entity, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
    }
}
