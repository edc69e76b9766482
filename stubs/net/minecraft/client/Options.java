// Stand-in for Minecraft's Options (the host is not available here).
package net.minecraft.client;

/** The client options the callers read. */
public class Options {
    private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);

    public OptionInstance<ParticleStatus> particles() {
        return particles;
    }
}
