// Stand-in for Minecraft's BlockRenderDispatcher (the host is not available here).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

/** Records each block drawn on its own: the state, where its corner lands and its scale. */
public class BlockRenderDispatcher {
    public record Rendered(BlockState state, float[] origin, float[] scale, int light) {}

    public final List<Rendered> rendered = new ArrayList<>();

    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        rendered.add(new Rendered(state, pose.apply(0, 0, 0), pose.scale(), light));
    }
}
