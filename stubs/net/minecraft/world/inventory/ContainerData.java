// Stand-in for Minecraft's ContainerData (the host is not available here).
package net.minecraft.world.inventory;

/** A few numbers a menu shows (e.g. a furnace's burn and cook progress). */
public interface ContainerData {
    int get(int index);

    void set(int index, int value);

    int getCount();
}
