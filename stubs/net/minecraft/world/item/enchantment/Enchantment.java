// Stand-in for Minecraft's Enchantment (the host is not available here).
package net.minecraft.world.item.enchantment;

/** An enchantment; only its highest level is kept. */
public record Enchantment(int maxLevel) {
}
