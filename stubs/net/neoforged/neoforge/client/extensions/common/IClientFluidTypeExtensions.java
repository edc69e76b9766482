// Stand-in for NeoForge's IClientFluidTypeExtensions (the host is not available here).
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.fluids.FluidType;

/** Client look of a fluid type: its sprites and tint. Nothing is drawn; the host may read them. */
public interface IClientFluidTypeExtensions {
    default ResourceLocation getStillTexture() {
        return null;
    }

    default ResourceLocation getFlowingTexture() {
        return null;
    }

    default ResourceLocation getOverlayTexture() {
        return null;
    }

    default int getTintColor() {
        return 0xFFFFFFFF;
    }

    /** What {@code type.initializeClient} hands over (the first extension it accepts). */
    static IClientFluidTypeExtensions of(FluidType type) {
        IClientFluidTypeExtensions[] found = {null};
        type.initializeClient(e -> {
            if (found[0] == null) found[0] = e;
        });
        return found[0] == null ? new IClientFluidTypeExtensions() {} : found[0];
    }
}
