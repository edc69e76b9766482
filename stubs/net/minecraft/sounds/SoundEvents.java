// Stand-in for Minecraft's SoundEvents (the host is not available here).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent AMETHYST_BLOCK_CHIME = create("amethyst_block_chime");
    public static final SoundEvent BONE_BLOCK_PLACE = create("bone_block_place");
    public static final SoundEvent BOOK_PAGE_TURN = create("book_page_turn");
    public static final SoundEvent BRUSH_GRAVEL = create("brush_gravel");
    public static final SoundEvent BRUSH_GRAVEL_COMPLETED = create("brush_gravel_completed");
    public static final SoundEvent BRUSH_SAND = create("brush_sand");
    public static final SoundEvent BRUSH_SAND_COMPLETED = create("brush_sand_completed");
    public static final SoundEvent BUCKET_EMPTY = create("bucket_empty");
    public static final SoundEvent BUCKET_EMPTY_POWDER_SNOW = create("bucket_empty_powder_snow");
    public static final SoundEvent BUCKET_FILL = create("bucket_fill");
    public static final SoundEvent BUCKET_FILL_POWDER_SNOW = create("bucket_fill_powder_snow");
    public static final SoundEvent DEEPSLATE_BREAK = create("deepslate_break");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = create("experience_orb_pickup");
    public static final SoundEvent FIRECHARGE_USE = create("firecharge_use");
    public static final SoundEvent GLASS_BREAK = create("glass_break");
    public static final SoundEvent GLASS_HIT = create("glass_hit");
    public static final SoundEvent GRAVEL_HIT = create("gravel_hit");
    public static final SoundEvent GRAVEL_PLACE = create("gravel_place");
    public static final SoundEvent LAVA_AMBIENT = create("lava_ambient");
    public static final SoundEvent LAVA_POP = create("lava_pop");
    public static final SoundEvent PLAYER_LEVELUP = create("player_levelup");
    public static final SoundEvent PLAYER_SPLASH = create("player_splash");
    public static final SoundEvent SAND_BREAK = create("sand_break");
    public static final SoundEvent SAND_STEP = create("sand_step");
    public static final SoundEvent SNOWBALL_THROW = create("snowball_throw");
    public static final SoundEvent STONE_BREAK = create("stone_break");
    public static final SoundEvent ZOMBIE_AMBIENT = create("zombie_ambient");

    /**
     * Ids here are the field names in lower case, such as amethyst_block_chime, and nothing is
     * registered, unlike the game, whose sound ids are dotted paths such as
     * block.amethyst_block.chime.
     */
    private static SoundEvent create(String name) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
    }
}
