// Stand-in for Minecraft's MultiBufferSource (the host is not available here).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

/** Hands out a vertex consumer per render layer. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);
}
