// Stand-in for Minecraft's BlockEntityRendererProvider (the host is not available here).
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;

/** Makes the renderer of a block entity type. */
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    /** What renderers are made with (nothing is needed here). */
    class Context {
    }
}
