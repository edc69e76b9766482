package dev.jaltavik.newerageolosys.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A drift of loose material that builds up in layers, each 2/16 of a block
 * tall. A drift breaks away when it can no longer rest on the block below.
 */
public class SandDriftBlock extends Block {
    public static final int MAX_LAYERS = 8;
    public static final IntegerProperty LAYERS = BlockStateProperties.LAYERS;

    /**
     * Indexed by layer count. Slot 0 is the empty shape, which only the collision shape of a
     * one-layer drift ever uses.
     */
    private static final VoxelShape[] SHAPES = new VoxelShape[MAX_LAYERS + 1];
    static {
        SHAPES[0] = Shapes.empty();
        for (int i = 1; i <= MAX_LAYERS; i++) {
            // Each layer adds 2 pixels, so 3 layers give a box 6/16 tall and 8 layers give a full
            // cube.
            SHAPES[i] = Block.box(0.0, 0.0, 0.0, 16.0, 2.0 * i, 16.0);
        }
    }

    private final String kind;

    public SandDriftBlock(String kind, BlockBehaviour.Properties props) {
        super(props);
        this.kind = kind;
        registerDefaultState(stateDefinition.any().setValue(LAYERS, 1));
    }

    public String kind() {
        return kind;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos,
                                  CollisionContext context) {
        return SHAPES[state.getValue(LAYERS)];
    }

    /**
     * One layer lower means a single-layer drift maps to slot 0, so it has no collision at all.
     */
    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos,
                                           CollisionContext context) {
        // one layer lower than the visible shape, so entities sink in slightly
        return SHAPES[state.getValue(LAYERS) - 1];
    }

    @Override
    protected VoxelShape getBlockSupportShape(BlockState state, BlockGetter level, BlockPos pos) {
        // Support uses the full visible height, so only an 8-layer drift gives a full top face.
        return SHAPES[state.getValue(LAYERS)];
    }

    @Override
    protected boolean useShapeForLightOcclusion(BlockState state) {
        return true;
    }

    /**
     * Land mobs may path over drifts of fewer than five layers; taller drifts
     * count as obstacles.
     */
    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        // Fewer than five layers means at most 4 × 2 = 8/16, which is half a block.
        return type == PathComputationType.LAND && state.getValue(LAYERS) < 5;
    }

    /** What a drift can rest on: a dirt path, farmland, a full drift or any full top face. */
    public static boolean supports(LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        BlockState state = level.getBlockState(below);
        // These are accepted by name because their collision shape does not reach a full top face,
        // so the general test below would reject them.
        if (state.is(Blocks.DIRT_PATH) || state.getBlock() instanceof FarmBlock) {
            return true;
        }
        // a drift only rests on another drift when that one is full
        if (state.getBlock() instanceof SandDriftBlock) {
            // This check is needed because the test below reads collision shapes. Even a full
            // drift collides only up to 14/16, so it would fail that test.
            return state.getValue(LAYERS) == MAX_LAYERS;
        }
        return Block.isFaceFull(state.getCollisionShape(level, below), Direction.UP);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return supports(level, pos);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighbor,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Any neighbour change rechecks support. A drift that has lost support becomes air in
        // place.
        if (!state.canSurvive(level, pos)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, dir, neighbor, level, pos, neighborPos);
    }

    @Override
    protected boolean canBeReplaced(BlockState state, BlockPlaceContext ctx) {
        int layers = state.getValue(LAYERS);
        // When the click did not land on this drift itself, the placement came from an adjoining
        // block, and it is accepted from any side.
        if (ctx.getItemInHand().is(asItem()) && layers < MAX_LAYERS) {
            // growing a layer must come from the top, on the same block
            return ctx.replacingClickedOnBlock() ? ctx.getClickedFace() == Direction.UP : true;
        }
        // otherwise only a single-layer drift gives way
        return layers == 1;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        BlockState current = ctx.getLevel().getBlockState(ctx.getClickedPos());
        if (current.is(this)) {
            // The clamp keeps LAYERS within its 1..8 range, even though canBeReplaced already
            // refuses a full drift.
            return current.setValue(LAYERS, Math.min(MAX_LAYERS, current.getValue(LAYERS) + 1));
        }
        return super.getStateForPlacement(ctx);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(LAYERS);
    }

    // ── layer bookkeeping ───────────────────────────────────────────────────

    /**
     * Adds one layer of {@code drift} at {@code pos}: grows an existing drift of
     * that block, or starts a new one in air or other replaceable matter.
     * Returns false where no layer can go, including over fluids and over a
     * drift of another kind.
     */
    public static boolean addLayer(ServerLevel level, BlockPos pos, Block drift) {
        BlockState current = level.getBlockState(pos);
        if (current.is(drift)) {
            int layers = current.getValue(LAYERS);
            // A full drift refuses the layer rather than spilling it into the block above.
            if (layers >= MAX_LAYERS) {
                return false;
            }
            level.setBlock(pos, current.setValue(LAYERS, layers + 1), Block.UPDATE_ALL);
            return true;
        }
        if (!current.isAir() && !current.canBeReplaced()) {
            return false;
        }
        if (!current.getFluidState().isEmpty()) {
            return false; // never bury fluids
        }
        if (current.getBlock() instanceof SandDriftBlock) {
            return false; // a drift of another kind already sits here
        }
        BlockState fresh = drift.defaultBlockState();
        // This uses the same support rule as canSurvive, so a new drift is never placed where
        // updateShape would at once turn it to air.
        if (!fresh.canSurvive(level, pos)) {
            return false;
        }
        level.setBlock(pos, fresh, Block.UPDATE_ALL);
        return true;
    }

    /**
     * Takes one layer off the drift at {@code pos}; removing the last layer
     * leaves air. Returns false if there was no drift there.
     */
    public static boolean removeLayer(ServerLevel level, BlockPos pos) {
        BlockState current = level.getBlockState(pos);
        if (!(current.getBlock() instanceof SandDriftBlock)) {
            return false;
        }
        int layers = current.getValue(LAYERS);
        // The last layer becomes air because LAYERS has no zero value.
        level.setBlock(pos, layers <= 1 ? Blocks.AIR.defaultBlockState()
                : current.setValue(LAYERS, layers - 1), Block.UPDATE_ALL);
        return true;
    }
}
