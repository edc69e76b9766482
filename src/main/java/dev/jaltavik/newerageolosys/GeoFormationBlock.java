/*
 * Defines a pointed formation block that keeps the parent's direction, thickness and waterlogged
 * properties and adds a material and a profile. Placement, survival checks and neighbor updates
 * work out a segment's thickness from the blocks just ahead of and behind it through getThickness,
 * and check support through isSupportForDirection. Random ticks let calcitic and gypsum formations
 * with a nearby water source grow one segment at their tip. After each growth, normalizeChain
 * rewrites thickness along the whole chain. Random ticks also let hanging tips drip into
 * cauldrons. Losing support schedules a tick that drops a hanging chain as falling blocks or
 * breaks an upright segment.
 */
package dev.jaltavik.newerageolosys;

import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.StateDefinition;

public final class GeoFormationBlock extends PointedDripstoneBlock {
    /**
     * Serialized names are the values stored in block state data, so renaming one changes how
     * saved states read. Only CALCITIC and GYPSUM grow, and VOLCANIC never drips (see randomTick).
     */
    public enum Material implements net.minecraft.util.StringRepresentable {
        CALCITIC("calcitic"),
        GYPSUM("gypsum"),
        SILICEOUS("siliceous"),
        VOLCANIC("volcanic"),
        SULFUR("sulfur");

        private final String name;
        Material(String name) { this.name = name; }
        @Override
        public String getSerializedName() { return name; }
    }

    /**
     * Chosen at random on placement unless the new block extends a same-direction formation, which
     * passes its own profile on; growth copies it from the segment grown from.
     */
    public enum Profile implements net.minecraft.util.StringRepresentable {
        TINY("tiny"),
        NEEDLE("needle"),
        TAPERED("tapered"),
        FAT("fat");

        private final String name;
        Profile(String name) { this.name = name; }
        @Override
        public String getSerializedName() { return name; }
    }

    public static final net.minecraft.world.level.block.state.properties.DirectionProperty VERTICAL_DIRECTION =
            net.minecraft.world.level.block.state.properties.BlockStateProperties.VERTICAL_DIRECTION;
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<
            net.minecraft.world.level.block.state.properties.DripstoneThickness> THICKNESS =
            net.minecraft.world.level.block.state.properties.BlockStateProperties.DRIPSTONE_THICKNESS;
    public static final net.minecraft.world.level.block.state.properties.BooleanProperty WATERLOGGED =
            net.minecraft.world.level.block.state.properties.BlockStateProperties.WATERLOGGED;
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<Material> MATERIAL =
            net.minecraft.world.level.block.state.properties.EnumProperty.create("material", Material.class);
    public static final net.minecraft.world.level.block.state.properties.EnumProperty<Profile> PROFILE =
            net.minecraft.world.level.block.state.properties.EnumProperty.create("profile", Profile.class);

    public GeoFormationBlock(BlockBehaviour.Properties properties) {
        // Random ticks are forced on because growth and dripping only run from randomTick; no
        // occlusion and a dynamic shape are forced whatever the caller passes.
        super(properties.noOcclusion().dynamicShape().randomTicks());
        // Default is a single upright calcitic tip with a tapered profile; getStateForPlacement
        // never sets the material, so a placed block keeps CALCITIC.
        registerDefaultState(stateDefinition.any()
                .setValue(VERTICAL_DIRECTION, net.minecraft.core.Direction.UP)
                .setValue(THICKNESS, net.minecraft.world.level.block.state.properties.DripstoneThickness.TIP)
                .setValue(WATERLOGGED, false)
                .setValue(MATERIAL, Material.CALCITIC)
                .setValue(PROFILE, Profile.TAPERED));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<net.minecraft.world.level.block.Block, net.minecraft.world.level.block.state.BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // Direction, thickness and waterlogged come from the parent's definition, so only the two
        // new properties are added here.
        builder.add(MATERIAL, PROFILE);
    }

