package dev.jaltavik.newerageolosys.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

/**
 * A slab of one of our materials. {@link #carry} preserves TYPE and waterlogging when the slab
 * turns into another slab block.
 *
 * Two optional behaviours, each given as a supplier (either may be null):
 *  - {@link #path} makes a shovel flatten a non-double slab with air above into the path slab;
 *  - {@link #decay} turns a covered slab into the decay slab on random ticks.
 */
public class TerrainSlabBlock extends SlabBlock {

    /**
     * A null supplier turns that behaviour off. Each supplier is read only when its behaviour
     * fires.
     */
    private final Supplier<Block> decay;
    private final Supplier<Block> path;

    public TerrainSlabBlock(BlockBehaviour.Properties props, Supplier<Block> decay,
                            Supplier<Block> path) {
        super(props);
        this.decay = decay;
        this.path = path;
    }

    /**
     * The target block must have TYPE and WATERLOGGED, or setValue throws.
     */
    public static BlockState carry(BlockState from, Block to) {
        return to.defaultBlockState()
                .setValue(TYPE, from.getValue(TYPE))
                .setValue(WATERLOGGED, from.getValue(WATERLOGGED));
    }

    // covered by a sturdy non-snow face or by water
    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // This only runs if the properties enable random ticking.
        if (decay == null) return;
        BlockPos up = pos.above();
        BlockState above = level.getBlockState(up);
        // Unlike turf, a bottom slab above counts as cover, since its underside is sturdy.
        boolean covered = above.isFaceSturdy(level, up, Direction.DOWN) && !above.is(BlockTags.SNOW)
                || above.getFluidState().is(FluidTags.WATER);
        // carry keeps the top or bottom position and any water, so the slab does not shift or
        // drain.
        if (covered) level.setBlockAndUpdate(pos, carry(state, decay.get()));
    }

    @Override
    public BlockState getToolModifiedState(BlockState state, UseOnContext ctx, ItemAbility ability, boolean simulate) {
        // Double slabs are never flattened, and the block above must be air.
        if (path != null && ability == ItemAbilities.SHOVEL_FLATTEN
                && state.getValue(TYPE) != SlabType.DOUBLE
                && ctx.getLevel().getBlockState(ctx.getClickedPos().above()).isAir())
            return carry(state, path.get());
        return super.getToolModifiedState(state, ctx, ability, simulate);
    }
}
