/*
 * Tests the geology journal and its advancements through real block breaking; done reads an
 * advancement's progress by its id in the newerageolosys namespace. The first test breaks gneiss
 * as the main player, checks the journal key and two advancements, then kills and respawns a
 * second player to see the persistent data carried over; the second checks that only the mod's
 * soil counts for soil_first.
 */
package dev.jaltavik.newerageolosys.event;

import static org.junit.jupiter.api.Assertions.*;

import dev.jaltavik.newerageolosys.block.Site;
import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class GeologyAchievementsTest {
    static boolean done(Host h, ServerPlayer player, String id) {
        var adv = h.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("newerageolosys", id));
        return player.getAdvancements().getOrStartProgress(adv).isDone();
    }

    // Breaking a rock records it in the journal and grants first_rock with the field_guide root; a dead player respawned keeps both.
    @Test
    void breakingRockRecordsDiscoveryAndGrantsAdvancement() {
        Host h = Host.get();
        BlockPos rock = Site.at(-1580, -1500).above();
        // Drops the journal tag so a discovery from an earlier run cannot make the checks pass by
        // itself.
        h.player.getPersistentData().remove("newerageolosys_geology_discoveries");
        h.level.setBlock(rock, Site.state("gneiss"), Block.UPDATE_ALL);
        assertTrue(h.player.breakBlock(rock));
        assertTrue(GeologyDiscoveryEvents.hasDiscovered(h.player, "rock:gneiss"));
        assertTrue(done(h, h.player, "first_rock") && done(h, h.player, "field_guide"));
        // discover returns false for a key already recorded.
        assertFalse(GeologyDiscoveryEvents.discover(h.player, "rock:gneiss"), "a key is recorded once");

        ServerPlayer mortal = new ServerPlayer(h.server, h.level, "Mortal");
        h.level.addFreshEntity(mortal);
        GeologyDiscoveryEvents.discover(mortal, "rock:gneiss");
        // 1000 generic damage kills the fresh player outright.
        mortal.hurt(mortal.damageSources().generic(), 1000);
        // respawn yields a new player object; the old one ends up removed, and the new one is
        // discarded at once since only its data is needed.
        ServerPlayer back = h.server.getPlayerList().respawn(mortal);
        back.discard();
        assertTrue(mortal.isRemoved() && GeologyDiscoveryEvents.hasDiscovered(back, "rock:gneiss"));
        // The whole persistent data tag must match, not just the journal key.
        assertEquals(mortal.getPersistentData(), back.getPersistentData(), "journal and achievement counters kept");
    }

    // Only the mod's soils count as special soil: vanilla soul soil grants nothing.
    @Test
    void soilAchievementCountsModSoilsOnly() {
        Host h = Host.get();
        BlockPos at = Site.at(-1580, -1520).above();
        ServerPlayer digger = new ServerPlayer(h.server, h.level, "Digger");
        h.level.addFreshEntity(digger);
        h.level.setBlock(at, Blocks.SOUL_SOIL.defaultBlockState(), Block.UPDATE_ALL);
        // A separate player keeps the main player's earlier progress from counting here.
        digger.breakBlock(at);
        assertFalse(done(h, digger, "soil_first"));
        h.level.setBlock(at, Site.state("sandy_soil"), Block.UPDATE_ALL);
        digger.breakBlock(at);
        assertTrue(done(h, digger, "soil_first"));
        digger.discard();
    }
}
