// Stand-in for Minecraft's Abilities (the host is not available here).
package net.minecraft.world.entity.player;

/** What a player may do: fly, build instantly (creative), take no damage. */
public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean instabuild;
}
