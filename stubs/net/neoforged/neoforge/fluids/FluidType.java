// Stand-in for NeoForge's FluidType (the host is not available here).
package net.neoforged.neoforge.fluids;

import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.common.SoundAction;

/**
 * The kind of a fluid, which entities in it are told apart by. Only its description id is kept: swimming,
 * drowning, pushing, sounds and the other traits its properties name are not modelled on this host.
 */
public class FluidType {
    private final String descriptionId;

    public FluidType(Properties properties) {
        this.descriptionId = properties.descriptionId;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    /** Client hooks (sprites, tint): a subclass hands its extension to the consumer. */
    public void initializeClient(java.util.function.Consumer<net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions> consumer) {
    }

    @Override
    public String toString() {
        return "FluidType[" + descriptionId + "]";
    }

    public static final class Properties {
        private String descriptionId = "";

        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }

        public Properties descriptionId(String id) {
            descriptionId = id;
            return this;
        }

        public Properties canSwim(boolean value) {
            return this;
        }

        public Properties canDrown(boolean value) {
            return this;
        }

        public Properties canPushEntity(boolean value) {
            return this;
        }

        public Properties canExtinguish(boolean value) {
            return this;
        }

        public Properties canConvertToSource(boolean value) {
            return this;
        }

        public Properties supportsBoating(boolean value) {
            return this;
        }

        public Properties canHydrate(boolean value) {
            return this;
        }

        public Properties fallDistanceModifier(float value) {
            return this;
        }

        public Properties sound(SoundAction action, SoundEvent sound) {
            return this;
        }
    }
}
