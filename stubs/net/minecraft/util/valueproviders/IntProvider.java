// Stand-in for Minecraft's IntProvider (the host is not available here).
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

/** Draws whole numbers. */
public abstract class IntProvider {
    public abstract int sample(RandomSource random);
}
