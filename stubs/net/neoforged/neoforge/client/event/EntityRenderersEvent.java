// Stand-in for NeoForge's EntityRenderersEvent (the host is not available here).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

/**
 * These register straight into maps on the Minecraft instance; NeoForge hands them to
 * EntityRenderers and BlockEntityRenderers instead.
 */
public abstract class EntityRenderersEvent extends Event {
    /** Mod-bus event filling {@code Minecraft.entityRenderers} and {@code blockEntityRenderers}. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            Minecraft.getInstance().entityRenderers.put(type, provider);
        }

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type,
                                                                         BlockEntityRendererProvider<T> provider) {
            Minecraft.getInstance().blockEntityRenderers.put(type, provider);
        }
    }
}
