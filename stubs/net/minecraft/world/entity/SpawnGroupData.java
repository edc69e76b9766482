// Stand-in for Minecraft's SpawnGroupData (the host is not available here).
package net.minecraft.world.entity;

/** What a group spawn hands from one member to the next. */
public interface SpawnGroupData {
}
