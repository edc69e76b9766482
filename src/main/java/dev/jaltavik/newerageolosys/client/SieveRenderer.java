/*
 * Draws the material held in a sieve as a flattened copy of its block that shrinks as the sieve is
 * worked. Animation state (last frame time, last hit count, shake, smoothed progress, appear fade)
 * lives in fields on the block entity itself and is advanced on every frame in render. Time comes
 * from the wall clock, so the animation speed does not depend on frame rate or game ticks.
 */
package dev.jaltavik.newerageolosys.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.jaltavik.newerageolosys.block.entity.SieveBlockEntity;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class SieveRenderer implements BlockEntityRenderer<SieveBlockEntity> {

    public SieveRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void render(
            SieveBlockEntity be,
            float partial,
            PoseStack pose,
            MultiBufferSource buffers,
            int light,
            int overlay) {
        // Only block items can be drawn as a block, so any other cached stack draws nothing.
        if (be.renderStack.isEmpty() || !(be.renderStack.getItem() instanceof BlockItem bi)) {
            return;
        }

        long now = Util.getMillis();
        // Frame time is 0 on the first frame and capped at 0.1 s, so a long stall cannot snap the
        // animation forward.
        float dt = be.lastMs == 0 ? 0f : Math.min(0.1f, (now - be.lastMs) / 1000f);
        be.lastMs = now;

        // A change in hit count restarts the shake at full strength. At 4.5 per second it decays
        // in about 0.22 s.
        if (be.hits() != be.lastHits) {
            be.shake = 1.0f;
            be.lastHits = be.hits();
        }
        // Once the sieve is empty, the target becomes HITS so the layer eases down to nothing
        // rather than vanishing at once.
        float target = be.isEmpty() ? SieveBlockEntity.HITS : be.progress();
        // Moves a fraction dt*9 of the remaining gap each frame. At 60 fps that is about 15% of
        // the gap per frame.
        be.smooth += (target - be.smooth) * Math.min(1f, dt * 9f);
        be.appear = Math.min(1f, be.appear + dt * 4f);
        be.shake = Math.max(0f, be.shake - dt * 4.5f);

        // When the emptied sieve's smoothed progress passes 7.96, the cached stack is cleared so
        // later frames return at the first check.
        if (be.isEmpty() && be.smooth > 7.96f) {
            be.renderStack = ItemStack.EMPTY;
            return;
        }

        float fill = Math.max(0f, (SieveBlockEntity.HITS - be.smooth) / SieveBlockEntity.HITS);
        // A quadratic ease-out of the appear fade, which reaches 1 after 0.25 s. It makes new
        // material fall 0.35 blocks into place and slow as it settles.
        float ease = 1f - (1f - be.appear) * (1f - be.appear);
        float shakeX = (float) Math.sin(now / 24.0) * be.shake * 0.012f;
        float shakeZ = (float) Math.cos(now / 31.0) * be.shake * 0.012f;
        float drop = (1f - ease) * 0.35f;
        // The layer is at most a quarter block tall. At half progress it is 0.125.
        float height = 0.25f * fill;
        if (height < 0.002f) {
            return;
        }

        BlockState state = bi.getBlock().defaultBlockState();
        pose.pushPose();
        // The 0.125 inset with a 0.75 scale centres the layer in the middle 12/16 of the block. It
        // sits at 10.5/16 of the block's height.
        pose.translate(0.125f + shakeX, 0.65625f + drop, 0.125f + shakeZ);
        pose.scale(0.75f, height, 0.75f);
        Minecraft.getInstance().getBlockRenderer().renderSingleBlock(state, pose, buffers, light, overlay);
        pose.popPose();
    }
}
