/*
 * Tests the geological sieve from two sides: a live run feeds sand into a placed sieve, rakes
 * every load off, checks the block renderer and sorts the items that pop out, and a pure run rolls
 * the sand table many times with a seeded random. The live test uses the shared level, player and
 * client from Host.get() and the cleared room that Site.at builds.
 */
package dev.jaltavik.newerageolosys.block;

import static org.junit.jupiter.api.Assertions.*;

import dev.jaltavik.newerageolosys.block.entity.SieveBlockEntity;
import host.Host;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class SieveBlockTest {
    // Sand goes into the sieve, eight rake hits work it off, finished loads pop table items; the renderer draws the load.
    @Test
    void rakeWorksLoadsIntoTableDrops() {
        Host h = Host.get();
        // Site.at returns the stone floor of a cleared room at y 200, so offset(1, 1, 0) puts the
        // sieve on that floor one block east, in open air.
        BlockPos sieve = Site.at(-1500, -1500).offset(1, 1, 0);
        h.level.setBlock(sieve, Site.state("geological_sieve"), Block.UPDATE_ALL);
        ItemStack rake = Site.item("sieve_rake", 1);
        int drops = 0;
        // The rake is hit HITS times in each of the 25 loads, which is why its damage must reach
        // 25 * HITS at the end.
        for (int load = 0; load < 25; load++) {
            // Two sand are put in hand so the count of 1 left after one use shows that exactly one
            // item went in.
            h.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.SAND, 2));
            h.player.useItemOn(sieve, Direction.UP);
            SieveBlockEntity be = (SieveBlockEntity) h.level.getBlockEntity(sieve);
            assertEquals(1, h.player.getMainHandItem().getCount(), "one sand goes in");
            assertTrue(be.content().is(Items.SAND));
            if (load == 0) {
                // the load drops in over wall-clock frames
                h.client.render(0, 0, 0);
                sleep();
                h.client.render(0, 0, 0);
                BlockRenderDispatcher.Rendered r = h.client.getBlockRenderer().rendered.get(h.client.getBlockRenderer().rendered.size() - 1);
                assertEquals(net.minecraft.world.level.block.Blocks.SAND.defaultBlockState(), r.state());
            }
            // The same rake stack is reused for every load, so its damage adds up across the whole
            // loop.
            h.player.setItemInHand(InteractionHand.MAIN_HAND, rake);
            for (int i = 0; i < SieveBlockEntity.HITS; i++) h.player.useItemOn(sieve, Direction.UP);
            assertTrue(be.isEmpty());
            // The box reaches one block past the sieve on each side, a 3x3x3 region that catches
            // items popped from it.
            AABB top = new AABB(sieve).inflate(1);
            for (ItemEntity e : h.level.getEntitiesOfClass(ItemEntity.class, top)) {
                assertTrue(Set.of("pebbles", "clay_ball", "iron_nugget", "gold_nugget", "rock_quartz", "amber_gem", "nautilus_shell")
                        .contains(BuiltInRegistries.ITEM.getKey(e.getItem().getItem()).getPath()), e.getItem().toString());
                drops++;
                // Each counted item is discarded so the next load's scan does not count it again.
                e.discard();
            }
        }
        assertEquals(25 * SieveBlockEntity.HITS, rake.getDamageValue(), "the rake wears on every hit");
        // Of 25 loads, between 1 and 19 must have yielded at least one item.
        assertTrue(drops > 0 && drops < 20, "about 30% of loads yield: " + drops);
    }

    /**
     * Turns an interrupt into an unchecked exception, so the test method needs no throws clause.
     */
    private static void sleep() {
        try {
            Thread.sleep(60);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    // The weighted sieve table roll (SieveBlock.roll): picks follow the weights, counts stay in min..max, unknown tables yield nothing.
    @Test
    void rollFollowsWeightsAndCounts() {
        Host.get();
        // A fixed seed of 7 makes the 4000 rolls the same on every run.
        RandomSource r = RandomSource.create(7);
        Map<String, Integer> seen = new HashMap<>();
        for (int i = 0; i < 4000; i++) {
            ItemStack s = SieveBlock.roll("sand", r);
            String id = BuiltInRegistries.ITEM.getKey(s.getItem()).getPath();
            seen.merge(id, 1, Integer::sum);
            // Only pebbles and iron nuggets may come as a pair; every other pick must be a single
            // item.
            int max = id.equals("pebbles") || id.equals("iron_nugget") ? 2 : 1;
            assertTrue(s.getCount() >= 1 && s.getCount() <= max, id + " x" + s.getCount());
        }
        // weights 30/20/12/8/10/2/1 of 83
        assertEquals(4000 * 30 / 83.0, seen.get("pebbles"), 120);
        // Gold has weight 8 of 83, so about 4000 * 8 / 83 ≈ 385 picks are expected, give or take
        // 70.
        assertEquals(4000 * 8 / 83.0, seen.get("gold_nugget"), 70);
        // Weight 1 of 83 gives about 48 expected shells, accepted between 11 and 99; getOrDefault
        // covers the case where none were rolled.
        assertTrue(seen.getOrDefault("nautilus_shell", 0) > 10 && seen.get("nautilus_shell") < 100);
        // An unknown table name gives an empty stack rather than an error.
        assertTrue(SieveBlock.roll("no_such_table", r).isEmpty());
    }
}
