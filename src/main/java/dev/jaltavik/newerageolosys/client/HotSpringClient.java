/*
 * During client setup, puts both the still and the flowing hot spring fluids on the translucent
 * render layer. The work is queued through enqueueWork rather than run directly in the event
 * handler. The renderer method is found by reflection. Any failure is logged as a warning and
 * setup goes on, leaving the fluids on their default layer.
 */
package dev.jaltavik.newerageolosys.client;

import dev.jaltavik.newerageolosys.NewerageolosysMod;
import dev.jaltavik.newerageolosys.registry.ModThermal;

import java.lang.reflect.Method;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

@EventBusSubscriber(modid = "newerageolosys", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class HotSpringClient {
    private HotSpringClient() {}

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            try {
                // Looks up the static setRenderLayer(Fluid, RenderType) overload; invoke gets null
                // because no instance is needed.
                Method m = ItemBlockRenderTypes.class.getMethod("setRenderLayer", Fluid.class, RenderType.class);
                m.invoke(null, ModThermal.SOURCE.get(), RenderType.translucent());
                m.invoke(null, ModThermal.FLOWING.get(), RenderType.translucent());
            } catch (Throwable t) {
                NewerageolosysMod.LOGGER.warn(
                        "[NewEraGeolosys] could not set the translucent layer for hot spring water: {}",
                        t.toString());
            }
        });
    }
}
