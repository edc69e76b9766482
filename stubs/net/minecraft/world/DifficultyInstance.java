// Stand-in for Minecraft's DifficultyInstance (the host is not available here).
package net.minecraft.world;

/** How hard the game is at a place and time; only the base difficulty is used here. */
public class DifficultyInstance {
    private final Difficulty base;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
    }

}
