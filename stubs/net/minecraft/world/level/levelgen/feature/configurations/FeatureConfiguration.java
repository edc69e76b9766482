// Stand-in for Minecraft's FeatureConfiguration (the host is not available here).
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}
