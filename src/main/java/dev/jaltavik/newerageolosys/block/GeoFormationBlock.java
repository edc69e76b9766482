/*
 * A pointed mineral formation built on vanilla pointed dripstone, adding a rock material and a
 * silhouette profile to its block state. Placement, survival and growth all use the same support
 * rule, and the thickness of each segment comes from its vertical neighbours through getThickness.
 * Random ticks can extend a calcitic or gypsum chain by one block when water is near, after which
 * normalizeChain rewrites the whole chain, and they can make a hanging tip drip into a cauldron
 * below. A segment that loses its support is handled on a scheduled tick: a hanging chain falls as
 * entities and an upright segment breaks.
 */
package dev.jaltavik.newerageolosys.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.Fluids;

/**
 * A pointed, dripstone-like mineral formation. Material picks the rock type, Profile picks the look. Calcitic and
 * gypsum formations grow slowly next to water; hanging tips drip into cauldrons, except volcanic ones.
 */
public final class GeoFormationBlock extends PointedDripstoneBlock {

    public static final DirectionProperty VERTICAL_DIRECTION = BlockStateProperties.VERTICAL_DIRECTION;
    public static final EnumProperty<DripstoneThickness> THICKNESS = BlockStateProperties.DRIPSTONE_THICKNESS;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    /**
     * Has no effect until createBlockStateDefinition adds it; only calcitic and gypsum grow, and
     * volcanic never drips.
     */
    public static final EnumProperty<Material> MATERIAL = EnumProperty.create("material", Material.class);
    public static final EnumProperty<Profile> PROFILE = EnumProperty.create("profile", Profile.class);

    public GeoFormationBlock(BlockBehaviour.Properties properties) {
        // Random ticks are switched on because growth and dripping both run from randomTick;
        // without them neither would happen.
        super(properties.noOcclusion().dynamicShape().randomTicks());
        // Every placed formation keeps CALCITIC from this default, because getStateForPlacement
        // changes direction, thickness, waterlogging and profile but never material.
        registerDefaultState(stateDefinition.any()
                .setValue(VERTICAL_DIRECTION, Direction.UP)
                .setValue(THICKNESS, DripstoneThickness.TIP)
                .setValue(WATERLOGGED, false)
                .setValue(MATERIAL, Material.CALCITIC)
                .setValue(PROFILE, Profile.TAPERED));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The superclass adds the dripstone properties that the default state sets; adding
        // MATERIAL and PROFILE here is what lets setValue accept them, since setting a property
        // the definition lacks throws.
        super.createBlockStateDefinition(builder);
        builder.add(MATERIAL, PROFILE);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction direction = context.getClickedFace();
        // Returning null cancels placement, so clicking the side of a block places nothing;
        // clicking a top face gives UP and an upright formation.
        if (direction != Direction.UP && direction != Direction.DOWN) {
            return null;
        }
        BlockPos pos = context.getClickedPos();
        // The support is the clicked block itself, one step against the new formation's direction.
        BlockPos supportPos = pos.relative(direction.getOpposite());
        BlockState supportState = context.getLevel().getBlockState(supportPos);
        if (!isSupportForDirection(context.getLevel(), supportState, supportPos, direction)) {
            return null;
        }

        // A fresh formation picks a random profile; extending an existing formation in the same direction keeps
        // its profile so the chain reads as one thing.
        Profile profile = Profile.values()[context.getLevel().getRandom().nextInt(Profile.values().length)];
        // Only the profile carries over from a same-direction support; a formation pointing the
        // other way counts as a fresh start.
        if (supportState.getBlock() instanceof GeoFormationBlock && supportState.getValue(VERTICAL_DIRECTION) == direction) {
            profile = supportState.getValue(PROFILE);
        }

        // tryMerge is true here, so placing a tip directly against an opposite-facing formation
        // starts out as TIP_MERGE.
        DripstoneThickness thickness = getThickness(context.getLevel(), pos, direction, true);
        if (thickness == null) {
            return null;
        }
        return defaultBlockState()
                .setValue(VERTICAL_DIRECTION, direction)
                .setValue(THICKNESS, thickness)
                .setValue(WATERLOGGED, context.getLevel().getFluidState(pos).getType() == Fluids.WATER)
                .setValue(PROFILE, profile);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction direction = state.getValue(VERTICAL_DIRECTION);
        Direction opposite = direction.getOpposite();
        // The support sits against the pointing direction: above a hanging segment and below an
        // upright one.
        BlockPos supportPos = pos.relative(opposite);
        BlockState supportState = level.getBlockState(supportPos);
        return isSupportForDirection(level, supportState, supportPos, direction);
    }

