// Stand-in for NeoForge's ViewportEvent (the host is not available here).
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.shaders.FogShape;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.world.level.material.FogType;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted each frame while the view is set up; listeners change fog and camera angles. */
public abstract class ViewportEvent extends Event {
    /**
     * Unlike NeoForge's ViewportEvent, this stub holds no game renderer and has no getRenderer.
     */
    private final Camera camera;
    private final double partialTick;

    protected ViewportEvent(Camera camera, double partialTick) {
        this.camera = camera;
        this.partialTick = partialTick;
    }

    public Camera getCamera() {
        return camera;
    }

    public double getPartialTick() {
        return partialTick;
    }

    /** The fog's distances and shape; they are used as changed only when the event is cancelled. */
    public static class RenderFog extends ViewportEvent implements ICancellableEvent {
        private final FogRenderer.FogMode mode;
        private final FogType type;
        private float nearPlaneDistance, farPlaneDistance;
        private FogShape fogShape;

        public RenderFog(FogRenderer.FogMode mode, FogType type, Camera camera, float partialTick,
                         float nearPlaneDistance, float farPlaneDistance, FogShape fogShape) {
            super(camera, partialTick);
            this.mode = mode;
            this.type = type;
            this.nearPlaneDistance = nearPlaneDistance;
            this.farPlaneDistance = farPlaneDistance;
            this.fogShape = fogShape;
        }

        public FogRenderer.FogMode getMode() {
            return mode;
        }

        public FogType getType() {
            return type;
        }

        public float getNearPlaneDistance() {
            return nearPlaneDistance;
        }

        public void setNearPlaneDistance(float d) {
            nearPlaneDistance = d;
        }

        /**
         * NeoForge also offers scaleNearPlaneDistance and scaleFarPlaneDistance; this stub has
         * only the plain setters.
         */
        public float getFarPlaneDistance() {
            return farPlaneDistance;
        }

        public void setFarPlaneDistance(float d) {
            farPlaneDistance = d;
        }

        public FogShape getFogShape() {
            return fogShape;
        }

        public void setFogShape(FogShape shape) {
            fogShape = shape;
        }
    }

    /** The fog colour, 0..1 per channel. */
    public static class ComputeFogColor extends ViewportEvent {
        private float red, green, blue;

        public ComputeFogColor(Camera camera, float partialTick, float red, float green, float blue) {
            super(camera, partialTick);
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public float getRed() {
            return red;
        }

        public void setRed(float v) {
            red = v;
        }

        public float getGreen() {
            return green;
        }

        public void setGreen(float v) {
            green = v;
        }

        public float getBlue() {
            return blue;
        }

        public void setBlue(float v) {
            blue = v;
        }
    }

    /** The camera's angles in degrees. */
    public static class ComputeCameraAngles extends ViewportEvent {
        private float yaw, pitch, roll;

        public ComputeCameraAngles(Camera camera, double partialTick, float yaw, float pitch, float roll) {
            super(camera, partialTick);
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;
        }

        public float getYaw() {
            return yaw;
        }

        public void setYaw(float v) {
            yaw = v;
        }

        public float getPitch() {
            return pitch;
        }

        public void setPitch(float v) {
            pitch = v;
        }

        public float getRoll() {
            return roll;
        }

        public void setRoll(float v) {
            roll = v;
        }
    }
}
