// Stand-in for Minecraft's BrushableBlockEntity (the host is not available here).
package net.minecraft.world.level.block.entity;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BrushableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import org.jetbrains.annotations.Nullable;

/**
 * The hidden item of a brushable block, rolled from its loot table (and seed) at the first brush. Each brush
 * (at most one per 10 ticks) counts; DUSTED shows the count by thirds, and the tenth frees the item and turns
 * the block into its plain form.
 */
public class BrushableBlockEntity extends BlockEntity {
    private static final int BRUSHES_TO_FINISH = 10;
    private int brushCount;
    private long coolDownEndsAtTick;
    private ItemStack item = ItemStack.EMPTY;
    @Nullable private ResourceLocation lootTable;
    private long lootTableSeed;

    public BrushableBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.BRUSHABLE_BLOCK, pos, state);
    }

    /** One stroke of a brush; true when it finished the block. */
    public boolean brush(long gameTime, Player player, Direction direction) {
        // This stub never lowers brushCount, so partial progress lasts until the block is
        // finished. Minecraft's block wears the count down once 40 ticks pass without a stroke.
        if (gameTime < coolDownEndsAtTick || !(level instanceof ServerLevel server)) return false;
        coolDownEndsAtTick = gameTime + 10;
        unpackLootTable(server);
        if (++brushCount >= BRUSHES_TO_FINISH) {
            brushingCompleted(server, direction);
            return true;
        }
        BlockState state = getBlockState();
        // DUSTED here is brushCount*3/10, so strokes 1 to 3 give 0, 4 to 6 give 1 and 7 to 9 give
        // 2. Minecraft's block shows 1 from the first stroke, 2 from the third and 3 from the
        // sixth.
        int dusted = Math.min(3, brushCount * 3 / BRUSHES_TO_FINISH);
        if (state.getValue(BrushableBlock.DUSTED) != dusted) level.setBlock(worldPosition, state.setValue(BrushableBlock.DUSTED, dusted), 3);
        setChanged();
        return false;
    }

    public void unpackLootTable(ServerLevel server) {
        if (lootTable == null) return;
        LootTable table = Registry.root(Registries.LOOT_TABLE).get(lootTable);
        lootTable = null;
        if (table == null) return;
        List<ItemStack> rolled = table.getRandomItems(new LootParams.Builder(server).create(), lootTableSeed);
        item = rolled.isEmpty() ? ItemStack.EMPTY : rolled.get(0);
        setChanged();
    }

    private void brushingCompleted(ServerLevel server, Direction direction) {
        if (!item.isEmpty()) {
            BlockPos out = worldPosition.relative(direction);
            ItemEntity drop = new ItemEntity(server, out.getX() + 0.5, out.getY() + 0.5, out.getZ() + 0.5, item.split(item.getCount()));
            server.addFreshEntity(drop);
        }
        if (getBlockState().getBlock() instanceof BrushableBlock b) {
            server.setBlock(worldPosition, b.getTurnsInto().defaultBlockState(), 3);
        }
    }

    public ItemStack getItem() {
        return item;
    }

    public void setLootTable(ResourceLocation table, long seed) {
        lootTable = table;
        lootTableSeed = seed;
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        lootTable = tag.contains("LootTable") ? ResourceLocation.tryParse(tag.getString("LootTable")) : null;
        lootTableSeed = tag.getLong("LootTableSeed");
        item = tag.contains("item") ? ItemStack.parseOptional(registries, tag.getCompound("item")) : ItemStack.EMPTY;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (lootTable != null) {
            tag.putString("LootTable", lootTable.toString());
            tag.putLong("LootTableSeed", lootTableSeed);
        }
        if (!item.isEmpty()) tag.put("item", item.save(registries));
    }
}