    @Override
    public net.minecraft.world.level.block.state.BlockState getStateForPlacement(net.minecraft.world.item.context.BlockPlaceContext context) {
        final net.minecraft.core.Direction direction = context.getClickedFace();
        // Only a click on a top or bottom face places anything, and returning null cancels the
        // placement; clicking the top of a block gives UP, so the block points upward from the one
        // below.
        if (direction != net.minecraft.core.Direction.UP && direction != net.minecraft.core.Direction.DOWN) return null;
        final net.minecraft.core.BlockPos pos = context.getClickedPos();
        // The support sits behind the pointing end: below for UP, above for DOWN.
        final net.minecraft.core.BlockPos supportPos = pos.relative(direction.getOpposite());
        final net.minecraft.world.level.block.state.BlockState supportState = context.getLevel().getBlockState(supportPos);
        if (!isSupportForDirection(context.getLevel(), supportState, supportPos, direction)) return null;
        // A random profile is drawn even when the support's profile then replaces it.
        Profile profile = Profile.values()[context.getLevel().getRandom().nextInt(Profile.values().length)];
        final net.minecraft.world.level.block.state.BlockState opposite = context.getLevel().getBlockState(supportPos);
        // Extending an existing formation keeps its profile
        if (opposite.getBlock() instanceof GeoFormationBlock && opposite.getValue(VERTICAL_DIRECTION) == direction) {
            profile = opposite.getValue(PROFILE);
        }
        // tryMerge is true on placement, so a block placed facing an opposite tip becomes
        // TIP_MERGE at once.
        final net.minecraft.world.level.block.state.properties.DripstoneThickness thickness = getThickness(context.getLevel(), pos, direction, true);
        if (thickness == null) return null;
        // Only a water source waterlogs the block, because flowing water reports a different fluid
        // type.
        return defaultBlockState()
                .setValue(VERTICAL_DIRECTION, direction)
                .setValue(THICKNESS, thickness)
                .setValue(WATERLOGGED, context.getLevel().getFluidState(pos).getType() ==
                        net.minecraft.world.level.material.Fluids.WATER)
                .setValue(PROFILE, profile);
    }

    /**
     * Same support rule as placement; the block ahead of the point is never consulted.
     */
    @Override
    protected boolean canSurvive(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.LevelReader level, net.minecraft.core.BlockPos pos) {
        final net.minecraft.core.Direction direction = state.getValue(VERTICAL_DIRECTION);
        final net.minecraft.core.BlockPos supportPos = pos.relative(direction.getOpposite());
        final net.minecraft.world.level.block.state.BlockState supportState = level.getBlockState(supportPos);
        return isSupportForDirection(level, supportState, supportPos, direction);
    }

    /**
     * A formation supports only one pointing the same way, so a stalactite cannot hang from a
     * stalagmite's tip; any other block needs a sturdy face toward the formation, its top face for
     * UP.
     */
    private static boolean isSupportForDirection(net.minecraft.world.level.LevelReader level,
                                                 net.minecraft.world.level.block.state.BlockState state,
                                                 net.minecraft.core.BlockPos supportPos,
                                                 net.minecraft.core.Direction direction) {
        if (state.getBlock() instanceof GeoFormationBlock) {
            return state.getValue(VERTICAL_DIRECTION) == direction;
        }
        return state.isFaceSturdy(level, supportPos, direction);
    }

