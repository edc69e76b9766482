// Stand-in for Minecraft's Explosion (the host is not available here).
package net.minecraft.world.level;

import net.minecraft.world.phys.Vec3;

/** Where an explosion is and how big it is. */
public record Explosion(Level level, Vec3 center, float radius) {
}
