// Stand-in for NeoForge's RegisterColorHandlersEvent (the host is not available here).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;

/** Mod-bus events that fill the client's tint tables ({@code Minecraft.blockColors}, {@code itemColors}). */
public abstract class RegisterColorHandlersEvent extends Event {
    public static class Block extends RegisterColorHandlersEvent {
        public void register(BlockColor color, net.minecraft.world.level.block.Block... blocks) {
            for (net.minecraft.world.level.block.Block b : blocks) Minecraft.getInstance().blockColors.put(b, color);
        }
    }

    public static class Item extends RegisterColorHandlersEvent {
        public void register(ItemColor color, ItemLike... items) {
            for (ItemLike i : items) Minecraft.getInstance().itemColors.put(i.asItem(), color);
        }
    }
}
