// Stand-in for NeoForge's PlayLevelSoundEvent (the host is not available here).
package net.neoforged.neoforge.event;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Keeps only the level, sound source and original volume, while NeoForge's event also carries the
 * sound and pitch and lets listeners change them.
 */
public abstract class PlayLevelSoundEvent extends Event implements ICancellableEvent {
    private final Level level;
    private final SoundSource source;
    private final float originalVolume;

    protected PlayLevelSoundEvent(Level level, SoundSource source, float volume) {
        this.level = level;
        this.source = source;
        this.originalVolume = volume;
    }

    public Level getLevel() { return level; }
    public SoundSource getSource() { return source; }
    public float getOriginalVolume() { return originalVolume; }

    /** Posted when a sound is played from an entity. */
    public static class AtEntity extends PlayLevelSoundEvent {
        private final Entity entity;

        public AtEntity(Entity entity, SoundSource source, float volume) {
            super(entity.level(), source, volume);
            this.entity = entity;
        }

        public Entity getEntity() { return entity; }
    }
}
