/*
 * Records which atlas keys a player has identified, as true flags in one compound of the player's
 * persistent data, and hands each first-time discovery to GeologyAchievements.onDiscovery. A
 * server-side block break records the block's key if it has one, then passes the block to
 * GeologyAchievements.onBlockBroken. A right-click while holding a brush records fossil keys only.
 * discover is the only writer; hasDiscovered and all only read, and onClone carries the compound
 * over to the new player entity.
 */
package dev.jaltavik.newerageolosys.event;

import dev.jaltavik.newerageolosys.atlas.AtlasKeys;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Tracks rocks, ores, and fossils the player has identified in the world.
 * Identity is resolved from the broken or brushed block via
 * {@link AtlasKeys#keyFor}.
 */
public final class GeologyDiscoveryEvents {
    /**
     * Keys are full atlas keys mapped to true; the presence of a key is the discovery.
     */
    private static final String ROOT = "newerageolosys_geology_discoveries";

    private GeologyDiscoveryEvents() {
    }

    @SubscribeEvent
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        // Null players and client-side breaks are ignored.
        Player player = event.getPlayer();
        if (player == null || player.level().isClientSide) {
            return;
        }
        Block block = event.getState().getBlock();
        String key = AtlasKeys.keyFor(new ItemStack(block));
        if (key != null) {
            discover(player, key);
        }
        // Runs for every broken block, including blocks with no atlas key, since the mining
        // achievements also cover soils and flora.
        GeologyAchievements.onBlockBroken(player, block);
    }

    @SubscribeEvent
    public static void onBrushableInteracted(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel)) {
            return;
        }
        Player player = event.getEntity();
        // Holding a brush in either hand at the moment of the click is enough, so the fossil is
        // recorded as found before any brushing finishes.
        if (!player.getMainHandItem().is(Items.BRUSH)
                && !player.getOffhandItem().is(Items.BRUSH)) {
            return;
        }
        Block block = event.getLevel().getBlockState(event.getPos()).getBlock();
        String key = AtlasKeys.keyFor(new ItemStack(block));
        if (key != null && key.startsWith(AtlasKeys.FOSSIL)) {
            discover(player, key);
        }
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        CompoundTag old = event.getOriginal().getPersistentData().getCompound(ROOT);
        if (!old.isEmpty()) {
            event.getEntity().getPersistentData().put(ROOT, old.copy());
        }
    }

    /**
     * Returns true only for a key not seen before. A repeat returns false without calling
     * onDiscovery, so discovery milestones are checked once per new key.
     */
    public static boolean discover(Player player, String key) {
        if (key == null) {
            return false;
        }
        CompoundTag root = player.getPersistentData().getCompound(ROOT);
        if (root.getBoolean(key)) {
            return false;
        }
        root.putBoolean(key, true);
        // Put back because getCompound returns a detached empty compound when nothing is stored
        // yet.
        player.getPersistentData().put(ROOT, root);
        GeologyAchievements.onDiscovery(player, key);
        return true;
    }

    public static boolean hasDiscovered(Player player, String key) {
        return player.getPersistentData().getCompound(ROOT).getBoolean(key);
    }

    /**
     * A new set is returned, so callers can change it without affecting the stored data.
     */
    public static Set<String> all(Player player) {
        return new LinkedHashSet<>(player.getPersistentData().getCompound(ROOT).getAllKeys());
    }
}
