// Stand-in for NeoForge's FluidType (the host is not available here).
package net.neoforged.neoforge.fluids;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.common.SoundAction;
import org.jetbrains.annotations.Nullable;

/** What a fluid is like for entities in it (swimming, drowning, pushing, fall damage). */
public class FluidType {
    private final Properties properties;

    public FluidType(Properties properties) {
        this.properties = properties;
    }

    public String getDescriptionId() {
        return properties.descriptionId;
    }

    public boolean canSwim() {
        return properties.canSwim;
    }

    public boolean canDrown() {
        return properties.canDrown;
    }

    public boolean canPushEntity() {
        return properties.canPushEntity;
    }

    public boolean canExtinguish() {
        return properties.canExtinguish;
    }

    public boolean canConvertToSource() {
        return properties.canConvertToSource;
    }

    public boolean supportsBoating() {
        return properties.supportsBoating;
    }

    public boolean canHydrate() {
        return properties.canHydrate;
    }

    public float getFallDistanceModifier() {
        return properties.fallDistanceModifier;
    }

    public int getLightLevel() {
        return properties.lightLevel;
    }

    public int getTemperature() {
        return properties.temperature;
    }

    @Nullable
    public SoundEvent getSound(SoundAction action) {
        return properties.sounds.get(action);
    }

    /** Client hooks (sprites, tint): a subclass hands its extension to the consumer. */
    public void initializeClient(java.util.function.Consumer<net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions> consumer) {
    }

    @Override
    public String toString() {
        return "FluidType[" + properties.descriptionId + "]";
    }

    public static final class Properties {
        private String descriptionId = "";
        private boolean canSwim = true, canDrown, canPushEntity = true, canExtinguish, canConvertToSource,
                supportsBoating, canHydrate;
        private float fallDistanceModifier = 0.5F;
        private int lightLevel;
        private int temperature = 300;
        private final Map<SoundAction, SoundEvent> sounds = new HashMap<>();

        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }

        public Properties descriptionId(String id) {
            descriptionId = id;
            return this;
        }

        public Properties canSwim(boolean b) {
            canSwim = b;
            return this;
        }

        public Properties canDrown(boolean b) {
            canDrown = b;
            return this;
        }

        public Properties canPushEntity(boolean b) {
            canPushEntity = b;
            return this;
        }

        public Properties canExtinguish(boolean b) {
            canExtinguish = b;
            return this;
        }

        public Properties canConvertToSource(boolean b) {
            canConvertToSource = b;
            return this;
        }

        public Properties supportsBoating(boolean b) {
            supportsBoating = b;
            return this;
        }

        public Properties canHydrate(boolean b) {
            canHydrate = b;
            return this;
        }

        public Properties fallDistanceModifier(float f) {
            fallDistanceModifier = f;
            return this;
        }

        public Properties lightLevel(int level) {
            lightLevel = level;
            return this;
        }

        public Properties temperature(int t) {
            temperature = t;
            return this;
        }

        public Properties sound(SoundAction action, SoundEvent sound) {
            sounds.put(action, sound);
            return this;
        }
    }
}
