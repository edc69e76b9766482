// Stand-in for Minecraft's Stats (the host is not available here).
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

/** The custom statistics the project counts; a player keeps a count per id. */
public final class Stats {
    private Stats() {}

    public static final ResourceLocation INTERACT_WITH_FURNACE = ResourceLocation.withDefaultNamespace("interact_with_furnace");
    public static final ResourceLocation INTERACT_WITH_BLAST_FURNACE = ResourceLocation.withDefaultNamespace("interact_with_blast_furnace");
    public static final ResourceLocation INTERACT_WITH_SMOKER = ResourceLocation.withDefaultNamespace("interact_with_smoker");
}
