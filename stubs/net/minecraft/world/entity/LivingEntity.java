// Stand-in for Minecraft's LivingEntity (the host is not available here).
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEvent;

/**
 * An entity with health, attributes, effects, air and two hands. Each tick it also counts down its
 * effects, breathes (or drowns) and works the item it is using (the item's onUseTick, then
 * finishUsingItem when the use time is over).
 */
public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, Double> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> hands = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private int airSupply = 300;
    public int invulnerableTime;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    // ---- health ----

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (health > 0.0F) setHealth(health + amount);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    /** Takes the damage unless still invulnerable from the last hit (10 ticks); dies at 0 health. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Any damage is refused while invulnerableTime is above zero. Minecraft instead sets it to
        // 20 on a hit and, for the first half of that time, lets through the part of a harder hit
        // that exceeds the last one. Armour, resistance and damage events are not applied in this
        // stub.
        if (isRemoved() || isDeadOrDying() || invulnerableTime > 0 || amount <= 0.0F) return false;
        invulnerableTime = 10;
        setHealth(health - amount);
        hurtMarked = true;
        if (isDeadOrDying()) die(source);
        return true;
    }

    public void die(DamageSource source) {
        // This stub removes the entity at once. Minecraft keeps a dead living entity for its death
        // animation and removes it about 20 ticks later.
        remove(RemovalReason.KILLED);
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        int damage = (int) Math.ceil((distance - 3.0F) * multiplier);
        if (damage <= 0) return false;
        hurt(source, damage);
        return true;
    }

    // ---- attributes ----

    public double getAttributeValue(Holder<Attribute> attribute) {
        // This stub always returns the attribute's default, because nothing writes to this map and
        // no modifiers exist. Minecraft adds each attribute's base value and modifiers.
        return attributes.getOrDefault(attribute, attribute.value().getDefaultValue());
    }

    /** The gravity attribute; slow falling caps it while falling. */
    @Override
    public double getGravity() {
        double g = getAttributeValue(Attributes.GRAVITY);
        return getDeltaMovement().y <= 0.0 && hasEffect(MobEffects.SLOW_FALLING) ? Math.min(g, 0.01) : g;
    }

    public double blockInteractionRange() {
        return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE);
    }

    // ---- effects ----

    /** Adds the effect, or strengthens/lengthens the one already there; true when anything changed. */
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = effects.get(effect.getEffect());
        if (old == null) {
            effects.put(effect.getEffect(), effect);
            return true;
        }
        return old.update(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    // ---- air ----

    public int getAirSupply() {
        return airSupply;
    }

    public void setAirSupply(int air) {
        airSupply = air;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    public boolean canBreatheUnderwater() {
        return hasEffect(MobEffects.WATER_BREATHING);
    }

    public boolean isFallFlying() {
        // This is always false in this stub. Minecraft returns true while the entity glides, for
        // example with an elytra.
        return false;
    }

    // ---- hands and item use ----

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return hands.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        hands.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(getSlotForHand(hand));
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(getSlotForHand(hand), stack);
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.getItem().getUseDuration(stack, this);
    }

    public void stopUsingItem() {
        if (isUsingItem()) useItem.getItem().releaseUsing(useItem, level(), this, useItemRemaining);
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public InteractionHand getUsedItemHand() {
        return usedHand;
    }

    private void updateUsingItem() {
        if (!isUsingItem()) return;
        // This checks for the very same stack object. Minecraft keeps using the item when the hand
        // holds a different stack of the same item.
        if (getItemInHand(usedHand) != useItem) {
            stopUsingItem();
            return;
        }
        useItem.getItem().onUseTick(level(), this, useItem, useItemRemaining);
        if (isUsingItem() && --useItemRemaining <= 0) {
            ItemStack used = useItem;
            useItem = ItemStack.EMPTY;
            setItemInHand(usedHand, used.getItem().finishUsingItem(used, level(), this));
        }
    }

    /** Eats one of the stack: its effects (by chance); players also gain its food. */
    public ItemStack eat(Level level, ItemStack stack, FoodProperties food) {
        for (FoodProperties.PossibleEffect e : food.effects()) {
            if (level.random.nextFloat() < e.probability()) addEffect(new MobEffectInstance(e.effect().getEffect(),
                    e.effect().getDuration(), e.effect().getAmplifier()));
        }
        stack.shrink(1);
        return stack;
    }

    /** Leaves the ground, as a jump does; listeners hear LivingJumpEvent. */
    public void jumpFromGround() {
        // This stub always uses a jump speed of 0.42. Minecraft also scales it by the block's jump
        // factor and adds jump boost.
        setDeltaMovement(getDeltaMovement().x, 0.42, getDeltaMovement().z);
        hasImpulse = true;
        NeoForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    // ---- ticking ----

    @Override
    protected void baseTick() {
        super.baseTick();
        if (isRemoved()) return;
        if (invulnerableTime > 0) invulnerableTime--;
        if (isUnderWater() && !canBreatheUnderwater()) {
            if (--airSupply <= -20) {
                airSupply = 0;
                hurt(damageSources().drown(), 2.0F);
            }
        } else if (airSupply < getMaxAirSupply()) {
            airSupply = Math.min(getMaxAirSupply(), airSupply + 4);
        }
        effects.values().removeIf(e -> !e.tick(this));
        updateUsingItem();
    }
}
