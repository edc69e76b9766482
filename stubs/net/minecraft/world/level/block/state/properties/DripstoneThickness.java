// Stand-in for Minecraft's DripstoneThickness (the host is not available here).
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;
import net.minecraft.util.StringRepresentable;

public enum DripstoneThickness implements StringRepresentable {
    TIP_MERGE, TIP, FRUSTUM, MIDDLE, BASE;

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String toString() {
        return getSerializedName();
    }
}
