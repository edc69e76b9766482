// Stand-in for Minecraft's Attribute (the host is not available here).
package net.minecraft.world.entity.ai.attributes;

/** A number a living entity has, starting at a default. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    public Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public double getDefaultValue() {
        return defaultValue;
    }
}
