// Stand-in for Minecraft's Mob (the host is not available here); also plays the vanilla mobs that have no class here.
package net.minecraft.world.entity;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import org.jetbrains.annotations.Nullable;

/** A living entity the game spawns. Now and then it makes its ambient sound. */
public class Mob extends LivingEntity {
    private int ambientSoundTime;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** Readies a freshly spawned mob; nothing to pick here, the group data is passed on. */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
                                        SpawnGroupData groupData) {
        return groupData;
    }

    /** Kept from despawning; there is no despawning here. */
    public void setPersistenceRequired() {
    }

    /** The sound the mob makes now and then; none unless a kind of mob has one. */
    @Nullable
    protected SoundEvent getAmbientSound() {
        return null;
    }

    /** Plays the ambient sound from the mob (at volume 1). */
    public void playAmbientSound() {
        SoundEvent sound = getAmbientSound();
        if (sound != null) level().playSound(null, this, sound, getSoundSource(), 1.0F, 1.0F);
    }

    /** At least 80 ticks after the last ambient sound, each tick is ever likelier (one more in 1000) to bring the next. */
    @Override
    protected void baseTick() {
        super.baseTick();
        if (isAlive() && level().random.nextInt(1000) < ambientSoundTime++) {
            ambientSoundTime = -80;
            playAmbientSound();
        }
    }
}
