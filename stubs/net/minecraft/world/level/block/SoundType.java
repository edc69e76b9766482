// Stand-in for Minecraft's SoundType (the host is not available here).
package net.minecraft.world.level.block;

/** The sounds a block makes; sounds are not played on this host, so a sound type is only a name to pass. */
public final class SoundType {
    public static final SoundType WOOD = new SoundType();
    public static final SoundType GRAVEL = new SoundType();
    public static final SoundType GRASS = new SoundType();
    public static final SoundType STONE = new SoundType();
    public static final SoundType METAL = new SoundType();
    public static final SoundType GLASS = new SoundType();
    public static final SoundType SAND = new SoundType();
    public static final SoundType SNOW = new SoundType();
    public static final SoundType MUD = new SoundType();
    public static final SoundType HONEY_BLOCK = new SoundType();
    public static final SoundType BONE_BLOCK = new SoundType();
    public static final SoundType CAVE_VINES = new SoundType();

    private SoundType() {
    }
}
