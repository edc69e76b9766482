// Stand-in for Mojang's FogShape (the host is not available here).
package com.mojang.blaze3d.shaders;

public enum FogShape {
    SPHERE, CYLINDER
}
