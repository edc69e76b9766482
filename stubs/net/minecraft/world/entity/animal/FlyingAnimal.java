// Stand-in for Minecraft's FlyingAnimal (the host is not available here).
package net.minecraft.world.entity.animal;

public interface FlyingAnimal {
}
