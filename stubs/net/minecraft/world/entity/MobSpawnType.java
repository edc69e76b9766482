// Stand-in for Minecraft's MobSpawnType (the host is not available here).
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL, CHUNK_GENERATION, SPAWNER, STRUCTURE, COMMAND, SPAWN_EGG, EVENT
}
