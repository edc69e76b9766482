/*
 * Crafts salted beef through the server's recipe manager and checks the result's food values, its
 * salted mark, its tooltip, and two grids that must match no recipe.
 */
package dev.jaltavik.newerageolosys.registry;

import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import java.util.List;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import org.junit.jupiter.api.Test;

class ModSaltingTest {
    // Rock salt + a food on the grid crafts one salted food (+1 nutrition, +2.5 saturation, marked), which cannot be salted again and shows the salted tooltip lines.
    @Test
    void saltedFoodRecipeComponentAndTooltip() {
        Host h = Host.get();
        ItemStack food = new ItemStack(Items.COOKED_BEEF, 3);
        ItemStack salt = new ItemStack(ModSoils.ROCK_SALT.get());
        // Food and salt sit diagonally with empty corners, so this match does not depend on them
        // being next to each other.
        CraftingInput grid = CraftingInput.of(2, 2, List.of(ItemStack.EMPTY, food, salt, ItemStack.EMPTY));
        CraftingRecipe r = h.server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, grid, h.level).orElseThrow();
        ItemStack out = r.assemble(grid, h.level.registryAccess());
        // A stack of three beef still crafts a single salted item.
        assertEquals(1, out.getCount());
        // Cooked beef has nutrition 8 and saturation 12.8 (8 × 0.8 × 2). Salting adds 1 and 2.5,
        // giving 9 and 15.3.
        assertEquals(9, out.get(DataComponents.FOOD).nutrition());
        assertEquals(15.3F, out.get(DataComponents.FOOD).saturation(), 1e-4);
        assertTrue(ModSalting.isSalted(out));
        CraftingInput again = CraftingInput.of(2, 1, List.of(out, salt));
        // A salted food with salt matches nothing, so food cannot be salted twice.
        assertTrue(h.server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, again, h.level).isEmpty());
        // Food alone, without salt, matches no recipe either.
        assertTrue(h.server.getRecipeManager().getRecipeFor(RecipeType.CRAFTING, CraftingInput.of(2, 1, List.of(food, food)), h.level).isEmpty());
        // Asking for the tooltip with the player and the normal flag gives lines in a fixed order.
        // The second line is expected to mention salt.
        List<Component> tip = out.getTooltipLines(Item.TooltipContext.EMPTY, h.player, TooltipFlag.NORMAL);
        assertEquals(3, tip.size());
        assertTrue(tip.get(1).getString().toLowerCase().contains("salt"), tip.toString());
    }
}
