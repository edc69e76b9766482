/*
 * Marks salted stacks with a boolean data component that is saved and synced over the network, and
 * defines a custom crafting recipe that turns exactly one rock salt and one unsalted food into a
 * single salted copy with higher nutrition and saturation. The recipe uses canSalt to decide what
 * counts as food and salted to build the result, and the tooltip handler reads the same marker
 * through isSalted. An already salted stack fails canSalt, so salting never stacks.
 */
package dev.jaltavik.newerageolosys.registry;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Salted food: rock salt beside any food on the crafting grid yields a
 * salted copy with extra nutrition and saturation.
 */
public final class ModSalting {
    /** Bonus a salted food gets over the original. */
    public static final float EXTRA_SATURATION = 2.5F;
    /**
     * Example: food with nutrition 4 and saturation 2.4 becomes 5 and 4.9 once salted.
     */
    public static final int EXTRA_NUTRITION = 1;

    private ModSalting() {}

    public static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "newerageolosys");
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "newerageolosys");

    public static final Supplier<DataComponentType<Boolean>> SALTED = COMPONENTS.register("salted",
            () -> DataComponentType.<Boolean>builder()
                    .persistent(Codec.BOOL).networkSynchronized(ByteBufCodecs.BOOL).build());

    public static final Supplier<RecipeSerializer<SaltedFoodRecipe>> SALTED_RECIPE =
            SERIALIZERS.register("salted_food",
                    () -> new SimpleCraftingRecipeSerializer<>(SaltedFoodRecipe::new));

    public static boolean isSalted(ItemStack stack) {
        // A stack without the component returns null, which compares false, so unmarked stacks
        // count as unsalted.
        return Boolean.TRUE.equals(stack.get(SALTED.get()));
    }

    /** Anything worth salting — it is food and not already salted. */
    public static boolean canSalt(ItemStack stack) {
        // The empty check comes first; food properties are looked up with no entity.
        return !stack.isEmpty() && !isSalted(stack) && stack.getFoodProperties(null) != null;
    }

    /** The salted copy: +1 nutrition, +2.5 saturation, and the salted marker. */
    public static ItemStack salted(ItemStack stack) {
        FoodProperties f = stack.getFoodProperties(null);
        // A stack with no food gives an empty result instead of a salted copy.
        if (f == null) return ItemStack.EMPTY;
        // Count 1 means one salt and one food always yield a single item, whatever the size of the
        // food stack.
        ItemStack out = stack.copyWithCount(1);
        // Only nutrition and saturation change; the eat-always flag, eating time, leftover item
        // and effects carry over as they are.
        out.set(DataComponents.FOOD, new FoodProperties(f.nutrition() + EXTRA_NUTRITION,
                f.saturation() + EXTRA_SATURATION, f.canAlwaysEat(), f.eatSeconds(),
                f.usingConvertsTo(), f.effects()));
        out.set(SALTED.get(), Boolean.TRUE);
        return out;
    }

    /** One rock salt + one food, anywhere on the grid. */
    public static final class SaltedFoodRecipe extends CustomRecipe {
        public SaltedFoodRecipe(CraftingBookCategory category) {
            super(category);
        }

        @Override
        public boolean matches(CraftingInput input, Level level) {
            // Counts salt and saltable food over every slot, with empty slots skipped.
            int salt = 0, food = 0;
            for (int i = 0; i < input.size(); i++) {
                ItemStack s = input.getItem(i);
                if (s.isEmpty()) continue;
                if (s.is(ModSoils.ROCK_SALT.get())) salt++;
                else if (canSalt(s)) food++;
                else return false; // any other item spoils the recipe
            }
            // Example: salt plus bread passes; salt plus two breads gives food 2 and fails; salt
            // plus a salted bread returns false inside the loop, since that bread is neither salt
            // nor saltable.
            return salt == 1 && food == 1;
        }

        @Override
        public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
            for (int i = 0; i < input.size(); i++) {
                ItemStack s = input.getItem(i);
                // matches has already ensured exactly one saltable stack, so the first one found
                // is the food.
                if (canSalt(s)) return salted(s);
            }
            return ItemStack.EMPTY;
        }

        @Override
        public boolean canCraftInDimensions(int width, int height) {
            // Needs at least two slots, so 2x2 and 3x3 grids qualify and a 1x1 grid doesn't.
            return width * height >= 2;
        }

        @Override
        public RecipeSerializer<?> getSerializer() {
            return SALTED_RECIPE.get();
        }
    }

    /** Adds the salted lines to the tooltip of salted food. */
    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (!isSalted(stack)) return;
        var tip = event.getToolTip();
        // Math.min keeps the index within the list; on a normal tooltip the marker goes just under
        // the item name and the bonus line right after it.
        tip.add(Math.min(1, tip.size()),
                Component.translatable("tooltip.newerageolosys.salted").withStyle(ChatFormatting.AQUA));
        tip.add(Math.min(2, tip.size()),
                Component.translatable("tooltip.newerageolosys.salted_bonus").withStyle(ChatFormatting.DARK_AQUA));
    }
}
