// Stand-in for Minecraft's ThrownItemRenderer (the host is not available here).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.ItemStack;

/** Draws a thrown thing as its item; the items drawn are recorded. */
public class ThrownItemRenderer<T extends ThrowableItemProjectile> extends EntityRenderer<T> {
    public final List<ItemStack> drawn = new ArrayList<>();

    public ThrownItemRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(T entity, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        drawn.add(entity.getItem());
    }
}
