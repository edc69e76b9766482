package dev.jaltavik.newerageolosys.block;

import dev.jaltavik.newerageolosys.registry.ModSoils;
import dev.jaltavik.newerageolosys.soil.SoilRules;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

/**
 * Grassy turf: reverts to its earth when covered, and in enough light spreads onto nearby exposed
 * earth of the same soil. Scorched turf reverts outside the Nether unless lava is near; black and
 * salt turf never spread. Hoeing turns it into the soil's farmland.
 */
public class SoilTurfBlock extends Block {

    // soils whose turf is tinted
    public static final Set<String> TINTED = Set.of("black", "silt", "clayey", "sandy", "peat", "laterite",
            "chalky", "blue_clay", "red_earth", "phosphate");

    /**
     * This reuses the vanilla snowy property, so the states match vanilla grass.
     */
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty SNOWY =
            net.minecraft.world.level.block.state.properties.BlockStateProperties.SNOWY;

    private final String soil;

    public SoilTurfBlock(String soil, BlockBehaviour.Properties props) {
        super(props);
        this.soil = soil;
        registerDefaultState(stateDefinition.any().setValue(SNOWY, false));
    }

    @Override
    protected void createBlockStateDefinition(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, BlockState> b) {
        b.add(SNOWY);
    }

    @Override
    public BlockState getStateForPlacement(net.minecraft.world.item.context.BlockPlaceContext ctx) {
        // Turf placed under snow starts out snowy.
        return defaultBlockState().setValue(SNOWY, ctx.getLevel().getBlockState(ctx.getClickedPos().above()).is(BlockTags.SNOW));
    }

    // snowy follows the block above
    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbor,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only a change to the block above can change SNOWY.
        return dir == Direction.UP ? state.setValue(SNOWY, neighbor.is(BlockTags.SNOW))
                : super.updateShape(state, dir, neighbor, level, pos, neighborPos);
    }

    public String soil() {
        return soil;
    }

    // covered by a sturdy face that is neither snow nor a bottom slab, or by water
    private static boolean covered(ServerLevel level, BlockPos pos) {
        BlockPos up = pos.above();
        BlockState above = level.getBlockState(up);
        // TYPE is read only after the slab check, because reading it from a non-slab state would
        // throw. A bottom slab leaves the turf open, while top and double slabs cover it.
        boolean bottomSlab = above.getBlock() instanceof SlabBlock && above.getValue(SlabBlock.TYPE) == SlabType.BOTTOM;
        // && binds tighter than ||, so water above counts as cover no matter what the face test
        // says.
        return above.isFaceSturdy(level, up, Direction.DOWN) && !above.is(BlockTags.SNOW) && !bottomSlab
                || above.getFluidState().is(FluidTags.WATER);
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        Block earth = ModSoils.earth(soil);
        // Cover is checked before every soil-specific branch, so black, salt and scorched turf
        // also revert when covered.
        if (covered(level, pos)) {
            level.setBlockAndUpdate(pos, earth.defaultBlockState());
            return;
        }
        if (soil.equals("scorched")) {
            // outside the Nether scorched turf reverts, unless lava is near
            if (!level.dimension().equals(Level.NETHER) && random.nextInt(3) == 0
                    && !SoilRules.lavaNear(level, pos, 4))
                level.setBlockAndUpdate(pos, earth.defaultBlockState());
            return;
        }
        if (soil.equals("black") || soil.equals("salt")) {
            // these turfs never spread
            return;
        }
        // spreading needs enough light above
        if (level.getMaxLocalRawBrightness(pos.above()) < 9) return;
        // one spread attempt per random tick, like vanilla grass
        BlockPos target = pos.offset(random.nextInt(3) - 1, random.nextInt(5) - 3, random.nextInt(3) - 1);
        BlockState there = level.getBlockState(target);
        // Only the exact earth block of this soil is converted, and only when that spot is itself
        // uncovered. Its snowy state is taken from the block above the target.
        if (there.is(earth) && !covered(level, target))
            level.setBlockAndUpdate(target, defaultBlockState().setValue(SNOWY,
                    level.getBlockState(target.above()).is(BlockTags.SNOW)));
    }

    @Override
    public BlockState getToolModifiedState(BlockState state, UseOnContext ctx, ItemAbility ability, boolean simulate) {
        // Tilling needs air above, as for vanilla grass.
        if (ability == ItemAbilities.HOE_TILL && ctx.getLevel().getBlockState(ctx.getClickedPos().above()).isAir())
            return ModSoils.farm(soil).defaultBlockState();
        return super.getToolModifiedState(state, ctx, ability, simulate);
    }
}
