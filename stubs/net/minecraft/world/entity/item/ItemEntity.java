// Stand-in for Minecraft's ItemEntity (the host is not available here).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

/** A dropped stack: it falls, may be picked up by a player who touches it, and vanishes after 5 minutes. */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setItem(item);
        setDeltaMovement(level.random.nextDouble() * 0.2 - 0.1, 0.2, level.random.nextDouble() * 0.2 - 0.1);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    public int getAge() {
        return age;
    }

    @Override
    public double getGravity() {
        return 0.04;
    }

    @Override
    protected void baseTick() {
        super.baseTick();
        if (pickupDelay > 0) pickupDelay--;
        if (item.isEmpty() || ++age >= LIFETIME) discard();
    }

    /** A player touching the item takes what fits in the inventory. */
    public void playerTouch(Player player) {
        if (pickupDelay > 0 || item.isEmpty() || isRemoved()) return;
        ItemStack before = item.copy();
        player.getInventory().add(item);
        if (item.getCount() != before.getCount()) {
            NeoForge.EVENT_BUS.post(new ItemEntityPickupEvent.Post(player, before));
        }
        if (item.isEmpty()) discard();
    }
}
