// Stand-in for Minecraft's LootContextParam (the host is not available here).
package net.minecraft.world.level.storage.loot.parameters;

/** A named value a loot roll may be given. */
public record LootContextParam<T>(String name) {
}
