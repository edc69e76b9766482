// Stand-in for Minecraft's Item (the host is not available here).
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Item implements ItemLike {
    /** Items made for blocks, so {@link #byBlock} can answer. */
    static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Item craftingRemainder;
        final Map<DataComponentType<?>, Object> components = new HashMap<>();

        public Properties stacksTo(int size) {
            maxStackSize = size;
            return this;
        }

        public Properties durability(int damage) {
            maxDamage = damage;
            maxStackSize = 1;
            return this;
        }

        /** The name's colour; nothing is drawn here. */
        public Properties rarity(Rarity r) {
            return this;
        }

        public Properties craftRemainder(Item item) {
            craftingRemainder = item;
            return this;
        }

        public Properties food(FoodProperties food) {
            return component(DataComponents.FOOD, food);
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        /** A disc plays nothing here. */
        public Properties jukeboxPlayable(ResourceKey<JukeboxSong> song) {
            return this;
        }
    }

    /** What a tooltip may look up; nothing is needed here. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    private final int maxStackSize;
    private final int maxDamage;
    private final Item craftingRemainder;
    final Map<DataComponentType<?>, Object> components;

    public Item(Properties p) {
        maxStackSize = p.maxStackSize;
        maxDamage = p.maxDamage;
        craftingRemainder = p.craftingRemainder;
        components = Map.copyOf(p.components);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public static Item byBlock(Block block) {
        return BY_BLOCK.getOrDefault(block, Items.AIR);
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public Item getCraftingRemainingItem() {
        return craftingRemainder;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Food is eaten over its eating time; anything else does nothing. */
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        FoodProperties food = stack.getFoodProperties(player);
        // Food that can't be eaten now gives PASS here, where Minecraft gives FAIL; invulnerable
        // players, whom Minecraft lets eat at any time, also need hunger here.
        if (food != null && (food.canAlwaysEat() || player.getFoodData().needsFood())) {
            player.startUsingItem(hand);
            return InteractionResultHolder.consume(stack);
        }
        return InteractionResultHolder.pass(stack);
    }

    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remaining) {
    }

    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        FoodProperties food = stack.getFoodProperties(entity);
        return food == null ? stack : entity.eat(level, stack, food);
    }

    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remaining) {
    }

    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        FoodProperties food = stack.getFoodProperties(entity);
        return food == null ? 0 : food.eatDurationTicks();
    }

    public UseAnim getUseAnimation(ItemStack stack) {
        return stack.getFoodProperties(null) == null ? UseAnim.NONE : UseAnim.EAT;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
    }

    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        // Always false here; Minecraft's Item asks the stack's tool component, so an item that is
        // not a digger can still be the right tool there.
        return false;
    }

    /** The block the player looks at within reach, seen from the eyes. */
    protected static BlockHitResult getPlayerPOVHitResult(Level level, Player player, ClipContext.Fluid fluid) {
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getViewVector(1.0F).scale(player.blockInteractionRange()));
        return level.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluid, player));
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.toString();
    }
}
