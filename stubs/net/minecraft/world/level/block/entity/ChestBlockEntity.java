// Stand-in for Minecraft's ChestBlockEntity (the host is not available here).
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import org.jetbrains.annotations.Nullable;

/** 27 slots; a loot table set on it (with its seed) fills random empty slots the first time the slots are read. */
public class ChestBlockEntity extends BlockEntity implements RandomizableContainer {
    private final ItemStack[] items = new ItemStack[27];
    @Nullable private ResourceKey<LootTable> lootTable;
    private long lootTableSeed;

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHEST, pos, state);
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public void setLootTable(ResourceKey<LootTable> table, long seed) {
        lootTable = table;
        lootTableSeed = seed;
        setChanged();
    }

    public void unpackLootTable() {
        if (lootTable == null || !(level instanceof ServerLevel server)) return;
        LootTable table = Registry.root(Registries.LOOT_TABLE).get(lootTable);
        lootTable = null;
        if (table == null) return;
        RandomSource random = RandomSource.create(lootTableSeed);
        for (ItemStack stack : table.getRandomItems(new LootParams.Builder(server).create(), lootTableSeed)) {
            List<Integer> free = new ArrayList<>();
            for (int i = 0; i < items.length; i++) if (items[i].isEmpty()) free.add(i);
            if (free.isEmpty()) break;
            // Each rolled stack lands whole in one random empty slot, and stacks left over once
            // all 27 slots are full are skipped. Minecraft's LootTable.fill instead shuffles the
            // stacks and splits them over the empty slots.
            items[free.get(random.nextInt(free.size()))] = stack;
        }
        setChanged();
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        unpackLootTable();
        return items[slot];
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        unpackLootTable();
        items[slot] = stack;
        setChanged();
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        ResourceLocation id = tag.contains("LootTable") ? ResourceLocation.tryParse(tag.getString("LootTable")) : null;
        lootTable = id == null ? null : ResourceKey.create(Registries.LOOT_TABLE, id);
        lootTableSeed = tag.getLong("LootTableSeed");
        Arrays.fill(items, ItemStack.EMPTY);
        ListTag list = tag.getList("Items");
        for (int i = 0; i < list.size(); i++) {
            CompoundTag slot = list.getCompound(i);
            int n = slot.getInt("Slot");
            // Items are read even when a LootTable key is present. Minecraft skips the Items list
            // in that case and fills the chest from the table later.
            if (n >= 0 && n < items.length) items[n] = ItemStack.parseOptional(registries, slot);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (lootTable != null) {
            tag.putString("LootTable", lootTable.location().toString());
            tag.putLong("LootTableSeed", lootTableSeed);
        }
        ListTag list = new ListTag();
        for (int i = 0; i < items.length; i++) {
            if (items[i].isEmpty()) continue;
            CompoundTag slot = (CompoundTag) items[i].save(registries);
            slot.putInt("Slot", i);
            list.add(slot);
        }
        tag.put("Items", list);
    }
}
