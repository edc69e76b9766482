/*
 * Declares an item with no behaviour beyond that of Item itself.
 */
package dev.jaltavik.newerageolosys.item;

import net.minecraft.world.item.Item;

public final class SieveRakeItem extends Item {

    public SieveRakeItem(Properties properties) {
        super(properties);
    }
}
