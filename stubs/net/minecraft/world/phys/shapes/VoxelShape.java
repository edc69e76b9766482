// Stand-in for Minecraft's VoxelShape (the host is not available here).
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

/** A union of boxes, in block units (0..1 spans a whole block). */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    /** The highest value the shape reaches along the axis (negative infinity when empty). */
    public double max(Direction.Axis axis) {
        double m = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) m = Math.max(m, pick(b, axis, true));
        return m;
    }

    private static double pick(AABB b, Direction.Axis axis, boolean max) {
        return switch (axis) {
            case X -> max ? b.maxX : b.minX;
            case Y -> max ? b.maxY : b.minY;
            case Z -> max ? b.maxZ : b.minZ;
        };
    }

    /** True when one box spans the whole block. */
    public boolean isFullBlock() {
        for (AABB b : boxes) {
            if (b.minX <= 0 && b.minY <= 0 && b.minZ <= 0 && b.maxX >= 1 && b.maxY >= 1 && b.maxZ >= 1) return true;
        }
        return false;
    }

    /** True when one box covers the whole face of the block on that side. */
    public boolean isFullFace(Direction face) {
        for (AABB b : boxes) {
            boolean spans = switch (face.getAxis()) {
                case X -> b.minY <= 0 && b.maxY >= 1 && b.minZ <= 0 && b.maxZ >= 1;
                case Y -> b.minX <= 0 && b.maxX >= 1 && b.minZ <= 0 && b.maxZ >= 1;
                case Z -> b.minX <= 0 && b.maxX >= 1 && b.minY <= 0 && b.maxY >= 1;
            };
            boolean touches = face.getStepX() + face.getStepY() + face.getStepZ() > 0
                    ? pick(b, face.getAxis(), true) >= 1 : pick(b, face.getAxis(), false) <= 0;
            if (spans && touches) return true;
        }
        return false;
    }
}