    @Override
    protected net.minecraft.world.level.block.state.BlockState updateShape(net.minecraft.world.level.block.state.BlockState state,
                                                                           net.minecraft.core.Direction direction,
                                                                           net.minecraft.world.level.block.state.BlockState neighborState,
                                                                           net.minecraft.world.level.LevelAccessor level,
                                                                           net.minecraft.core.BlockPos pos,
                                                                           net.minecraft.core.BlockPos neighborPos) {
        if (state.getValue(WATERLOGGED)) {
            // Keeps water flowing around a waterlogged segment, as for other waterloggable blocks.
            level.scheduleTick(pos, net.minecraft.world.level.material.Fluids.WATER,
                    net.minecraft.world.level.material.Fluids.WATER.getTickDelay(level));
        }
        // Losing support is not acted on here: the state is returned unchanged and tick() runs 2
        // ticks later to drop or break the block.
        if (direction == state.getValue(VERTICAL_DIRECTION).getOpposite() && !canSurvive(state, level, pos)) {
            level.scheduleTick(pos, this, 2);
            return state;
        }
        // Any vertical neighbor change recomputes thickness, while horizontal changes leave the
        // state alone; a segment that is already TIP_MERGE passes tryMerge, so it stays merged
        // while the opposite tip remains.
        if (direction.getAxis().isVertical()) {
            final boolean merge = state.getValue(THICKNESS) ==
                    net.minecraft.world.level.block.state.properties.DripstoneThickness.TIP_MERGE;
            final net.minecraft.world.level.block.state.properties.DripstoneThickness thickness =
                    getThickness(level, pos, state.getValue(VERTICAL_DIRECTION), merge);
            return thickness == null ? state : state.setValue(THICKNESS, thickness);
        }
        return state;
    }

    /**
     * Looks at the block ahead in the pointing direction and, in the last case only, the block
     * behind. For example, with three segments hanging from a ceiling at y=10, 9 and 8, y=8 has
     * air below and is TIP, and y=9 sees a TIP below and is FRUSTUM. y=10 sees a FRUSTUM below and
     * the ceiling above, so it is BASE. With a fourth segment at y=7, y=9 would be MIDDLE.
     */
    private static net.minecraft.world.level.block.state.properties.DripstoneThickness getThickness(
            net.minecraft.world.level.LevelReader level,
            net.minecraft.core.BlockPos pos,
            net.minecraft.core.Direction direction,
            boolean tryMerge) {
        final net.minecraft.core.Direction opposite = direction.getOpposite();
        final net.minecraft.world.level.block.state.BlockState stateInDirection = level.getBlockState(pos.relative(direction));
        // Tips meeting head-on become TIP_MERGE when tryMerge is set or the other tip is already
        // merged, and TIP otherwise.
        if (isFacing(stateInDirection, opposite)) {
            return !tryMerge && stateInDirection.getValue(THICKNESS) !=
                    net.minecraft.world.level.block.state.properties.DripstoneThickness.TIP_MERGE
                    ? net.minecraft.world.level.block.state.properties.DripstoneThickness.TIP
                    : net.minecraft.world.level.block.state.properties.DripstoneThickness.TIP_MERGE;
        }
        // No segment of this formation lies ahead, so this one ends the chain.
        if (!isFacing(stateInDirection, direction)) {
            return net.minecraft.world.level.block.state.properties.DripstoneThickness.TIP;
        }
        final net.minecraft.world.level.block.state.properties.DripstoneThickness nextThickness =
                stateInDirection.getValue(THICKNESS);
        // The next segment is the tip, so this is the segment just behind it.
        if (nextThickness == net.minecraft.world.level.block.state.properties.DripstoneThickness.TIP
                || nextThickness == net.minecraft.world.level.block.state.properties.DripstoneThickness.TIP_MERGE) {
            return net.minecraft.world.level.block.state.properties.DripstoneThickness.FRUSTUM;
        }
        final net.minecraft.world.level.block.state.BlockState previous = level.getBlockState(pos.relative(opposite));
        // Any block behind other than a same-direction segment makes this the first segment of the
        // chain.
        return !isFacing(previous, direction)
                ? net.minecraft.world.level.block.state.properties.DripstoneThickness.BASE
                : net.minecraft.world.level.block.state.properties.DripstoneThickness.MIDDLE;
    }

    private static boolean isFacing(net.minecraft.world.level.block.state.BlockState state, net.minecraft.core.Direction direction) {
        return state.getBlock() instanceof GeoFormationBlock && state.getValue(VERTICAL_DIRECTION) == direction;
    }

