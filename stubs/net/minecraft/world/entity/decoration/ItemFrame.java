// Stand-in for Minecraft's ItemFrame (the host is not available here).
package net.minecraft.world.entity.decoration;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A frame hung on a block face, its front facing one way, showing one item. */
public class ItemFrame extends Entity {
    private Direction direction = Direction.SOUTH;
    private ItemStack item = ItemStack.EMPTY;

    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }

    /** The way the frame's front faces. */
    @Override
    public Direction getDirection() {
        return direction;
    }

    public ItemStack getItem() {
        return item;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        direction = Direction.from3DDataValue(tag.getByte("Facing"));
        item = ItemStack.parseOptional(level().registryAccess(), tag.getCompound("Item"));
    }
}
