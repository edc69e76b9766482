package dev.jaltavik.newerageolosys.block;

import dev.jaltavik.newerageolosys.ice.IcicleSystem;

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

/**
 * Carámbano que cuelga del techo (o crece del suelo). Usa la física de
 * pointed_dripstone (thickness por tramo, puntas y daño de caída) y guarda
 * en el estado un perfil de forma propio.
 */
public final class IcicleBlock extends PointedDripstoneBlock {

    /** Perfil de forma del carámbano; se hereda a lo largo de la cadena. */
    public enum Profile implements StringRepresentable {
        TINY("tiny"), NEEDLE("needle"), TAPERED("tapered"), FAT("fat");
        private final String name;
        Profile(String name) { this.name = name; }
        @Override public String getSerializedName() { return name; }
    }

    public static final DirectionProperty  VERTICAL_DIRECTION = BlockStateProperties.VERTICAL_DIRECTION;
    public static final EnumProperty<DripstoneThickness> THICKNESS = BlockStateProperties.DRIPSTONE_THICKNESS;
    public static final BooleanProperty    WATERLOGGED        = BlockStateProperties.WATERLOGGED;
    public static final EnumProperty<Profile> PROFILE = EnumProperty.create("profile", Profile.class);

    public IcicleBlock(BlockBehaviour.Properties props) {
        // randomTicks is required, or randomTick below never runs and IcicleSystem.randomTick is
        // never reached.
        super(props.noOcclusion().dynamicShape().randomTicks());
        registerDefaultState(stateDefinition.any()
                .setValue(VERTICAL_DIRECTION, Direction.DOWN)
                .setValue(THICKNESS, DripstoneThickness.TIP)
                .setValue(WATERLOGGED, false)
                .setValue(PROFILE, Profile.TAPERED));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent adds VERTICAL_DIRECTION, THICKNESS and WATERLOGGED. PROFILE must also be
        // added here, because the default state in the constructor sets all four.
        super.createBlockStateDefinition(builder);
        builder.add(PROFILE);
    }

    // ---------------------------------------------------------------
    // Colocación y supervivencia
    // ---------------------------------------------------------------

    /** Cualquier cara superior o inferior de un bloque sólido sirve de
     *  ancla: suelo, techo, o un carámbano existente del mismo sentido. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        Direction face = ctx.getClickedFace();
        // Only floor or ceiling faces are accepted. Returning null cancels the placement.
        if (face != Direction.UP && face != Direction.DOWN) return null;
        BlockPos pos     = ctx.getClickedPos();
        // The support is the clicked block. Clicking a floor top (face UP) gives an upward icicle,
        // and clicking a ceiling bottom gives one hanging DOWN.
        BlockPos support = pos.relative(face.getOpposite());
        BlockState supState = ctx.getLevel().getBlockState(support);
        if (!isSupportForDirection(ctx.getLevel(), supState, support, face)) return null;

        // Perfil al azar, salvo que prolonguemos un carámbano del mismo
        // sentido: entonces se hereda su perfil.
        Profile chosen = Profile.values()[ctx.getLevel().getRandom().nextInt(Profile.values().length)];
        // Only an icicle pointing the same way passes its profile on. An opposing one leaves the
        // random pick in place.
        if (supState.getBlock() instanceof IcicleBlock
                && supState.getValue(VERTICAL_DIRECTION) == face) {
            chosen = supState.getValue(PROFILE);
        }

        // tryMerge is true on placement, so a new tip that meets an opposing tip becomes TIP_MERGE
        // at once.
        DripstoneThickness thickness = getThickness(ctx.getLevel(), pos, face, true);
        return defaultBlockState()
                .setValue(VERTICAL_DIRECTION, face)
                .setValue(THICKNESS, thickness)
                .setValue(WATERLOGGED, ctx.getLevel().getFluidState(pos).getType() == Fluids.WATER)
                .setValue(PROFILE, chosen);
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction dir = state.getValue(VERTICAL_DIRECTION);
        BlockPos support = pos.relative(dir.getOpposite());
        BlockState supState = level.getBlockState(support);
        return isSupportForDirection(level, supState, support, dir);
    }

    /** Soporte válido = bloque sólido con cara resistente, O un icicle del
     *  mismo sentido (eso permite formaciones multi-bloque sin que cada
     *  pieza necesite suelo propio). */
    private static boolean isSupportForDirection(LevelReader level, BlockState state, BlockPos pos, Direction dir) {
        // An icicle support is accepted whatever holds it up, so a chain stands or falls as one
        // through its root.
        if (state.getBlock() instanceof IcicleBlock) {
            return state.getValue(VERTICAL_DIRECTION) == dir;
        }
        return state.isFaceSturdy(level, pos, dir);
    }

