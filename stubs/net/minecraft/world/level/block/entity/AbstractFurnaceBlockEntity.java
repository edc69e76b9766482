// Stand-in for Minecraft's AbstractFurnaceBlockEntity (the host is not available here).
package net.minecraft.world.level.block.entity;

import java.util.Map;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Slot 0 input, 1 fuel, 2 result. Fuel burns for its burn time; while lit and the input has a recipe of the
 * furnace's type whose result fits, the cook advances one step a tick and at its total makes the result.
 */
public abstract class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {
    public static final int SLOT_INPUT = 0;
    public static final int SLOT_FUEL = 1;
    public static final int SLOT_RESULT = 2;
    /**
     * Only these item ids burn here, for these tick counts; Minecraft counts many more fuels, such
     * as every plank, log and wooden tool.
     */
    private static final Map<String, Integer> FUEL = Map.of("coal", 1600, "charcoal", 1600, "coal_block", 16000,
            "lava_bucket", 20000, "blaze_rod", 2400, "dried_kelp_block", 4000, "stick", 100, "oak_planks", 300, "oak_log", 300);

    protected final ItemStack[] items = {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};
    private final RecipeType<? extends AbstractCookingRecipe> recipeType;
    int litTime;
    int litDuration;
    int cookingProgress;
    int cookingTotalTime;
    protected final ContainerData dataAccess = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> litTime;
                case 1 -> litDuration;
                case 2 -> cookingProgress;
                case 3 -> cookingTotalTime;
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            switch (index) {
                case 0 -> litTime = value;
                case 1 -> litDuration = value;
                case 2 -> cookingProgress = value;
                case 3 -> cookingTotalTime = value;
                default -> { }
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    };

    protected AbstractFurnaceBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                         RecipeType<? extends AbstractCookingRecipe> recipeType) {
        super(type, pos, state);
        this.recipeType = recipeType;
    }

    public boolean isLit() {
        return litTime > 0;
    }

    /** Ticks of burning the fuel gives (vanilla fuels by id); 0 when it is no fuel. */
    protected int getBurnDuration(ItemStack fuel) {
        if (fuel.isEmpty()) return 0;
        ResourceLocation id = BuiltInRegistries.ITEM.getKey(fuel.getItem());
        return id != null && id.getNamespace().equals("minecraft") ? FUEL.getOrDefault(id.getPath(), 0) : 0;
    }

    private Optional<? extends AbstractCookingRecipe> recipe(Level level) {
        ItemStack input = items[SLOT_INPUT];
        return input.isEmpty() ? Optional.empty()
                : level.getRecipeManager().getRecipeFor(recipeType, new SingleRecipeInput(input), level);
    }

    private int totalCookTime(Level level) {
        return recipe(level).map(AbstractCookingRecipe::getCookingTime).orElse(200);
    }

    private boolean canBurn(Level level, AbstractCookingRecipe recipe) {
        if (recipe == null) return false;
        ItemStack made = recipe.assemble(new SingleRecipeInput(items[SLOT_INPUT]), level.registryAccess());
        if (made.isEmpty()) return false;
        ItemStack out = items[SLOT_RESULT];
        if (out.isEmpty()) return true;
        return ItemStack.isSameItemSameComponents(out, made) && out.getCount() + made.getCount() <= out.getMaxStackSize();
    }

    /**
     * Unlike Minecraft, there is no special case for a wet sponge with a bucket in the fuel slot.
     */
    private void burn(Level level, AbstractCookingRecipe recipe) {
        ItemStack made = recipe.assemble(new SingleRecipeInput(items[SLOT_INPUT]), level.registryAccess());
        if (items[SLOT_RESULT].isEmpty()) items[SLOT_RESULT] = made.copy();
        else items[SLOT_RESULT].grow(made.getCount());
        items[SLOT_INPUT].shrink(1);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity be) {
        boolean wasLit = be.isLit();
        boolean changed = false;
        if (be.isLit()) be.litTime--;
        ItemStack fuel = be.items[SLOT_FUEL];
        boolean hasInput = !be.items[SLOT_INPUT].isEmpty();
        if (be.isLit() || !fuel.isEmpty() && hasInput) {
            AbstractCookingRecipe recipe = be.recipe(level).orElse(null);
            if (!be.isLit() && be.canBurn(level, recipe)) {
                be.litTime = be.getBurnDuration(fuel);
                be.litDuration = be.litTime;
                if (be.isLit()) {
                    changed = true;
                    Item rest = fuel.getItem().getCraftingRemainingItem();
                    fuel.shrink(1);
                    if (fuel.isEmpty()) be.items[SLOT_FUEL] = rest == null ? ItemStack.EMPTY : new ItemStack(rest);
                }
            }
            if (be.isLit() && be.canBurn(level, recipe)) {
                if (be.cookingTotalTime <= 0) be.cookingTotalTime = be.totalCookTime(level);
                // Minecraft also records each finished recipe so that experience can be paid out;
                // this stub keeps no such record.
                if (++be.cookingProgress >= be.cookingTotalTime) {
                    be.cookingProgress = 0;
                    be.burn(level, recipe);
                    be.cookingTotalTime = be.totalCookTime(level);
                    changed = true;
                }
            } else {
                be.cookingProgress = 0;
            }
        } else if (be.cookingProgress > 0) {
            be.cookingProgress = Math.max(0, be.cookingProgress - 2);
        }
        if (wasLit != be.isLit()) {
            changed = true;
            state = state.setValue(AbstractFurnaceBlock.LIT, be.isLit());
            level.setBlock(pos, state, 3);
        }
        if (changed) be.setChanged();
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return items[slot];
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        boolean same = !stack.isEmpty() && ItemStack.isSameItemSameComponents(items[slot], stack);
        items[slot] = stack;
        if (slot == SLOT_INPUT && !same && level != null) {
            cookingTotalTime = totalCookTime(level);
            cookingProgress = 0;
        }
        setChanged();
    }

    /**
     * Items are read here from three named compounds and written the same way, unlike Minecraft,
     * which keeps them in one Items list; the recipes used are not saved either.
     */
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        String[] names = {"Input", "Fuel", "Result"};
        for (int i = 0; i < 3; i++) items[i] = ItemStack.parseOptional(registries, tag.getCompound(names[i]));
        litTime = tag.getInt("BurnTime");
        cookingProgress = tag.getInt("CookTime");
        cookingTotalTime = tag.getInt("CookTimeTotal");
        litDuration = getBurnDuration(items[SLOT_FUEL]);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        String[] names = {"Input", "Fuel", "Result"};
        for (int i = 0; i < 3; i++) if (!items[i].isEmpty()) tag.put(names[i], items[i].save(registries));
        tag.putInt("BurnTime", litTime);
        tag.putInt("CookTime", cookingProgress);
        tag.putInt("CookTimeTotal", cookingTotalTime);
    }
}
