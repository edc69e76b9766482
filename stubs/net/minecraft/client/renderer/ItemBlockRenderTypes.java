// Stand-in for Minecraft's ItemBlockRenderTypes (the host is not available here).
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.material.Fluid;

/** Which render layer each fluid is drawn in (solid unless set). */
public class ItemBlockRenderTypes {
    private static final Map<Fluid, RenderType> FLUIDS = new HashMap<>();

    public static void setRenderLayer(Fluid fluid, RenderType type) {
        FLUIDS.put(fluid, type);
    }

    public static RenderType getRenderLayer(Fluid fluid) {
        return FLUIDS.getOrDefault(fluid, RenderType.solid());
    }
}