    /**
     * Both chances are rolled on each random tick using the state read at its start, and growth is
     * tried before dripping.
     */
    @Override
    protected void randomTick(net.minecraft.world.level.block.state.BlockState state,
                              net.minecraft.server.level.ServerLevel level,
                              net.minecraft.core.BlockPos pos,
                              net.minecraft.util.RandomSource random) {
        final Material material = state.getValue(MATERIAL);
        final net.minecraft.core.Direction direction = state.getValue(VERTICAL_DIRECTION);
        // Only calcitic and gypsum grow, with a 1 in 60 chance per random tick and only when
        // hasGrowthWater finds a source.
        if ((material == Material.CALCITIC || material == Material.GYPSUM)
                && random.nextInt(60) == 0
                && hasGrowthWater(level, pos, direction)) {
            growOneSegment(level, pos, state);
        }
        // Only a hanging plain TIP drips, so merged tips and upright formations never do; volcanic
        // ones never drip, and the chance is 1 in 16.
        if (direction == net.minecraft.core.Direction.DOWN
                && state.getValue(THICKNESS) == net.minecraft.world.level.block.state.properties.DripstoneThickness.TIP
                && material != Material.VOLCANIC
                && random.nextInt(16) == 0) {
            drip(level, pos);
        }
    }

    private static boolean hasGrowthWater(net.minecraft.server.level.ServerLevel level,
                                          net.minecraft.core.BlockPos pos,
                                          net.minecraft.core.Direction direction) {
        // A hanging block needs a water source above the ceiling it hangs from or in its own cell.
        // An upward block needs one above or below.
        if (direction == net.minecraft.core.Direction.DOWN) {
            // Climbs from this segment to the topmost hanging segment, so root.above() is the
            // ceiling block and root.above(2) is the cell above it; the climb has no step limit
            // and stops at the first block that is not a downward formation.
            final net.minecraft.core.BlockPos.MutableBlockPos root = pos.mutable();
            while (isFacing(level.getBlockState(root.above()), net.minecraft.core.Direction.DOWN)) root.move(net.minecraft.core.Direction.UP);
            return level.getFluidState(root.above(2)).isSourceOfType(net.minecraft.world.level.material.Fluids.WATER)
                    || level.getFluidState(pos).isSourceOfType(net.minecraft.world.level.material.Fluids.WATER);
        }
        return level.getFluidState(pos.above()).isSourceOfType(net.minecraft.world.level.material.Fluids.WATER)
                || level.getFluidState(pos.below()).isSourceOfType(net.minecraft.world.level.material.Fluids.WATER);
    }

    /**
     * Any segment can call this, but only one with air or water ahead can grow, which in a chain
     * is the tip; a middle segment finds the next segment ahead and returns.
     */
    private static void growOneSegment(net.minecraft.server.level.ServerLevel level,
                                       net.minecraft.core.BlockPos pos,
                                       net.minecraft.world.level.block.state.BlockState state) {
        final net.minecraft.core.Direction direction = state.getValue(VERTICAL_DIRECTION);
        final net.minecraft.core.BlockPos next = pos.relative(direction);
        final net.minecraft.world.level.block.state.BlockState target = level.getBlockState(next);
        // Blocks.WATER also matches flowing water, but only a source sets WATERLOGGED on the new
        // tip.
        if (!target.isAir() && !target.is(net.minecraft.world.level.block.Blocks.WATER)) return;
        // The new tip copies direction, material and profile from the segment it grows from.
        final net.minecraft.world.level.block.state.BlockState grown = state
                .setValue(THICKNESS, net.minecraft.world.level.block.state.properties.DripstoneThickness.TIP)
                .setValue(WATERLOGGED, target.getFluidState().getType() == net.minecraft.world.level.material.Fluids.WATER);
        if (!grown.canSurvive(level, next)) return;
        // Flag 3 updates neighbors and clients, so the old tip's updateShape already turns it into
        // FRUSTUM; normalizeChain then rewrites the rest of the chain.
        level.setBlock(next, grown, 3);
        normalizeChain(level, next, direction);
        // Reports the growth as a block placement game event at the new position.
        level.gameEvent(net.minecraft.world.level.gameevent.GameEvent.BLOCK_PLACE,
                next,
                net.minecraft.world.level.gameevent.GameEvent.Context.of(grown));
    }

