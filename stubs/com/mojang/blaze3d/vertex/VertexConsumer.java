// Stand-in for Mojang's VertexConsumer (the host is not available here).
package com.mojang.blaze3d.vertex;

/** Takes the vertices of what is drawn; the host's consumers record them. */
public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    default VertexConsumer setColor(float r, float g, float b, float a) {
        return this;
    }
}
