package dev.jaltavik.newerageolosys;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/** Block tag keys. */
public final class ModTags {
    /**
     * The tag id is newerageolosys:ore_bearing_loose. Its members come from data, and every block
     * drop is checked against it.
     */
    public static final class Blocks {
        /**
         * Loose blocks that can yield raw ore or gems when dug with a shovel. Datapacks can add
         * more blocks to this tag and they inherit the same behaviour.
         */
        public static final TagKey<Block> ORE_BEARING_LOOSE = TagKey.create(
                Registries.BLOCK,
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                        "newerageolosys", "ore_bearing_loose")
        );

        private Blocks() {}
    }

    private ModTags() {}
}
