package dev.jaltavik.newerageolosys.soil;

import static org.junit.jupiter.api.Assertions.*;

import dev.jaltavik.newerageolosys.block.Site;
import dev.jaltavik.newerageolosys.block.SoilTurfBlock;
import dev.jaltavik.newerageolosys.registry.ModSoils;
import dev.jaltavik.newerageolosys.registry.ModThermal;
import host.Host;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class SoilEventsTest {
    /** Random-ticks wheat on the farm block 3000 times; returns the growth steps taken. */
    static int grow(Host h, BlockPos at, Block farm, BlockPos chalk) {
        h.level.setBlock(at, farm.defaultBlockState(), Block.UPDATE_CLIENTS);
        if (chalk != null) h.level.setBlock(chalk, ModSoils.earth("chalky").defaultBlockState(), Block.UPDATE_CLIENTS);
        int steps = 0;
        for (int i = 0; i < 3000; i++) {
            h.level.setBlock(at.above(), Blocks.WHEAT.defaultBlockState(), Block.UPDATE_CLIENTS);
            h.level.getBlockState(at.above()).randomTick(h.level, at.above(), h.level.random);
            steps += h.level.getBlockState(at.above()).getValue(CropBlock.AGE);
        }
        return steps;
    }

    // Crops grow faster on phosphate and black soil, slower on sandy soil, never on scorched; peat slows cereals unless chalky earth is beside it.
    @Test
    void cropGrowthFollowsSoil() {
        Host h = Host.get();
        BlockPos f = Site.at(-1740, -1500);
        int vanilla = grow(h, f, Blocks.FARMLAND, null);
        assertEquals(600, vanilla, 80);
        assertTrue(grow(h, f.east(), ModSoils.farm("phosphate"), null) > vanilla + 120);
        assertTrue(grow(h, f.west(), ModSoils.farm("sandy"), null) < vanilla - 200);
        assertEquals(0, grow(h, f.north(), ModSoils.farm("scorched"), null));
        int peat = grow(h, f.south(), ModSoils.farm("peat"), null);
        int limed = grow(h, f.south(2), ModSoils.farm("peat"), f.south(3));
        assertTrue(peat < vanilla - 60 && limed > peat + 60, peat + " vs " + limed);
        // A cactus two high grows on sand, not on sandy soil.
        for (Block ground : List.of(Blocks.SAND, ModSoils.earth("sandy"))) {
            BlockPos c = ground == Blocks.SAND ? f.east(3).north(3) : f.west(3).north(3);
            h.level.setBlock(c, ground.defaultBlockState(), Block.UPDATE_CLIENTS);
            h.level.setBlock(c.above(), Blocks.CACTUS.defaultBlockState(), Block.UPDATE_CLIENTS);
            h.level.setBlock(c.above(2), Blocks.CACTUS.defaultBlockState(), Block.UPDATE_CLIENTS);
            for (int i = 0; i < 40; i++) h.level.getBlockState(c.above(2)).randomTick(h.level, c.above(2), h.level.random);
            assertEquals(ground == Blocks.SAND, h.level.getBlockState(c.above(3)).is(Blocks.CACTUS), ground.toString());
        }
    }

    // Earth ticks: silt under flowing water washes to sandy earth with a nugget, clayey earth under water turns to clay, salt beside water leaches.
    @Test
    void earthTicksByWater() {
        Host h = Host.get();
        BlockPos f = Site.at(-1740, -1520);
        BlockState flowing = Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, 2);
        String[] soils = {"silt", "clayey", "salt"};
        for (int i = 0; i < 3; i++) {
            BlockPos p = f.east(2 * i - 2);
            h.level.setBlock(p, ModSoils.earth(soils[i]).defaultBlockState(), Block.UPDATE_CLIENTS);
            h.level.setBlock(i == 2 ? p.north() : p.above(), flowing, Block.UPDATE_CLIENTS);
            for (int n = 0; n < 60 && h.level.getBlockState(p).is(ModSoils.earth(soils[i])); n++) {
                h.level.getBlockState(p).randomTick(h.level, p, h.level.random);
            }
        }
        assertTrue(h.level.getBlockState(f.west(2)).is(ModSoils.earth("sandy")));
        assertFalse(h.level.getEntitiesOfClass(ItemEntity.class, new AABB(f.west(2)).inflate(1)).isEmpty(), "a trace nugget");
        assertTrue(h.level.getBlockState(f).is(Blocks.CLAY));
        assertTrue(h.level.getBlockState(f.east(2)).is(ModSoils.earth("silt")) || h.level.getBlockState(f.east(2)).is(Blocks.MUD));
        Site.at(-1740, -1520);
    }

    // Lightning scorches the grass around its strike; frozen soil thaws beside warm hot-spring water; red-earth turf spreads onto its earth; soil scorches in the Nether.
    @Test
    void lightningScorchesThawAndTurfSpread() {
        Host h = Host.get();
        BlockPos f = Site.at(-1740, -1540);
        h.level.setBlock(f.east(), Blocks.GRASS_BLOCK.defaultBlockState(), Block.UPDATE_CLIENTS);
        LightningBolt bolt = new LightningBolt(EntityType.LIGHTNING_BOLT, h.level);
        bolt.moveTo(f.getX() + 0.5, f.getY() + 1, f.getZ() + 0.5);
        h.level.addFreshEntity(bolt);
        assertTrue(h.level.getBlockState(f.east()).is(ModSoils.turf("scorched")));
        bolt.discard();

        BlockPos frozen = f.south(3);
        h.level.setBlock(frozen, ModSoils.FROZEN_SOIL.get().defaultBlockState(), Block.UPDATE_CLIENTS);
        for (int n = 0; n < 30; n++) h.level.getBlockState(frozen).randomTick(h.level, frozen, h.level.random);
        assertTrue(h.level.getBlockState(frozen).is(ModSoils.FROZEN_SOIL.get()), "no heat, no thaw");
        h.level.setBlock(frozen.east(2), ModThermal.BLOCK.get().defaultBlockState(), Block.UPDATE_CLIENTS);
        for (int n = 0; n < 30 && h.level.getBlockState(frozen).is(ModSoils.FROZEN_SOIL.get()); n++) {
            h.level.getBlockState(frozen).randomTick(h.level, frozen, h.level.random);
        }
        assertTrue(h.level.getBlockState(frozen).is(Blocks.GRASS_BLOCK));

        BlockPos turf = f.north(3);
        h.level.setBlock(turf, ModSoils.turf("red_earth").defaultBlockState(), Block.UPDATE_CLIENTS);
        h.level.setBlock(turf.east(), ModSoils.earth("red_earth").defaultBlockState(), Block.UPDATE_CLIENTS);
        for (int n = 0; n < 400 && !(h.level.getBlockState(turf.east()).getBlock() instanceof SoilTurfBlock); n++) {
            h.level.getBlockState(turf).randomTick(h.level, turf, h.level.random);
        }
        assertTrue(h.level.getBlockState(turf.east()).is(ModSoils.turf("red_earth")));
        Site.at(-1740, -1540);

        // In the preset's Nether, soil near a player scorches within minutes.
        ServerPlayer visitor = new ServerPlayer(h.server, h.nether, "Visitor");
        for (int cx = -2; cx <= 2; cx++) for (int cz = -2; cz <= 2; cz++) h.nether.getChunk(cx, cz);
        for (BlockPos p : BlockPos.betweenClosed(-24, 196, -24, 24, 200, 24)) h.nether.setBlock(p, ModSoils.earth("black").defaultBlockState(), Block.UPDATE_CLIENTS);
        visitor.moveTo(0.5, 201, 0.5);
        h.nether.addFreshEntity(visitor);
        h.tick(4000);
        visitor.discard();
        int scorched = 0;
        for (BlockPos p : BlockPos.betweenClosed(-24, 196, -24, 24, 200, 24)) if (h.nether.getBlockState(p).is(ModSoils.earth("scorched"))) scorched++;
        assertTrue(scorched > 0, "visitor at " + visitor.position());
    }

    // A flower stays on each soil's turf and earth and on a bottom grass terrain slab, and a dead bush on the bottom sand slabs but not on stone, after a neighbour update.
    @Test
    void plantsStandOnSoils() {
        Host h = Host.get();
        BlockPos p = Site.at(-1740, -1580).above();
        java.util.List<Block> grounds = new java.util.ArrayList<>(List.of(Site.block("grass_block_slab")));
        for (ModSoils.Soil s : ModSoils.SOILS) grounds.addAll(List.of(ModSoils.turf(s.id()), ModSoils.earth(s.id())));
        for (Block ground : grounds) assertTrue(standsAfterUpdate(h, p, ground, Blocks.DANDELION), ground.toString());
        assertTrue(standsAfterUpdate(h, p, Site.block("sand_slab"), Blocks.DEAD_BUSH));
        assertTrue(standsAfterUpdate(h, p, Site.block("red_sand_slab"), Blocks.DEAD_BUSH));
        assertFalse(standsAfterUpdate(h, p, Blocks.STONE, Blocks.DEAD_BUSH));
    }

    /** Sets the plant on the ground, updates it from above, and says whether it still stands. */
    private static boolean standsAfterUpdate(Host h, BlockPos p, Block ground, Block plant) {
        h.level.setBlock(p, ground.defaultBlockState(), Block.UPDATE_CLIENTS);
        h.level.setBlock(p.above(), plant.defaultBlockState(), Block.UPDATE_CLIENTS);
        h.level.setBlock(p.above(2), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        h.level.setBlock(p.above(2), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        return h.level.getBlockState(p.above()).is(plant);
    }

    // A shovel flattens a grass slab into a path slab, a covered grass slab decays to dirt, a hard landing tramples soil farmland to its earth (never shungite), a hoe tills.
    @Test
    void slabPathDecayAndFarmTrample() {
        Host h = Host.get();
        BlockPos f = Site.at(-1740, -1560);
        BlockPos slab = f.east(2).above();
        h.level.setBlock(slab, Site.state("grass_block_slab"), Block.UPDATE_CLIENTS);
        h.player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.IRON_SHOVEL));
        h.player.useItemOn(slab, net.minecraft.core.Direction.UP);
        assertTrue(h.level.getBlockState(slab).is(Site.block("dirt_path_slab")));
        h.level.setBlock(slab, Site.state("grass_block_slab"), Block.UPDATE_CLIENTS);
        h.level.setBlock(slab.above(), Blocks.STONE.defaultBlockState(), Block.UPDATE_CLIENTS);
        h.level.getBlockState(slab).randomTick(h.level, slab, h.level.random);
        assertTrue(h.level.getBlockState(slab).is(Site.block("dirt_slab")));
        String[] soils = {"black", "shungite"};
        for (int i = 0; i < 2; i++) {
            BlockPos farm = f.west(2 * i);
            // Moist, so the few random ticks of the fall cannot dry it out.
            h.level.setBlock(farm, ModSoils.farm(soils[i]).defaultBlockState().setValue(FarmBlock.MOISTURE, 7), Block.UPDATE_CLIENTS);
            h.player.setDeltaMovement(0, 0, 0);
            h.player.moveTo(farm.getX() + 0.5, farm.getY() + 4, farm.getZ() + 0.5);
            h.tick(30);
            assertTrue(h.level.getBlockState(farm).is(i == 0 ? ModSoils.earth("black") : ModSoils.farm("shungite")), soils[i]);
        }
        // A hoe tills the earth into its farmland, which, dry and bare, reverts to its earth on a random tick.
        BlockPos dry = f.west(2);
        h.level.setBlock(dry, ModSoils.earth("shungite").defaultBlockState(), Block.UPDATE_CLIENTS);
        h.player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.IRON_HOE));
        h.player.useItemOn(dry, net.minecraft.core.Direction.UP);
        assertTrue(h.level.getBlockState(dry).is(ModSoils.farm("shungite")));
        h.level.getBlockState(dry).randomTick(h.level, dry, h.level.random);
        assertTrue(h.level.getBlockState(dry).is(ModSoils.earth("shungite")));
        Site.at(-1740, -1560);
    }
}
