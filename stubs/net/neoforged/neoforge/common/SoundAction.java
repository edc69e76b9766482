// Stand-in for NeoForge's SoundAction (the host is not available here).
package net.neoforged.neoforge.common;

/** The name of a fluid sound (bucket fill, bucket empty...). */
public record SoundAction(String name) {}
