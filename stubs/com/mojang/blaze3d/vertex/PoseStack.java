// Stand-in for Mojang's PoseStack (the host is not available here).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;

/** A stack of transforms made of a translation and a per-axis scale (no rotation is used here). */
public class PoseStack {
    private final ArrayDeque<float[]> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new float[] {0, 0, 0, 1, 1, 1});
    }

    public void pushPose() {
        stack.push(stack.peek().clone());
    }

    public void popPose() {
        stack.pop();
    }

    public void translate(float x, float y, float z) {
        float[] p = stack.peek();
        p[0] += x * p[3];
        p[1] += y * p[4];
        p[2] += z * p[5];
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void scale(float x, float y, float z) {
        float[] p = stack.peek();
        p[3] *= x;
        p[4] *= y;
        p[5] *= z;
    }

    /** The point (x, y, z) under the current transform. */
    public float[] apply(float x, float y, float z) {
        float[] p = stack.peek();
        return new float[] {p[0] + x * p[3], p[1] + y * p[4], p[2] + z * p[5]};
    }

    /** The current scale along x, y and z. */
    public float[] scale() {
        float[] p = stack.peek();
        return new float[] {p[3], p[4], p[5]};
    }
}
