/*
 * Builds small cave setups in the Host level, each at its own Site coordinates, and drives them
 * with direct random ticks or server ticks. The setups are: a stalactite that grows, drips into a
 * cauldron and falls; a dry stalactite fed by water on its roof; a geyser vent lifting the player;
 * submerged sulfur giving nausea; and cave flora giving an effect on touch. Player effects are
 * cleared around the setups that test them.
 */
package dev.jaltavik.newerageolosys.block;

import static org.junit.jupiter.api.Assertions.*;

import dev.jaltavik.newerageolosys.registry.ModBlocks;
import dev.jaltavik.newerageolosys.registry.ModFlora;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class CaveBlocksTest {
    // A waterlogged calcitic stalactite grows a segment and drips into a cauldron; losing its roof drops the chain as falling blocks.
    @Test
    void formationGrowsDripsAndFalls() {
        Host h = Host.get();
        BlockPos floor = Site.at(-1720, -1500);
        // The roof is floor+6, the first segment floor+5 and the cauldron floor+1, leaving three
        // air blocks (floor+2 to floor+4) for growth.
        BlockPos roof = floor.above(6);
        h.level.setBlock(roof, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        h.level.setBlock(floor.above(), Blocks.CAULDRON.defaultBlockState(), Block.UPDATE_ALL);
        BlockPos top = roof.below();
        h.level.setBlock(top, ModBlocks.GEO_FORMATION.get().defaultBlockState()
                .setValue(GeoFormationBlock.VERTICAL_DIRECTION, Direction.DOWN).setValue(GeoFormationBlock.THICKNESS, DripstoneThickness.TIP)
                .setValue(GeoFormationBlock.MATERIAL, GeoFormationBlock.Material.CALCITIC).setValue(GeoFormationBlock.WATERLOGGED, true), Block.UPDATE_ALL);
        // Random ticks are called directly, up to 3000 times, stopping as soon as a segment
        // appears below. The cap keeps growth that never happens from looping forever.
        for (int i = 0; i < 3000 && !(h.level.getBlockState(top.below()).getBlock() instanceof GeoFormationBlock); i++) {
            h.level.getBlockState(top).randomTick(h.level, top, h.level.random);
        }
        BlockState tip = h.level.getBlockState(top.below());
        // Growth makes the new lower block the tip and turns the old tip into a frustum.
        assertEquals(DripstoneThickness.TIP, tip.getValue(GeoFormationBlock.THICKNESS));
        assertEquals(DripstoneThickness.FRUSTUM, h.level.getBlockState(top).getValue(GeoFormationBlock.THICKNESS));
        // The tip may grow on while it drips, so each tick goes to the chain's current tip.
        for (int i = 0; i < 400 && !h.level.getBlockState(floor.above()).is(Blocks.WATER_CAULDRON); i++) {
            BlockPos tipAt = top.below();
            while (h.level.getBlockState(tipAt.below()).getBlock() instanceof GeoFormationBlock) tipAt = tipAt.below();
            h.level.getBlockState(tipAt).randomTick(h.level, tipAt, h.level.random);
        }
        // The loop stopped once the cauldron became a water cauldron; a LEVEL of at least 1
        // confirms the drip arrived.
        assertTrue(h.level.getBlockState(floor.above()).getValue(LayeredCauldronBlock.LEVEL) >= 1, "dripped");
        // Removing the roof block alone must bring the chain down.
        h.level.setBlock(roof, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        h.tick(3);
        // The waterlogged top segment leaves water where it stood, while the segment below it
        // leaves air.
        assertTrue(h.level.getBlockState(top).is(Blocks.WATER) && h.level.getBlockState(top.below()).isAir(), "the chain left its water");
        // The search box spans 3 blocks sideways and 8 up and down around the roof, reaching the
        // segments as they fall.
        assertFalse(h.level.getEntitiesOfClass(FallingBlockEntity.class, new AABB(roof).inflate(3, 8, 3)).isEmpty());
        h.tick(40);

        // A dry stalactite grows from water standing on its roof.
        BlockPos dryRoof = Site.at(-1720, -1480).above(6);
        h.level.setBlock(dryRoof, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        // Water stands on top of the roof stone, and the stalactite below is not waterlogged, so
        // any growth must draw on that roof water.
        h.level.setBlock(dryRoof.above(), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        h.level.setBlock(dryRoof.below(), ModBlocks.GEO_FORMATION.get().defaultBlockState()
                .setValue(GeoFormationBlock.VERTICAL_DIRECTION, Direction.DOWN).setValue(GeoFormationBlock.THICKNESS, DripstoneThickness.TIP), Block.UPDATE_ALL);
        // The same capped random-tick loop, now waiting for a segment two blocks below the roof.
        for (int i = 0; i < 3000 && !(h.level.getBlockState(dryRoof.below(2)).getBlock() instanceof GeoFormationBlock); i++) {
            h.level.getBlockState(dryRoof.below()).randomTick(h.level, dryRoof.below(), h.level.random);
        }
        assertTrue(h.level.getBlockState(dryRoof.below(2)).getBlock() instanceof GeoFormationBlock, "grew from the roof's water");
    }

    // A submerged geyser vent lifts a bather during its eruption; potent sulfur under water gasses whoever is at the surface.
    @Test
    void geyserLiftsAndSulfurGasses() {
        Host h = Host.get();
        BlockPos vent = Site.at(-1720, -1520);
        h.level.setBlock(vent, ModBlocks.GEYSER_VENT.get().defaultBlockState(), Block.UPDATE_ALL);
        h.level.setBlock(vent.above(), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        // The player stands centred in the water column directly above the vent.
        h.player.moveTo(vent.getX() + 0.5, vent.getY() + 1, vent.getZ() + 0.5);
        double top = 0;
        // The peak height is tracked rather than the final one, since the player may sink again
        // after the eruption; up to 760 ticks are allowed for the lift to reach three blocks above
        // the vent.
        for (int i = 0; i < 760 && top < vent.getY() + 3; i++) {
            h.tick(1);
            top = Math.max(top, h.player.getY());
        }
        assertTrue(top >= vent.getY() + 3, "lifted to " + top);

        BlockPos sulfur = Site.at(-1720, -1540);
        // Effects are cleared before and after, so effects from earlier setups neither satisfy
        // this check nor leak into later ones.
        h.player.getActiveEffects().clear();
        h.level.setBlock(sulfur, ModBlocks.POTENT_SULFUR.get().defaultBlockState(), Block.UPDATE_ALL);
        h.level.setBlock(sulfur.above(), Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        h.tick(60);
        // After 60 ticks with the player at the surface, nausea (CONFUSION) must be present.
        assertTrue(h.player.hasEffect(MobEffects.CONFUSION));
        h.player.getActiveEffects().clear();
    }

    // Touching cave flora gives its effect (bellflower: speed).
    @Test
    void caveFloraTouchGivesEffect() {
        Host h = Host.get();
        BlockPos floor = Site.at(-1720, -1560);
        // Cleared first, so a speed effect left over from an earlier test can't make this one
        // pass.
        h.player.getActiveEffects().clear();
        h.level.setBlock(floor.above(), ModFlora.CAVE_BELLFLOWER.get().defaultBlockState(), Block.UPDATE_ALL);
        h.tick(31);
        assertTrue(h.player.hasEffect(MobEffects.MOVEMENT_SPEED));
        h.player.getActiveEffects().clear();
    }
}
