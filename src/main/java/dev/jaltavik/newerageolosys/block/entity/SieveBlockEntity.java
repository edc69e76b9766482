package dev.jaltavik.newerageolosys.block.entity;

import dev.jaltavik.newerageolosys.registry.ModSieve;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The sieve's load: one item, worked by {@link #HITS} rake hits. The load and the hits are saved
 * and sent to clients, whose {@code SieveRenderer} animates them with the public fields below.
 */
public final class SieveBlockEntity extends BlockEntity {
    /** Hits that finish a load. */
    public static final int HITS = 8;

    private ItemStack content = ItemStack.EMPTY;
    private int hits;

    // Renderer state: the stack drawn, the last frame time and hit count seen, and the shake,
    // smoothed progress and appear animations.
    public ItemStack renderStack = ItemStack.EMPTY;
    public long lastMs;
    public int lastHits;
    public float shake;
    public float smooth = HITS;
    public float appear;

    public SieveBlockEntity(BlockPos pos, BlockState state) {
        super(ModSieve.SIEVE_BE.get(), pos, state);
    }

    public boolean isEmpty() {
        return content.isEmpty();
    }

    public ItemStack content() {
        return content;
    }

    public int hits() {
        return hits;
    }

    /** 0 for a fresh load up to {@link #HITS}, which also stands for an empty sieve. */
    public int progress() {
        return isEmpty() ? HITS : Math.min(hits, HITS);
    }

    /** One rake hit; true when it finishes the load, which then leaves the sieve empty. */
    public boolean hit() {
        if (isEmpty()) return false;
        hits++;
        boolean done = hits >= HITS;
        if (done) content = ItemStack.EMPTY;
        changed();
        return done;
    }

    /** Loads one item of the stack; the caller takes it off the stack. */
    public void insert(ItemStack stack) {
        content = stack.copyWithCount(1);
        hits = 0;
        changed();
    }

    public ItemStack takeOut() {
        ItemStack out = content;
        content = ItemStack.EMPTY;
        hits = 0;
        changed();
        return out;
    }

    private void changed() {
        show();
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    // A new load starts its drop-in animation; an emptied one keeps drawing until it has sunk.
    private void show() {
        if (!content.isEmpty() && !ItemStack.isSameItem(content, renderStack)) {
            renderStack = content.copy();
            appear = 0f;
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (!content.isEmpty()) tag.put("Load", content.save(registries));
        tag.putInt("Hits", hits);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        content = ItemStack.parseOptional(registries, tag.getCompound("Load"));
        hits = tag.getInt("Hits");
        show();
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
