/*
 * Holds one block tag key, newerageolosys:ore_bearing_loose; which blocks belong to it comes from
 * data pack tag files, not from this code.
 */
package dev.jaltavik.newerageolosys.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class ModTags {
    private ModTags() {}

    /**
     * The nested name lets callers write ModTags.Blocks.ORE_BEARING_LOOSE, in the manner of the
     * vanilla tag holders.
     */
    public static final class Blocks {
        public static final TagKey<Block> ORE_BEARING_LOOSE =
                TagKey.create(Registries.BLOCK,
                        ResourceLocation.fromNamespaceAndPath("newerageolosys", "ore_bearing_loose"));

        private Blocks() {}
    }
}
