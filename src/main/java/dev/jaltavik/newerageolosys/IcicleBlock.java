/*
 * Defines an icicle block that reuses pointed dripstone's direction, thickness and waterlogged
 * states and adds a random shape profile. Placement and survival accept two kinds of support: a
 * sturdy face, or an icicle pointing the same way. Thickness is first set per block from its
 * neighbours. On the server, normalizeChain then rewrites the whole column from base to tip after
 * each placement or neighbour change. A block that loses support gets a short scheduled tick, in
 * which hanging columns fall as entities through fallChain and upward ones break. Random and
 * scheduled ticks hand heat, melting and heat-driven falls to IcicleSystem, which calls back into
 * fall and normalizeChain.
 */
package dev.jaltavik.newerageolosys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.Fluids;

public final class IcicleBlock extends PointedDripstoneBlock {
    /**
     * Shape variant stored per block as the profile state value. Placement picks one uniformly at
     * random unless the new block extends a column, in which case it copies that column's value.
     */
    public enum Profile implements StringRepresentable {
        TINY("tiny"),
        NEEDLE("needle"),
        TAPERED("tapered"),
        FAT("fat");

        private final String name;

        Profile(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    public static final DirectionProperty VERTICAL_DIRECTION = BlockStateProperties.VERTICAL_DIRECTION;
    public static final EnumProperty<DripstoneThickness> THICKNESS = BlockStateProperties.DRIPSTONE_THICKNESS;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    /**
     * This property is added on top of the three vanilla dripstone ones. It must be registered in
     * createBlockStateDefinition, or the constructor's setValue for it would have no property to
     * set.
     */
    public static final EnumProperty<Profile> PROFILE = EnumProperty.create("profile", Profile.class);

    public IcicleBlock(BlockBehaviour.Properties properties) {
        // randomTicks is what lets randomTick below run at all; noOcclusion keeps neighbouring
        // faces rendered around the thin shape.
        super(properties.noOcclusion().dynamicShape().randomTicks());
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(VERTICAL_DIRECTION, Direction.DOWN)
                .setValue(THICKNESS, DripstoneThickness.TIP)
                .setValue(WATERLOGGED, false)
                .setValue(PROFILE, Profile.TAPERED));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent registers vertical direction, thickness and waterlogged, so the default state
        // built in the constructor has all four properties.
        super.createBlockStateDefinition(builder);
        builder.add(PROFILE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        // Only top or bottom faces give a vertical direction; returning null refuses placement on
        // a side face.
        if (face != Direction.UP && face != Direction.DOWN) {
            return null;
        }
        BlockPos pos = context.getClickedPos();
        // The support is the block the icicle points away from. Clicking a block's underside gives
        // face DOWN, so the support is that block above and the new icicle hangs.
        BlockPos supportPos = pos.relative(face.getOpposite());
        BlockState support = context.getLevel().getBlockState(supportPos);
        if (!isSupportForDirection(context.getLevel(), support, supportPos, face)) {
            return null;
        }
        Profile profile = Profile.values()[context.getLevel().getRandom().nextInt(Profile.values().length)];
        BlockState sup = context.getLevel().getBlockState(supportPos);
        // Extending an existing icicle keeps its profile
        if (sup.getBlock() instanceof IcicleBlock && sup.getValue(VERTICAL_DIRECTION) == face) {
            profile = sup.getValue(PROFILE);
        }
        // tryMerge is true here, so a new icicle whose tip meets an opposite-pointing icicle
        // becomes TIP_MERGE at once.
        DripstoneThickness thickness = getThickness(context.getLevel(), pos, face, true);
        return this.defaultBlockState()
                .setValue(VERTICAL_DIRECTION, face)
                .setValue(THICKNESS, thickness)
                .setValue(WATERLOGGED, context.getLevel().getFluidState(pos).getType() == Fluids.WATER)
                .setValue(PROFILE, profile);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction direction = state.getValue(VERTICAL_DIRECTION);
        BlockPos supportPos = pos.relative(direction.getOpposite());
        BlockState support = level.getBlockState(supportPos);
        return isSupportForDirection(level, support, supportPos, direction);
    }

    /**
     * An icicle support must point the same direction, so a column only grows straight. Any other
     * block needs a sturdy face toward the icicle, which for a hanging icicle is the support's
     * bottom face.
     */
    private static boolean isSupportForDirection(LevelReader level, BlockState support, BlockPos supportPos, Direction direction) {
        return support.getBlock() instanceof IcicleBlock
                ? support.getValue(VERTICAL_DIRECTION) == direction
                : support.isFaceSturdy(level, supportPos, direction);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Keeps contained water flowing as neighbours change, as other waterlogged blocks do.
        if (state.getValue(WATERLOGGED)) {
            level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        // Only a change on the support side can remove support. The state is returned unchanged,
        // and the tick two ticks later makes the column fall or break instead of doing it inside
        // the shape update.
        if (direction == state.getValue(VERTICAL_DIRECTION).getOpposite() && !this.canSurvive(state, level, pos)) {
            level.scheduleTick(pos, this, 2);
            return state;
        }
        if (direction.getAxis().isVertical()) {
            // The current TIP_MERGE is passed as tryMerge, so a merged tip stays merged while the
            // opposing tip remains. A plain TIP only turns merged if the other tip is already
            // merged.
            DripstoneThickness t = getThickness(level, pos, state.getValue(VERTICAL_DIRECTION), state.getValue(THICKNESS) == DripstoneThickness.TIP_MERGE);
            return t == null ? state : state.setValue(THICKNESS, t);
        }
        return state;
    }

    /**
     * Classifies one block from the block ahead and the block behind. Take a hanging column of
     * four under a ceiling. The lowest block has no icicle below, so it is TIP. The one above sees
     * a TIP ahead, so it is FRUSTUM. The next sees FRUSTUM ahead and an icicle behind, so it is
     * MIDDLE. The top has only the ceiling behind, so it is BASE.
     */
    private static DripstoneThickness getThickness(LevelReader level, BlockPos pos, Direction direction, boolean tryMerge) {
        Direction opposite = direction.getOpposite();
        BlockState next = level.getBlockState(pos.relative(direction));
        // Two tips meet head-on. The result is merged if this call asks to merge or if the other
        // side is already merged, so both tips agree.
        if (isFacing(next, opposite)) {
            return !tryMerge && next.getValue(THICKNESS) != DripstoneThickness.TIP_MERGE
                    ? DripstoneThickness.TIP
                    : DripstoneThickness.TIP_MERGE;
        }
        if (!isFacing(next, direction)) {
            return DripstoneThickness.TIP;
        }
        DripstoneThickness nextThickness = next.getValue(THICKNESS);
        if (nextThickness == DripstoneThickness.TIP || nextThickness == DripstoneThickness.TIP_MERGE) {
            return DripstoneThickness.FRUSTUM;
        }
        BlockState previous = level.getBlockState(pos.relative(opposite));
        return !isFacing(previous, direction) ? DripstoneThickness.BASE : DripstoneThickness.MIDDLE;
    }

    private static boolean isFacing(BlockState state, Direction direction) {
        return state.getBlock() instanceof IcicleBlock && state.getValue(VERTICAL_DIRECTION) == direction;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Normalization runs only on the server; clients get the rewritten states through the
        // flag-2 setBlock calls.
        if (!level.isClientSide && level instanceof ServerLevel server) {
            normalizeChain(server, pos, state.getValue(VERTICAL_DIRECTION));
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean moving) {
        super.neighborChanged(state, level, pos, block, fromPos, moving);
        if (!level.isClientSide && level instanceof ServerLevel server) {
            // Removing or adding a block above or below also re-derives the whole column, not just
            // this block.
            normalizeChain(server, pos, state.getValue(VERTICAL_DIRECTION));
        }
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        IcicleSystem.randomTick(level, pos, random);
    }

    /**
     * Walks back to the root of the icicle column and reassigns thickness from base to tip.
     */
    public static void normalizeChain(LevelAccessor level, BlockPos pos, Direction direction) {
        // Walks backward at most 32 steps while the block behind is an icicle with the same
        // direction, so root ends on the column's base.
        Direction back = direction.getOpposite();
        BlockPos.MutableBlockPos root = pos.mutable();
        for (int i = 0; i < 32; i++) {
            BlockState s = level.getBlockState(root.relative(back));
            if (!(s.getBlock() instanceof IcicleBlock) || s.getValue(VERTICAL_DIRECTION) != direction) break;
            root.move(back);
        }
        int length = 0;
        BlockPos.MutableBlockPos p = root.mutable();
        // Counts matching icicles forward from root, capped at 32. If root holds no matching
        // icicle, length stays 0 and nothing is rewritten.
        while (length < 32) {
            BlockState s = level.getBlockState(p);
            if (!(s.getBlock() instanceof IcicleBlock) || s.getValue(VERTICAL_DIRECTION) != direction) break;
            length++;
            p.move(direction);
        }
        p = root.mutable();
        // Assigns thickness by index. The last block is TIP or TIP_MERGE, the second-to-last
        // FRUSTUM, the first BASE and the rest MIDDLE. Length 3 gives BASE, FRUSTUM, TIP; length 2
        // gives FRUSTUM, TIP with no BASE; length 1 is a lone tip.
        for (int i = 0; i < length; i++) {
            BlockState s = level.getBlockState(p);
            if (!(s.getBlock() instanceof IcicleBlock)) break;
            DripstoneThickness t;
            // The tip keeps TIP_MERGE while it still meets an opposing tip, by the rule updateShape uses.
            if (length == 1 || i == length - 1) t = getThickness(level, p, direction,
                    s.getValue(THICKNESS) == DripstoneThickness.TIP_MERGE) == DripstoneThickness.TIP_MERGE
                    ? DripstoneThickness.TIP_MERGE : DripstoneThickness.TIP;
            else if (i == length - 2) t = DripstoneThickness.FRUSTUM;
            else if (i == 0) t = DripstoneThickness.BASE;
            else t = DripstoneThickness.MIDDLE;
            BlockState next = s.setValue(THICKNESS, t);
            // Writes only changed states, and flag 2 sends each change to clients without a
            // neighbour update.
            if (!next.equals(s)) level.setBlock(p, next, 2);
            p.move(direction);
        }
    }

    /**
     * Turns the hanging column from pos downward into falling entities, one per block. It stops
     * after the first TIP or TIP_MERGE block, and only that tip entity is set to hurt what it
     * lands on.
     */
    public static void fallChain(ServerLevel level, BlockPos pos) {
        BlockPos.MutableBlockPos m = pos.mutable();
        BlockState s = level.getBlockState(m);
        while (s.getBlock() instanceof IcicleBlock && s.getValue(VERTICAL_DIRECTION) == Direction.DOWN) {
            FallingBlockEntity entity = FallingBlockEntity.fall(level, m, s);
            DripstoneThickness t = s.getValue(THICKNESS);
            if (t == DripstoneThickness.TIP || t == DripstoneThickness.TIP_MERGE) {
                // Damage per block fallen is the count of blocks from pos to the tip, at least 6,
                // capped at 40 in total. For example, a chain from y=70 to a tip at y=67 gives
                // 1+3=4, raised to 6.
                int dist = Math.max(1 + pos.getY() - m.getY(), 6);
                entity.setHurtsEntities(dist, 40);
                break;
            }
            m.move(Direction.DOWN);
            s = level.getBlockState(m);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Reached by the two-tick check from updateShape and by IcicleSystem.scheduleFall. Lost
        // support is handled before any heat check, and an upward icicle breaks with drops instead
        // of falling.
        if (!canSurvive(state, level, pos)) {
            if (state.getValue(VERTICAL_DIRECTION) == Direction.DOWN) fallChain(level, pos);
            else level.destroyBlock(pos, true);
            return;
        }
        // A still-supported block uses the tick as a heat check, which may drop it, melt it or
        // reschedule it.
        IcicleSystem.fallIfHeated(level, pos, random);
    }

    /**
     * Entry point for IcicleSystem. It ignores non-icicles and upward icicles, so only hanging
     * columns drop, starting at pos.
     */
    public static void fall(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof IcicleBlock)) return;
        if (state.getValue(VERTICAL_DIRECTION) != Direction.DOWN) return;
        fallChain(level, pos);
    }
}
