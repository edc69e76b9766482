// Stand-in for Minecraft's Camera (the host is not available here).
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

/** Where the view is: a position, what fluid it is in, and its angles in degrees. */
public class Camera {
    private Vec3 position = Vec3.ZERO;
    private FogType fluid = FogType.NONE;
    public float pitch, yaw, roll;

    /** Puts the camera at pos and looks up the fluid there. */
    public void setup(BlockGetter level, Vec3 pos, float pitch, float yaw) {
        this.position = pos;
        this.pitch = pitch;
        this.yaw = yaw;
        this.roll = 0;
        FluidState f = level.getFluidState(BlockPos.containing(pos));
        fluid = f.is(FluidTags.WATER) ? FogType.WATER : f.is(FluidTags.LAVA) ? FogType.LAVA : FogType.NONE;
    }

    public Vec3 getPosition() {
        return position;
    }

    public FogType getFluidInCamera() {
        return fluid;
    }
}
