// Stand-in for Minecraft's EntityRendererProvider (the host is not available here).
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

/** Makes the renderer of an entity type. */
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What renderers are made with (nothing is needed here). */
    class Context {
    }
}