    // ---------------------------------------------------------------
    // Cálculo de thickness al estilo pointed_dripstone
    // ---------------------------------------------------------------

    @Override
    protected BlockState updateShape(BlockState state, Direction dir, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (state.getValue(WATERLOGGED)) {
            level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
        // Si el soporte cambió y ya no nos sostiene, programamos un tick
        // para resolverlo (caída o rotura).
        if (dir == state.getValue(VERTICAL_DIRECTION).getOpposite()
                && !canSurvive(state, level, pos)) {
            // The delay of 2 ticks leaves the choice between falling and breaking to tick(). The
            // state stays unchanged until then.
            level.scheduleTick(pos, this, 2);
            return state;
        }
        // Horizontal neighbours never change thickness.
        if (dir.getAxis().isVertical()) {
            DripstoneThickness t = getThickness(level, pos,
                    state.getValue(VERTICAL_DIRECTION),
                    state.getValue(THICKNESS) == DripstoneThickness.TIP_MERGE);
            return t == null ? state : state.setValue(THICKNESS, t);
        }
        return state;
    }

    /**
     * Thickness según los vecinos en el eje: punta enfrentada a otra punta
     * (TIP o TIP_MERGE), punta libre (TIP), justo sobre la punta (FRUSTUM),
     * o tramo interior (BASE si no hay carámbano detrás, MIDDLE si lo hay).
     */
    private static DripstoneThickness getThickness(LevelReader level, BlockPos pos, Direction dir,
                                                   boolean tryMerge) {
        Direction opposite = dir.getOpposite();
        BlockState step = level.getBlockState(pos.relative(dir));
        if (isFacing(step, opposite)) {
            // If the opposing tip is already TIP_MERGE, this piece merges too, even without
            // tryMerge.
            return !tryMerge && step.getValue(THICKNESS) != DripstoneThickness.TIP_MERGE
                    ? DripstoneThickness.TIP
                    : DripstoneThickness.TIP_MERGE;
        } else if (isFacing(step, dir)) {
            DripstoneThickness stepThickness = step.getValue(THICKNESS);
            if (stepThickness == DripstoneThickness.TIP
                    || stepThickness == DripstoneThickness.TIP_MERGE) {
                // This piece sits right behind a tip, so it is FRUSTUM however long the chain is.
                return DripstoneThickness.FRUSTUM;
            }
            BlockState behind = level.getBlockState(pos.relative(opposite));
            boolean hasPrevious = isFacing(behind, dir);
            return hasPrevious ? DripstoneThickness.MIDDLE : DripstoneThickness.BASE;
        } else {
            return DripstoneThickness.TIP;
        }
    }

    private static boolean isFacing(BlockState state, Direction dir) {
        return state.getBlock() instanceof IcicleBlock && state.getValue(VERTICAL_DIRECTION) == dir;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // Chain repainting runs only on the server. Clients get the result through setBlock.
        if (!level.isClientSide && level instanceof ServerLevel sl) {
            normalizeChain(sl, pos, state.getValue(VERTICAL_DIRECTION));
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos,
                                   Block block, BlockPos fromPos, boolean moving) {
        super.neighborChanged(state, level, pos, block, fromPos, moving);
        if (!level.isClientSide && level instanceof ServerLevel sl) {
            normalizeChain(sl, pos, state.getValue(VERTICAL_DIRECTION));
        }
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        IcicleSystem.randomTick(level, pos, random);
    }

    /**
     * Recalcula la thickness de toda la cadena contigua del mismo sentido:
     * busca su raíz, mide su largo (hasta 32) y la repinta desde la raíz.
     */
    public static void normalizeChain(LevelAccessor level, BlockPos pos, Direction dir) {
        // Retrocede hasta la raíz de la cadena.
        Direction back = dir.getOpposite();
        BlockPos.MutableBlockPos cur = pos.mutable();
        // The walk back to the root is capped at 32 steps, so a longer chain is treated as
        // starting 32 pieces back.
        for (int g = 0; g < 32; g++) {
            BlockState b = level.getBlockState(cur.relative(back));
            if (!(b.getBlock() instanceof IcicleBlock) || b.getValue(VERTICAL_DIRECTION) != dir) break;
            cur.move(back);
        }
        int n = 0;
        BlockPos.MutableBlockPos a = cur.mutable();
        // The count from the root is also capped at 32. Pieces past that are not repainted.
        while (n < 32) {
            BlockState b = level.getBlockState(a);
            if (!(b.getBlock() instanceof IcicleBlock) || b.getValue(VERTICAL_DIRECTION) != dir) break;
            n++;
            a.move(dir);
        }
        // Repinta desde la raíz (cur) hacia la punta: BASE,[MIDDLE...],FRUSTUM,TIP.
        BlockPos.MutableBlockPos w = cur.mutable();
        for (int i = 0; i < n; i++) {
            BlockState cs = level.getBlockState(w);
            if (!(cs.getBlock() instanceof IcicleBlock)) break;
            DripstoneThickness t;
            // With n=4 the pieces are BASE, MIDDLE, FRUSTUM, TIP. With n=2 they are FRUSTUM, TIP,
            // with no BASE. With n=1 the only piece is TIP. The last piece keeps TIP_MERGE while it
            // still meets an opposing tip.
            if (n == 1 || i == n - 1) {
                t = getThickness(level, w, dir, cs.getValue(THICKNESS) == DripstoneThickness.TIP_MERGE)
                        == DripstoneThickness.TIP_MERGE ? DripstoneThickness.TIP_MERGE : DripstoneThickness.TIP;
            }
            else if (i == n - 2) t = DripstoneThickness.FRUSTUM;
            else if (i == 0) t = DripstoneThickness.BASE;
            else t = DripstoneThickness.MIDDLE;
            BlockState target = cs.setValue(THICKNESS, t);
            // Flag 2 sends the change to clients without neighbour updates. The equals check skips
            // pieces that are already correct.
            if (!target.equals(cs)) level.setBlock(w, target, Block.UPDATE_CLIENTS);
            w.move(dir);
        }
    }

    /** Convierte en bloques que caen la cadena colgante desde el anclaje
     *  hacia abajo; la punta hace daño según la altura recorrida. */
    public static void fallChain(ServerLevel level, BlockPos anchor) {
        BlockPos.MutableBlockPos p = anchor.mutable();
        BlockState st = level.getBlockState(p);
        while (st.getBlock() instanceof IcicleBlock
                && st.getValue(VERTICAL_DIRECTION) == Direction.DOWN) {
            // Each piece becomes a falling entity before the next one down is read.
            FallingBlockEntity fb = FallingBlockEntity.fall(level, p, st);
            DripstoneThickness t = st.getValue(THICKNESS);
            if (t == DripstoneThickness.TIP || t == DripstoneThickness.TIP_MERGE) {
                // The damage factor grows with the distance from the anchor, with a minimum of 6.
                // Example: anchor at y=70 and tip at y=67 gives 4, so 6 is used; a tip at y=60
                // gives 11. The 40 caps the damage.
                int n = Math.max(1 + anchor.getY() - p.getY(), 6);
                fb.setHurtsEntities(n, 40);
                // Stopping at the tip keeps a separate chain below from being dropped too.
                break;   // una TIP cierra la cadena
            }
            p.move(Direction.DOWN);
            st = level.getBlockState(p);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!canSurvive(state, level, pos)) {
            // Sin soporte: el colgante cae entero, el de suelo se rompe.
            if (state.getValue(VERTICAL_DIRECTION) == Direction.DOWN) {
                fallChain(level, pos);
            } else {
                level.destroyBlock(pos, true);
            }
            return;
        }
        IcicleSystem.fallIfHeated(level, pos, random);
    }

    /** Suelta la cadena si en seed hay un carámbano colgante. */
    public static void fall(ServerLevel level, BlockPos seed) {
        BlockState state = level.getBlockState(seed);
        // Seed positions without a hanging icicle are ignored, so callers can pass any position.
        if (!(state.getBlock() instanceof IcicleBlock)) return;
        if (state.getValue(VERTICAL_DIRECTION) != Direction.DOWN) return;
        fallChain(level, seed);
    }
}
