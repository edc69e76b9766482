// Stand-in for Minecraft's BlockEntityType (the host is not available here).
package net.minecraft.world.level.block.entity;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/**
 * Only four vanilla types are registered in this stub, while Minecraft registers one for each kind
 * of block entity, furnaces and hoppers among them.
 */
public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<BrushableBlockEntity> BRUSHABLE_BLOCK = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, "brushable_block",
            Builder.of(BrushableBlockEntity::new, Blocks.SUSPICIOUS_SAND, Blocks.SUSPICIOUS_GRAVEL).build(null));

    public static final BlockEntityType<ChestBlockEntity> CHEST = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, "chest", Builder.of(ChestBlockEntity::new, Blocks.CHEST).build(null));

    /**
     * Only the oak sign may carry this type here; Minecraft lists the standing and wall signs of
     * every wood.
     */
    public static final BlockEntityType<SignBlockEntity> SIGN = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, "sign", Builder.of(SignBlockEntity::new, Blocks.OAK_SIGN).build(null));

    public static final BlockEntityType<DecoratedPotBlockEntity> DECORATED_POT = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, "decorated_pot", Builder.of(DecoratedPotBlockEntity::new, Blocks.DECORATED_POT).build(null));

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = new HashSet<>(validBlocks);
    }

    @Nullable
    public T create(BlockPos pos, BlockState state) {
        return factory.create(pos, state);
    }

    public boolean isValid(BlockState state) {
        return validBlocks.contains(state.getBlock());
    }

    /** Lets more blocks carry this type (what the block-entity-type event asks for). */
    public void addValidBlocks(Block... blocks) {
        Collections.addAll(validBlocks, blocks);
    }

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory;
        private final Set<Block> validBlocks;

        private Builder(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
            this.factory = factory;
            this.validBlocks = validBlocks;
        }

        public static <T extends BlockEntity> Builder<T> of(BlockEntitySupplier<? extends T> factory, Block... blocks) {
            return new Builder<>(factory, Set.copyOf(List.of(blocks)));
        }

        /** The argument stands for a data-fixer type, which this host has none of. */
        public BlockEntityType<T> build(@Nullable Object dataType) {
            return new BlockEntityType<>(factory, validBlocks);
        }
    }
}
