/*
 * Checks how ore blocks, ore-bearing sediment and mineral fertilizer behave in the shared running
 * game from Host.get(), using its level and player. The helper mine places a fresh block, arms the
 * player, breaks the block and gathers the item entities nearby, once per round. The ore and
 * sediment tests then assert on the gathered stacks. Each test uses its own site, so the blocks
 * and drops of one test stay away from another.
 */
package dev.jaltavik.newerageolosys.registry;

import static org.junit.jupiter.api.Assertions.*;

import dev.jaltavik.newerageolosys.block.Site;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class ModOresTest {
    /** Breaks a fresh block n times with the tool as the player; returns what dropped. */
    static List<ItemStack> mine(Host h, BlockPos at, String block, ItemStack tool, int n) {
        // Each dropped entity adds one stack, so the list size counts drops and not items.
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // The block is placed again each round because the previous break left air.
            h.level.setBlock(at, Site.state(block), Block.UPDATE_ALL);
            // The same tool stack goes back into the hand every round, so any wear builds up on
            // one stack.
            h.player.setItemInHand(InteractionHand.MAIN_HAND, tool);
            h.player.breakBlock(at);
            // The box is the block grown by two on every side, a 5×5×5 volume, which catches drops
            // that scatter a little.
            for (ItemEntity e : h.level.getEntitiesOfClass(ItemEntity.class, new AABB(at).inflate(2))) {
                out.add(e.getItem());
                // The entities are removed so the next round does not collect them again.
                e.discard();
            }
        }
        return out;
    }

    /**
     * The enchantment holder comes from the level's registry, and registryOrThrow and
     * getHolderOrThrow throw if either is absent.
     */
    static ItemStack enchanted(Item item, ResourceKey<Enchantment> ench, int lvl, Host h) {
        ItemStack s = new ItemStack(item);
        s.enchant(h.level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(ench), lvl);
        return s;
    }

    // Ore blocks drop their resource only to a pickaxe, the block itself with silk touch, more with fortune.
    @Test
    void oreDropsFollowToolSilkTouchAndFortune() {
        Host h = Host.get();
        BlockPos at = Site.at(-1620, -1500).above();
        Item pick = Items.IRON_PICKAXE;
        assertTrue(mine(h, at, "marble_iron_ore", new ItemStack(Items.IRON_SHOVEL), 5).isEmpty(), "a shovel gets nothing");
        // Even a wooden pickaxe is enough for raw iron, and get(0) throws if nothing dropped.
        assertTrue(mine(h, at, "marble_iron_ore", new ItemStack(Items.WOODEN_PICKAXE), 1).get(0).is(Items.RAW_IRON));
        List<ItemStack> plain = mine(h, at, "marble_copper_ore", new ItemStack(pick), 20);
        assertEquals(20, plain.size());
        // Each of the 20 breaks gives exactly one raw copper stack of 2 to 5.
        for (ItemStack s : plain) assertTrue(s.is(Items.RAW_COPPER) && s.getCount() >= 2 && s.getCount() <= 5, s.toString());
        List<ItemStack> silk = mine(h, at, "marble_copper_ore", enchanted(pick, Enchantments.SILK_TOUCH, 1, h), 1);
        assertEquals(Site.block("marble_copper_ore").asItem(), silk.get(0).getItem());
        List<ItemStack> fortune = mine(h, at, "marble_copper_ore", enchanted(pick, Enchantments.FORTUNE, 3, h), 40);
        // The bound 20 is the plain maximum 5 times 4. Forty breaks give Fortune III enough
        // chances to exceed 5 at least once.
        assertTrue(fortune.stream().allMatch(s -> s.getCount() <= 20) && fortune.stream().anyMatch(s -> s.getCount() > 5));
    }

    // Ore-bearing loose sediment dug with a shovel sometimes drops a bonus ore item (about 5.5%); a pickaxe never does.
    @Test
    void looseSedimentGivesShovelBonus() {
        Host h = Host.get();
        BlockPos at = Site.at(-1620, -1520).above();
        // Each bonus is one stack, so the size counts bonuses. At about 5.5%, 400 digs expect
        // about 22, and 6 to 45 allows for chance.
        long bonus = mine(h, at, "gneissic", new ItemStack(Items.IRON_SHOVEL), 400).size();
        assertTrue(bonus >= 6 && bonus <= 45, "bonus drops: " + bonus);
        // With a pickaxe this sediment drops nothing at all, not even itself.
        assertTrue(mine(h, at, "gneissic", new ItemStack(Items.IRON_PICKAXE), 200).isEmpty());
    }

    // Mineral fertilizer on a crop applies bone meal twice (two growth bursts) and uses up one item.
    @Test
    void mineralFertilizerAppliesTwice() {
        Host h = Host.get();
        BlockPos soil = Site.at(-1620, -1540);
        for (int i = 0; i < 10; i++) {
            // Ten crop spots run from four blocks west to five blocks east of the soil position.
            BlockPos crop = soil.east(i - 4).above();
            h.level.setBlock(crop.below(), Blocks.FARMLAND.defaultBlockState(), Block.UPDATE_CLIENTS);
            h.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.WHEAT_SEEDS));
            // Using seeds on the farmland's top face plants wheat in the block above.
            h.player.useItemOn(crop.below(), Direction.UP);
            ItemStack fert = Site.item("mineral_fertilizer", 3);
            h.player.setItemInHand(InteractionHand.MAIN_HAND, fert);
            h.player.useItemOn(crop, Direction.UP);
            assertEquals(2, fert.getCount());
            assertTrue(h.level.getBlockState(crop).getValue(CropBlock.AGE) >= 4);
        }
    }
}
