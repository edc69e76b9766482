// Stand-in for Minecraft's CactusBlock (the host is not available here).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;

/** A cactus on sand (or cactus), growing up to three high: AGE counts 0..15, then a new block grows on top. */
public class CactusBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_15;

    public CactusBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(AGE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }

    /**
     * Unlike Minecraft's cactus, this checks only the block below, not solid blocks or lava at the
     * sides, and no shape update breaks the cactus when the check fails; it also never hurts
     * entities touching it.
     */
    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        return below.is(this) || below.is(BlockTags.SAND);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        BlockPos above = pos.above();
        if (!level.getBlockState(above).isAir()) return;
        int height = 1;
        while (level.getBlockState(pos.below(height)).is(this)) height++;
        if (height >= 3) return;
        CropGrowEvent.Pre.Result result = NeoForge.EVENT_BUS.post(new CropGrowEvent.Pre(level, pos, state)).getResult();
        if (result == CropGrowEvent.Pre.Result.DO_NOT_GROW) return;
        int age = state.getValue(AGE);
        if (age == 15 || result == CropGrowEvent.Pre.Result.GROW) {
            level.setBlockAndUpdate(above, defaultBlockState());
            level.setBlock(pos, state.setValue(AGE, 0), 4);
        } else {
            level.setBlock(pos, state.setValue(AGE, age + 1), 4);
        }
    }
}
