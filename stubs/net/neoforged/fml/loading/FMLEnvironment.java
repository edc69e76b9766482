// Stand-in for FML's FMLEnvironment (the host is not available here).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** The side and environment the loader runs in; the host sets both before loading the mod. */
public final class FMLEnvironment {
    private FMLEnvironment() {}

    public static Dist dist = Dist.CLIENT;
    public static boolean production = false;
}
