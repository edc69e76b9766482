// Stand-in for Minecraft's Player (the host is not available here).
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * A player: an inventory (the hands are its selected and off-hand slots), abilities, hunger, statistics
 * and the menu it has open. Each tick is wrapped in PlayerTickEvent.Pre/Post, and it picks up the items
 * it touches.
 */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final Map<ResourceLocation, Integer> stats = new HashMap<>();
    public AbstractContainerMenu containerMenu;
    private int menuCounter;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public void causeFoodExhaustion(float exhaustion) {
        foodData.addExhaustion(exhaustion);
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    @Override
    public float getEyeHeight() {
        return isShiftKeyDown() ? 1.27F : 1.62F;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelected() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(slot == EquipmentSlot.MAINHAND ? inventory.selected : Inventory.SLOT_OFFHAND, stack);
    }

    /** Shows a message to the player (over the hot bar when overlay); nobody watches here. */
    public void displayClientMessage(Component message, boolean overlay) {
    }

    public void awardStat(ResourceLocation stat) {
        awardStat(stat, 1);
    }

    public void awardStat(ResourceLocation stat, int amount) {
        stats.merge(stat, amount, Integer::sum);
    }

    /** Opens the provider's menu; it becomes {@link #containerMenu}. */
    public OptionalInt openMenu(MenuProvider provider) {
        menuCounter = menuCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(menuCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        return OptionalInt.of(menuCounter);
    }

    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
    }

    /** Throws the stack from the eyes forward; returns the item entity (null for an empty stack). */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity e = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        e.setPickUpDelay(40);
        Vec3 look = getViewVector(1.0F);
        e.setDeltaMovement(look.x * 0.3, look.y * 0.3 + 0.1, look.z * 0.3);
        level().addFreshEntity(e);
        return e;
    }

    @Override
    public ItemStack eat(Level level, ItemStack stack, FoodProperties food) {
        foodData.eat(food.nutrition(), food.saturation());
        return super.eat(level, stack, food);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        return !abilities.invulnerable && super.hurt(source, amount);
    }

    /** A player is not removed on death; it stays dead until it respawns (PlayerList.respawn makes a new one). */
    @Override
    public void die(DamageSource source) {
    }

    @Override
    public double getGravity() {
        return abilities.flying ? 0.0 : super.getGravity();
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        for (ItemEntity e : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.5, 1.0))) {
            e.playerTouch(this);
        }
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }
}