    // Walks back to the root of the formation, then reassigns thickness along the whole chain (max 32 blocks)
    public static void normalizeChain(net.minecraft.world.level.LevelAccessor level,
                                      net.minecraft.core.BlockPos pos,
                                      net.minecraft.core.Direction direction) {
        // The first pass walks back at most 32 steps to the first segment pointing the same way.
        final net.minecraft.core.BlockPos.MutableBlockPos root = pos.mutable();
        final net.minecraft.core.Direction back = direction.getOpposite();
        for (int i = 0; i < 32; i++) {
            final net.minecraft.world.level.block.state.BlockState s = level.getBlockState(root.relative(back));
            if (!(s.getBlock() instanceof GeoFormationBlock) || s.getValue(VERTICAL_DIRECTION) != direction) break;
            root.move(back);
        }
        // The second pass counts same-direction segments forward from the root and stops at 32;
        // length is 0 only when the root itself is not such a segment.
        int length = 0;
        net.minecraft.core.BlockPos.MutableBlockPos p = root.mutable();
        while (length < 32) {
            final net.minecraft.world.level.block.state.BlockState s = level.getBlockState(p);
            if (!(s.getBlock() instanceof GeoFormationBlock) || s.getValue(VERTICAL_DIRECTION) != direction) break;
            length++;
            p.move(direction);
        }
        p = root.mutable();
        for (int i = 0; i < length; i++) {
            final net.minecraft.world.level.block.state.BlockState s = level.getBlockState(p);
            if (!(s.getBlock() instanceof GeoFormationBlock)) break;
            net.minecraft.world.level.block.state.properties.DripstoneThickness t;
            // Thickness is assigned by index from the root: 5 segments get BASE, MIDDLE, MIDDLE,
            // FRUSTUM, TIP, and 2 get FRUSTUM, TIP because the FRUSTUM test comes before BASE; a
            // single segment is TIP, and the end is always written as TIP, not TIP_MERGE.
            if (length == 1 || i == length - 1) {
                t = net.minecraft.world.level.block.state.properties.DripstoneThickness.TIP;
            } else if (i == length - 2) {
                t = net.minecraft.world.level.block.state.properties.DripstoneThickness.FRUSTUM;
            } else if (i == 0) {
                t = net.minecraft.world.level.block.state.properties.DripstoneThickness.BASE;
            } else {
                t = net.minecraft.world.level.block.state.properties.DripstoneThickness.MIDDLE;
            }
            final net.minecraft.world.level.block.state.BlockState next = s.setValue(THICKNESS, t);
            // Flag 2 sends the change to clients without neighbor updates, and unchanged segments
            // are not written at all.
            if (!next.equals(s)) level.setBlock(p, next, 2);
            p.move(direction);
        }
        // Because neighbor updates were skipped, four positions are recomputed through
        // getThickness: the block behind the root, the root, the last segment and the block past
        // it. This is where a tip facing a merged tip gets TIP_MERGE back.
        final net.minecraft.core.BlockPos before = root.relative(back);
        final net.minecraft.core.BlockPos after = root.relative(direction, length);
        refreshAt(level, before);
        refreshAt(level, root);
        // With length 0, after equals root and after.relative(back) is before, and both are
        // already refreshed.
        if (length > 0) refreshAt(level, after.relative(back));
        refreshAt(level, after);
    }

    /**
     * Skips blocks that are not formations, and writes with flag 2 only when the recomputed
     * thickness differs.
     */
    private static void refreshAt(net.minecraft.world.level.LevelAccessor level, net.minecraft.core.BlockPos pos) {
        final net.minecraft.world.level.block.state.BlockState s = level.getBlockState(pos);
        if (!(s.getBlock() instanceof GeoFormationBlock)) return;
        final net.minecraft.core.Direction d = s.getValue(VERTICAL_DIRECTION);
        final net.minecraft.world.level.block.state.properties.DripstoneThickness t =
                getThickness(level, pos, d, s.getValue(THICKNESS) ==
                        net.minecraft.world.level.block.state.properties.DripstoneThickness.TIP_MERGE);
        if (t != null && t != s.getValue(THICKNESS)) level.setBlock(pos, s.setValue(THICKNESS, t), 2);
    }

