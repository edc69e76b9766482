// Stand-in for NeoForge's ItemAbility (the host is not available here).
package net.neoforged.neoforge.common;

/** An action a tool can do to a block (till, flatten...). */
public record ItemAbility(String name) {}