    private static boolean isSupportForDirection(LevelReader level, BlockState state, BlockPos supportPos,
            Direction direction) {
        // Another formation supports only if it points the same way; any other block needs a sturdy face.
        if (state.getBlock() instanceof GeoFormationBlock) {
            // Example: a DOWN segment hanging under another DOWN segment is supported, but hanging
            // under an UP segment it is not, even though that block is solid.
            return state.getValue(VERTICAL_DIRECTION) == direction;
        }
        // For a hanging formation this checks the DOWN face of the ceiling block, that is, the
        // face the formation hangs from.
        return state.isFaceSturdy(level, supportPos, direction);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
            LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (state.getValue(WATERLOGGED)) {
            // Scheduling a water tick lets the water in a waterlogged segment keep flowing into
            // neighbours, as it would in a water block.
            level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        // Survival only changes when the support side changes, so other directions skip this
        // check.
        if (direction == state.getValue(VERTICAL_DIRECTION).getOpposite() && !canSurvive(state, level, pos)) {
            // Defer the break to a scheduled tick instead of breaking during the neighbour update.
            level.scheduleTick(pos, this, 2);
            // Keeping the state unchanged and letting tick break it avoids removing blocks in the
            // middle of a neighbour update, which could cascade along the chain.
            return state;
        }
        if (direction.getAxis().isVertical()) {
            // An existing merge is kept; a TIP that was not merged does not become merged just
            // because an opposite tip appears next to it.
            boolean merge = state.getValue(THICKNESS) == DripstoneThickness.TIP_MERGE;
            DripstoneThickness thickness = getThickness(level, pos, state.getValue(VERTICAL_DIRECTION), merge);
            return thickness == null ? state : state.setValue(THICKNESS, thickness);
        }
        return state;
    }

    /**
     * Thickness of a segment from its neighbours: a tip meeting an opposite tip may merge, a free end is a TIP, and
     * FRUSTUM/MIDDLE/BASE depend on the segments ahead of and behind it in the chain.
     */
    private static DripstoneThickness getThickness(LevelReader level, BlockPos pos, Direction direction, boolean tryMerge) {
        Direction opposite = direction.getOpposite();
        BlockState next = level.getBlockState(pos.relative(direction));
        if (isFacing(next, opposite)) {
            // A merge forms only when requested or when the partner is already TIP_MERGE;
            // otherwise two opposing tips stay TIP.
            return !tryMerge && next.getValue(THICKNESS) != DripstoneThickness.TIP_MERGE
                    ? DripstoneThickness.TIP : DripstoneThickness.TIP_MERGE;
        }
        // A free end, with air, another block or an opposite-facing formation ahead, is a TIP.
        if (!isFacing(next, direction)) {
            return DripstoneThickness.TIP;
        }
        DripstoneThickness nextThickness = next.getValue(THICKNESS);
        // Example: a segment hanging over another DOWN segment that is TIP or TIP_MERGE becomes
        // FRUSTUM, the piece just behind the tip.
        if (nextThickness == DripstoneThickness.TIP || nextThickness == DripstoneThickness.TIP_MERGE) {
            return DripstoneThickness.FRUSTUM;
        }
        BlockState previous = level.getBlockState(pos.relative(opposite));
        // Deeper in the chain, a segment that has a same-direction segment behind it is MIDDLE,
        // and the first segment with nothing like it behind is BASE.
        return isFacing(previous, direction) ? DripstoneThickness.MIDDLE : DripstoneThickness.BASE;
    }

    private static boolean isFacing(BlockState state, Direction direction) {
        // The instanceof test comes first so getValue runs only on blocks that have the property;
        // vanilla dripstone never counts.
        return state.getBlock() instanceof GeoFormationBlock
                && state.getValue(VERTICAL_DIRECTION) == direction;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        Material material = state.getValue(MATERIAL);
        Direction direction = state.getValue(VERTICAL_DIRECTION);

        // Only calcitic and gypsum formations grow, and only slowly next to a water source.
        if ((material == Material.CALCITIC || material == Material.GYPSUM)
                && random.nextInt(60) == 0 && hasGrowthWater(level, pos, direction)) {
            growOneSegment(level, pos, state);
        }

        // Hanging tips drip, except volcanic ones.
        if (direction == Direction.DOWN && state.getValue(THICKNESS) == DripstoneThickness.TIP
                && material != Material.VOLCANIC && random.nextInt(16) == 0) {
            drip(level, pos);
        }
    }

    private static boolean hasGrowthWater(ServerLevel level, BlockPos pos, Direction direction) {
        if (direction == Direction.DOWN) {
            // A hanging formation counts a source above the ceiling it hangs from or in its own
            // block (waterlogged). An upright one counts a source above or below.
            BlockPos.MutableBlockPos root = pos.mutable();
            // Walks up through the hanging segments to the topmost one, whose block above is the
            // ceiling.
            while (isFacing(level.getBlockState(root.above()), Direction.DOWN)) {
                root.move(Direction.UP);
            }
            // Example: segments at y 60 to 62 hang from a ceiling at y 63, so the source must be
            // at y 64, just above the ceiling.
            return level.getFluidState(root.above(2)).isSourceOfType(Fluids.WATER)
                    || level.getFluidState(pos).isSourceOfType(Fluids.WATER);
        }
        // For an upright formation only the two blocks directly above and below this segment are
        // checked.
        return level.getFluidState(pos.above()).isSourceOfType(Fluids.WATER)
                || level.getFluidState(pos.below()).isSourceOfType(Fluids.WATER);
    }

    private static void growOneSegment(ServerLevel level, BlockPos pos, BlockState state) {
        Direction direction = state.getValue(VERTICAL_DIRECTION);
        BlockPos next = pos.relative(direction);
        BlockState target = level.getBlockState(next);
        // Any water block passes, flowing or source; a segment whose next block is another segment
        // or solid does not grow, so in practice only the end of a chain extends.
        if (!target.isAir() && !target.is(Blocks.WATER)) {
            return;
        }
        // The new segment becomes the tip; the chain's thicknesses are re-derived afterwards.
        BlockState grown = state.setValue(THICKNESS, DripstoneThickness.TIP)
                .setValue(WATERLOGGED, target.getFluidState().getType() == Fluids.WATER);
        // The new block rests on the segment it grew from, which points the same way, so this
        // passes whenever that segment is still in place.
        if (!grown.canSurvive(level, next)) {
            return;
        }
        // Neighbour updates are sent on purpose, so blocks next to the new tip react to it.
        level.setBlock(next, grown, Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
        // The old tip is now one step behind the tip, and this rewrites it and every other segment
        // to match the new length.
        normalizeChain(level, next, direction);
        level.gameEvent(GameEvent.BLOCK_PLACE, next, GameEvent.Context.of(grown));
    }

    /**
     * Re-derives every segment's thickness in the chain through pos (up to 32 segments), then refreshes the blocks
     * around its ends.
     */
    public static void normalizeChain(LevelAccessor level, BlockPos pos, Direction direction) {
        BlockPos.MutableBlockPos root = pos.mutable();
        Direction back = direction.getOpposite();
        // Walks back against the direction to the chain's base, stopping after 32 steps, so a
        // longer chain is only partly rewritten.
        for (int i = 0; i < 32; i++) {
            BlockState s = level.getBlockState(root.relative(back));
            if (s.getBlock() instanceof GeoFormationBlock && s.getValue(VERTICAL_DIRECTION) == direction) {
                root.move(back);
            } else {
                break;
            }
        }
        int length = 0;
        BlockPos.MutableBlockPos p = root.mutable();
        // Counts same-direction segments forward from the base, with the same cap of 32.
        while (length < 32) {
            BlockState s = level.getBlockState(p);
            if (s.getBlock() instanceof GeoFormationBlock && s.getValue(VERTICAL_DIRECTION) == direction) {
                length++;
                p.move(direction);
            } else {
                break;
            }
        }
        p = root.mutable();
        for (int i = 0; i < length; i++) {
            BlockState s = level.getBlockState(p);
            if (s.getBlock() instanceof GeoFormationBlock) {
                DripstoneThickness t;
                // Example with length 4: indexes 0 to 3 become BASE, MIDDLE, FRUSTUM, TIP; with
                // length 2 the base matches i == length - 2 first and becomes FRUSTUM.
                if (length == 1 || i == length - 1) {
                    t = DripstoneThickness.TIP;
                } else if (i == length - 2) {
                    t = DripstoneThickness.FRUSTUM;
                } else if (i == 0) {
                    t = DripstoneThickness.BASE;
                } else {
                    t = DripstoneThickness.MIDDLE;
                }
                BlockState next = s.setValue(THICKNESS, t);
                if (!next.equals(s)) {
                    // Only clients are updated, so neighbours get no update and updateShape does
                    // not run for each rewrite; the refreshAt calls below redo the ends.
                    level.setBlock(p, next, Block.UPDATE_CLIENTS);
                }
            } else {
                break;
            }
            p.move(direction);
        }
        // Refresh the blocks just before and after the chain and its two ends.
        BlockPos before = root.relative(back);
        // The first block past the tip; stepping back from it gives the tip itself.
        BlockPos after = root.relative(direction, length);
        refreshAt(level, before);
        refreshAt(level, root);
        // With length 0 there is no tip, and stepping back from after would land on the block
        // before root.
        if (length > 0) {
            refreshAt(level, after.relative(back));
        }
        // This covers an opposite formation touching the tip, which the loop never rewrites since
        // it points the other way, and lets a merge form again.
        refreshAt(level, after);
    }

    private static void refreshAt(LevelAccessor level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        if (!(s.getBlock() instanceof GeoFormationBlock)) {
            return;
        }
        Direction d = s.getValue(VERTICAL_DIRECTION);
        // Keeps a merge only if this block was already TIP_MERGE; for the tip, the loop has just
        // reset it to TIP, so only an already merged partner restores TIP_MERGE.
        DripstoneThickness t = getThickness(level, pos, d, s.getValue(THICKNESS) == DripstoneThickness.TIP_MERGE);
        if (t != null && t != s.getValue(THICKNESS)) {
            level.setBlock(pos, s.setValue(THICKNESS, t), Block.UPDATE_CLIENTS);
        }
    }

    private static void drip(ServerLevel level, BlockPos pos) {
        BlockPos p = pos.below();
        // Scans at most 11 blocks below the tip; if all of them are air the drip is lost.
        for (int i = 0; i < 11; i++) {
            BlockState s = level.getBlockState(p);
            if (s.isAir()) {
                if (level.random.nextInt(3) == 0) {
                    // A particle appears near the top of about one in three air blocks the drip
                    // passes.
                    level.sendParticles(ParticleTypes.DRIPPING_DRIPSTONE_WATER,
                            p.getX() + 0.5, p.getY() + 0.98, p.getZ() + 0.5, 1, 0, 0.02, 0, 0);
                }
                p = p.below();
            } else {
                // The first non-air block ends the scan: an empty cauldron gets one level of
                // water, any other block takes the drip with no effect.
                if (s.is(Blocks.CAULDRON)) {
                    level.setBlockAndUpdate(p,
                            Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 1));
                } else if (s.is(Blocks.WATER_CAULDRON)) {
                    int lv = s.getValue(LayeredCauldronBlock.LEVEL);
                    // Three is the full water cauldron, so a full one stays as it is.
                    if (lv < 3) {
                        level.setBlockAndUpdate(p, s.setValue(LayeredCauldronBlock.LEVEL, lv + 1));
                    }
                }
                return;
            }
        }
    }

    /**
     * Drops the whole downward chain starting at pos as falling-block entities; the tip hurts entities it lands on.
     */
    public static void fallChain(ServerLevel level, BlockPos pos) {
        BlockPos.MutableBlockPos m = pos.mutable();
        BlockState s = level.getBlockState(m);
        // Starts at the unsupported segment and goes down toward the tip; segments past it have
        // lost their support with it.
        while (s.getBlock() instanceof GeoFormationBlock && s.getValue(VERTICAL_DIRECTION) == Direction.DOWN) {
            FallingBlockEntity entity = FallingBlockEntity.fall(level, m, s);
            DripstoneThickness t = s.getValue(THICKNESS);
            if (t == DripstoneThickness.TIP || t == DripstoneThickness.TIP_MERGE) {
                // Example: a chain from y 70 with the tip at y 68 gives 1 + 70 - 68 = 3, raised to
                // the floor of 6.
                int dist = Math.max(1 + pos.getY() - m.getY(), 6);
                // The value goes in as damage per block fallen, capped at 40, and only the tip's
                // entity deals damage.
                entity.setHurtsEntities(dist, 40);
                // Stops at the tip, so a same-direction formation further down does not fall.
                break;
            }
            m.move(Direction.DOWN);
            s = level.getBlockState(m);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Checks again because the support may be back by the time the deferred tick runs.
        if (!canSurvive(state, level, pos)) {
            if (state.getValue(VERTICAL_DIRECTION) == Direction.DOWN) {
                fallChain(level, pos);
            } else {
                level.destroyBlock(pos, true);
            }
        }
    }

    /** The rock type of a formation. */
    public enum Material implements StringRepresentable {
        /**
         * These serialized names become the material property values.
         */
        CALCITIC("calcitic"),
        GYPSUM("gypsum"),
        SILICEOUS("siliceous"),
        VOLCANIC("volcanic"),
        SULFUR("sulfur");

        private final String name;
        Material(String name) {
            this.name = name;
        }
        @Override
        public String getSerializedName() {
            return name;
        }
    }

    /** The silhouette of a formation. */
    public enum Profile implements StringRepresentable {
        /**
         * A fresh placement picks one of these uniformly at random.
         */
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
}