    /**
     * Scans at most 11 cells below the tip, and the first non-air block ends the drip. An empty
     * cauldron becomes a water cauldron at level 1, and a water cauldron below level 3 gains one
     * level. Any other block, water included, gets nothing, and if all 11 cells are air nothing is
     * filled.
     */
    private static void drip(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos) {
        net.minecraft.core.BlockPos p = pos.below();
        for (int i = 0; i < 11; i++) {
            final net.minecraft.world.level.block.state.BlockState s = level.getBlockState(p);
            if (!s.isAir()) {
                if (s.is(net.minecraft.world.level.block.Blocks.CAULDRON)) {
                    level.setBlockAndUpdate(p, net.minecraft.world.level.block.Blocks.WATER_CAULDRON
                            .defaultBlockState()
                            .setValue(net.minecraft.world.level.block.LayeredCauldronBlock.LEVEL, 1));
                } else if (s.is(net.minecraft.world.level.block.Blocks.WATER_CAULDRON)) {
                    final int lv = s.getValue(net.minecraft.world.level.block.LayeredCauldronBlock.LEVEL);
                    if (lv < 3) level.setBlockAndUpdate(p, s.setValue(
                            net.minecraft.world.level.block.LayeredCauldronBlock.LEVEL, lv + 1));
                }
                return;
            }
            // Each air cell passed gets a drip particle near its top, with a 1 in 3 chance.
            if (level.random.nextInt(3) == 0) {
                level.sendParticles(net.minecraft.core.particles.ParticleTypes.DRIPPING_DRIPSTONE_WATER,
                        p.getX() + 0.5, p.getY() + 0.98, p.getZ() + 0.5, 1, 0D, 0.02D, 0D, 0.0D);
            }
            p = p.below();
        }
    }

    /**
     * Turns consecutive downward segments, starting at pos, into falling blocks, moving down until
     * the tip or until a block is not a downward formation. Only the tip's entity hurts on
     * landing. Damage per block fallen is the number of segments dropped, at least 6, capped at
     * 40; for 3 segments, 1 + 2 = 3, which becomes 6.
     */
    public static void fallChain(net.minecraft.server.level.ServerLevel level, net.minecraft.core.BlockPos pos) {
        final net.minecraft.core.BlockPos.MutableBlockPos m = pos.mutable();
        net.minecraft.world.level.block.state.BlockState s = level.getBlockState(m);
        while (s.getBlock() instanceof GeoFormationBlock && s.getValue(VERTICAL_DIRECTION) == net.minecraft.core.Direction.DOWN) {
            final net.minecraft.world.entity.item.FallingBlockEntity entity =
                    net.minecraft.world.entity.item.FallingBlockEntity.fall(level, m, s);
            final net.minecraft.world.level.block.state.properties.DripstoneThickness t = s.getValue(THICKNESS);
            if (t == net.minecraft.world.level.block.state.properties.DripstoneThickness.TIP
                    || t == net.minecraft.world.level.block.state.properties.DripstoneThickness.TIP_MERGE) {
                final int dist = Math.max(1 + pos.getY() - m.getY(), 6);
                entity.setHurtsEntities(dist, 40);
                break;
            }
            m.move(net.minecraft.core.Direction.DOWN);
            s = level.getBlockState(m);
        }
    }

    /**
     * Runs the tick that updateShape schedules after support is lost. A hanging segment drops
     * along with every downward segment below it. An upright segment is destroyed with drops, and
     * its removal updates the segment above, which then schedules its own tick, so an upright
     * chain breaks one segment at a time.
     */
    @Override
    protected void tick(net.minecraft.world.level.block.state.BlockState state,
                        net.minecraft.server.level.ServerLevel level,
                        net.minecraft.core.BlockPos pos,
                        net.minecraft.util.RandomSource random) {
        if (!canSurvive(state, level, pos)) {
            if (state.getValue(VERTICAL_DIRECTION) == net.minecraft.core.Direction.DOWN) {
                fallChain(level, pos);
            } else {
                level.destroyBlock(pos, true);
            }
            return;
        }
    }
}
