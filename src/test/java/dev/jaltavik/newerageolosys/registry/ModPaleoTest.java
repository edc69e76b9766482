/*
 * Checks the fossil and paleontology features in the shared running game. In the first test,
 * suspicious fossil sand is brushed with the jurassic archaeology table until a bone turns up, and
 * the finds, the recorded discovery and an advancement are checked. In the second, a species' five
 * bones are laid on a skeleton table, and the test checks what the table refuses and that it hands
 * out the model. Both tests empty the player's main inventory first so only their own items are
 * counted. Advancement state is read through done.
 */
package dev.jaltavik.newerageolosys.registry;

import static org.junit.jupiter.api.Assertions.*;

import dev.jaltavik.newerageolosys.block.Site;
import dev.jaltavik.newerageolosys.block.SkeletonTableBlock;
import dev.jaltavik.newerageolosys.event.GeologyDiscoveryEvents;
import dev.jaltavik.newerageolosys.item.DinoBoneItem;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import org.junit.jupiter.api.Test;

class ModPaleoTest {
    static boolean done(Host h, String id) {
        // The advancement is looked up by path in the newerageolosys namespace. getOrStartProgress
        // starts tracking if the player has none yet.
        var adv = h.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("newerageolosys", id));
        return h.player.getAdvancements().getOrStartProgress(adv).isDone();
    }

    // Brushing fossil blocks of the jurassic era table turns them to sand, records the fossil and pops jurassic finds (bones of its two species), which the player picks up.
    @Test
    void brushingFossilYieldsEraFinds() {
        Host h = Host.get();
        BlockPos floor = Site.at(-1640, -1500);
        // Removing the stored discoveries makes the later hasDiscovered check reflect only this
        // test.
        h.player.getPersistentData().remove("newerageolosys_geology_discoveries");
        // Stone under the block holds up the sand that brushing leaves, so it does not fall before
        // it is checked.
        h.level.setBlock(floor.below(), Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
        Inventory inv = h.player.getInventory();
        java.util.Collections.fill(inv.items, ItemStack.EMPTY);
        int bones = 0;
        // Up to 12 seeds are tried, each rolling the table differently, and the loop stops at the
        // first round that yields a bone.
        for (long seed = 0; seed < 12 && bones == 0; seed++) {
            h.level.setBlock(floor, Site.state("fossil_suspicious_sand"), Block.UPDATE_ALL);
            ((BrushableBlockEntity) h.level.getBlockEntity(floor)).setLootTable(
                    ResourceLocation.parse("newerageolosys:archaeology/jurassic"), seed);
            // Pitch 90 faces the player straight down at the block below, where the brush is used.
            h.player.moveTo(floor.getX() + 0.5, floor.getY() + 1, floor.getZ() + 0.5, 0, 90);
            h.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BRUSH));
            h.player.useItemOn(floor, Direction.UP);
            // 110 ticks give the held brush time to finish uncovering the block.
            h.tick(110);
            h.player.stopUsingItem();
            assertEquals(Blocks.SAND, h.level.getBlockState(floor).getBlock());
            // Slots 0 to 35 are the main inventory. Earlier rounds' finds stay there, so they are
            // checked again but only bones are counted.
            for (int i = 0; i < 36; i++) {
                ItemStack s = inv.getItem(i);
                if (s.isEmpty() || s.is(Items.BRUSH)) continue;
                if (s.getItem() instanceof DinoBoneItem b) {
                    // Species indices 1 and 2 are the two accepted here. The SPECIES lookup only
                    // names the species in the failure message.
                    assertTrue(b.species() == 1 || b.species() == 2, "a jurassic species: " + ModPaleo.SPECIES[b.species()]);
                    bones++;
                } else {
                    assertTrue(s.is(Items.BONE) || s.is(Site.block("fossil_shell").asItem()) || s.is(Site.block("fossil_fern").asItem()), s.toString());
                }
            }
        }
        assertTrue(GeologyDiscoveryEvents.hasDiscovered(h.player, "fossil:fossil_suspicious_sand"));
        assertTrue(bones > 0);
        assertTrue(done(h, "paleo_first_bone"));
    }

    // The skeleton table takes the five bones of one species, refuses another species and repeats, and hands out the model block.
    @Test
    void skeletonTableAssemblesModel() {
        Host h = Host.get();
        BlockPos table = Site.at(-1640, -1520).above().east();
        java.util.Collections.fill(h.player.getInventory().items, ItemStack.EMPTY);
        h.level.setBlock(table, ModPaleo.SKELETON_TABLE.get().defaultBlockState(), Block.UPDATE_ALL);
        for (int p = 0; p < 5; p++) {
            // Two of each part lets the test see one laid and one left, then try the same part
            // again.
            ItemStack bone = new ItemStack(ModPaleo.BONES[3][p].get(), 2);
            h.player.setItemInHand(InteractionHand.MAIN_HAND, bone);
            h.player.useItemOn(table, Direction.UP);
            // The fifth part completes the skeleton, so the refusal checks run only for the first
            // four.
            if (p < 4) {
                assertEquals(1, bone.getCount());
                // Here the state value is the species index plus one: BONES[3] gives 4, and 0
                // marks an empty table, as checked after completion.
                assertEquals(4, h.level.getBlockState(table).getValue(SkeletonTableBlock.SPECIES));
                h.player.useItemOn(table, Direction.UP);
                assertEquals(1, bone.getCount(), "a laid part is refused");
                // The last part of species 0 checks that a table already holding another species
                // rejects it.
                ItemStack other = new ItemStack(ModPaleo.BONES[0][4].get());
                h.player.setItemInHand(InteractionHand.MAIN_HAND, other);
                h.player.useItemOn(table, Direction.UP);
                assertEquals(1, other.getCount(), "another species is refused");
            }
        }
        // After the fifth part the table is back to empty and the model block is in the inventory.
        assertEquals(0, h.level.getBlockState(table).getValue(SkeletonTableBlock.SPECIES));
        assertEquals(1, h.player.getInventory().countItem(ModPaleo.MODEL_BLOCKS[3].get().asItem()));
        assertTrue(done(h, "paleo_first_model"));
    }
}
