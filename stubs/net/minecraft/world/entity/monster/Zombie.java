// Stand-in for Minecraft's Zombie (the host is not available here).
package net.minecraft.world.entity.monster;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    private boolean baby;

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    /**
     * This stub only stores the flag. Minecraft's Zombie also gives a baby a speed bonus.
     */
    public void setBaby(boolean baby) {
        this.baby = baby;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.ZOMBIE_AMBIENT;
    }

    @Override
    public float getBbHeight() {
        return baby ? super.getBbHeight() / 2.0F : super.getBbHeight();
    }
}
