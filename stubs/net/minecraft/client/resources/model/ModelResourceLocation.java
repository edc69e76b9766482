// Stand-in for Minecraft's ModelResourceLocation (the host is not available here).
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

/** A model's id: the block or item id and the variant (state properties, or "inventory"). */
public record ModelResourceLocation(ResourceLocation id, String variant) {
    @Override
    public String toString() {
        return id + "#" + variant;
    }
}
