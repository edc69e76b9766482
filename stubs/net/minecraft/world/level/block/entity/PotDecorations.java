// Stand-in for Minecraft's PotDecorations (the host is not available here).
package net.minecraft.world.level.block.entity;

import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** The item on each side of a decorated pot; brick is a plain side. */
public record PotDecorations(Item back, Item left, Item right, Item front) {
    public static final PotDecorations EMPTY = new PotDecorations(Items.BRICK, Items.BRICK, Items.BRICK, Items.BRICK);

    /** Back, left, right, front. */
    public List<Item> ordered() {
        return List.of(back, left, right, front);
    }

    /** From saved item ids in that order; a missing or unknown one is brick. */
    static PotDecorations load(ListTag ids) {
        Item[] sides = new Item[4];
        for (int i = 0; i < 4; i++) {
            ResourceLocation id = i < ids.size() ? ResourceLocation.tryParse(ids.getString(i)) : null;
            Item item = id == null ? Items.AIR : BuiltInRegistries.ITEM.get(id);
            sides[i] = item == Items.AIR ? Items.BRICK : item;
        }
        return new PotDecorations(sides[0], sides[1], sides[2], sides[3]);
    }
}
