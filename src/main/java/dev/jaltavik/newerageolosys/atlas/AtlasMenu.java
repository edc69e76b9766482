/*
 * A container menu with one display-only specimen slot and the 36 player inventory slots, used to
 * show and record atlas discoveries. The server constructor loads the player's discovered keys and
 * creative flag, and write encodes the same data into the open payload that the client constructor
 * reads back in the same order. Showing a stack, by clicking slot 0 or shift-clicking an inventory
 * slot, stores a one-item copy and looks up its key through AtlasKeys. A new key bumps version, is
 * kept for takeNew and, on the server, is passed to GeologyDiscoveryEvents.discover.
 */
package dev.jaltavik.newerageolosys.atlas;

import dev.jaltavik.newerageolosys.event.GeologyDiscoveryEvents;
import dev.jaltavik.newerageolosys.registry.ModAtlas;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Atlas menu: one ghost specimen slot plus the player inventory. The discovered
 * set is sent to the client once, when the menu opens.
 */
public final class AtlasMenu extends AbstractContainerMenu {

    /**
     * Pixel positions for the slots; inventory slots use an 18-pixel pitch.
     */
    public static final int GHOST_X = 16;
    public static final int GHOST_Y = 14;
    public static final int INV_X = 48;
    public static final int INV_Y = 160;

    /**
     * The specimen sits in its own one-slot container, not the player's inventory, so showing a
     * stack never moves the player's items.
     */
    private final Container specimen = new SimpleContainer(1);
    private final Set<String> discovered = new HashSet<>();
    private boolean creative;
    /**
     * Increases whenever the discovered set changes, so a reader can compare it against the last
     * value it saw.
     */
    private int version;
    /**
     * Most recent newly added key, held until takeNew reads and clears it.
     */
    private String lastNew;

    /** Client side — built from the delivered snapshot. */
    public AtlasMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        this(id, inv, ItemStack.EMPTY);
        this.discovered.clear();
        // Must read in the order write wrote: a varint count, each key as a UTF string, then the
        // creative flag.
        int n = buf.readVarInt();
        for (int i = 0; i < n; i++) discovered.add(buf.readUtf());
        this.creative = buf.readBoolean();
        // Version becomes at least 1 once the snapshot is loaded.
        this.version++;
    }

    /** Server side; the client constructor delegates here as well. */
    public AtlasMenu(int id, Inventory inv, ItemStack initialSpecimen) {
        super(ModAtlas.ATLAS_MENU.get(), id);
        // Holds a one-item copy; the given stack itself is never placed in the menu.
        this.specimen.setItem(0, initialSpecimen.isEmpty() ? ItemStack.EMPTY : initialSpecimen.copyWithCount(1));
        // Discoveries and the creative flag are loaded here only on the server; the client gets
        // them from the payload.
        if (!inv.player.level().isClientSide) {
            this.discovered.addAll(GeologyDiscoveryEvents.all(inv.player));
            this.creative = inv.player.isCreative();
        }

        // Menu slot 0; refusing place and pickup keeps vanilla slot handling from moving items in
        // or out, so every change goes through clicked or quickMoveStack.
        addSlot(new Slot(specimen, 0, GHOST_X, GHOST_Y) {
            @Override public boolean mayPlace(ItemStack stack) { return false; }
            @Override public boolean mayPickup(Player player) { return false; }
        });
        // Inventory indices 9 to 35 fill three rows as menu slots 1 to 27; the hotbar, indices 0
        // to 8, becomes menu slots 28 to 36, placed 58 pixels below INV_Y.
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                addSlot(new Slot(inv, c + r * 9 + 9, INV_X + c * 18, INV_Y + r * 18));
            }
        }
        for (int c = 0; c < 9; c++) addSlot(new Slot(inv, c, INV_X + c * 18, INV_Y + 58));
        // A specimen given at open is checked for discovery right away.
        if (!inv.player.level().isClientSide) onSpecimenChanged(inv.player);
    }

    /** Server side: encode the discovered set for the open payload. */
    public static void write(RegistryFriendlyByteBuf buf, Player player) {
        // Field order here must match the reads in the client constructor.
        Set<String> keys = GeologyDiscoveryEvents.all(player);
        buf.writeVarInt(keys.size());
        for (String k : keys) buf.writeUtf(k);
        buf.writeBoolean(player.isCreative());
    }

    public ItemStack specimen() { return specimen.getItem(0); }

    public boolean isCreative() { return creative; }

    public boolean isKnown(String key) {
        // Creative players see every key as known without anything being added to discovered.
        return creative || discovered.contains(key);
    }

    public int version() { return version; }

    /** Newly discovered key since the last call, or null. */
    public String takeNew() {
        String s = lastNew;
        lastNew = null;
        return s;
    }

    private void onSpecimenChanged(Player player) {
        String key = AtlasKeys.keyFor(specimen.getItem(0));
        // Set.add is false for a key already present, so showing a known specimen again changes
        // nothing.
        if (key != null && discovered.add(key)) {
            version++;
            lastNew = key;
            // On the client the key is only recorded locally; only the server reports the
            // discovery.
            if (!player.level().isClientSide) GeologyDiscoveryEvents.discover(player, key);
        }
    }

    @Override
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Any button or click type on slot 0 shows a one-item copy of the carried stack, leaving
        // the carried stack untouched; an empty cursor clears the specimen.
        if (slotId == 0) {
            ItemStack carried = getCarried();
            specimen.setItem(0, carried.isEmpty() ? ItemStack.EMPTY : carried.copyWithCount(1));
            onSpecimenChanged(player);
            broadcastChanges();
            return;
        }
        super.clicked(slotId, button, type, player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Index 0 is skipped; shift-clicking any inventory slot only copies one item into the
        // display, and returning EMPTY tells the caller nothing moved.
        if (index > 0 && index < slots.size()) {
            ItemStack moved = slots.get(index).getItem();
            if (!moved.isEmpty()) {
                specimen.setItem(0, moved.copyWithCount(1));
                onSpecimenChanged(player);
                broadcastChanges();
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Always valid, so the menu is never closed by a validity check.
     */
    @Override
    public boolean stillValid(Player player) { return true; }
}
