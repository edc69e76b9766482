// Stand-in for Minecraft's BlockBehaviour (the host is not available here).
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The overridable behaviour of a block; BlockState forwards each call to its block. */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    public boolean isRandomlyTicking(BlockState state) {
        return properties.isRandomlyTicking;
    }

    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) level.removeBlockEntity(pos);
    }

    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean moving) {
    }

    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.isAir ? Shapes.empty() : Shapes.block();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return properties.hasCollision ? state.getShape(level, pos) : Shapes.empty();
    }

    protected VoxelShape getBlockSupportShape(BlockState state, BlockGetter level, BlockPos pos) {
        return getCollisionShape(state, level, pos, CollisionContext.empty());
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    /** A replaceable block gives way to what is placed into it, unless that is more of the same block. */
    protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        ItemStack held = context.getItemInHand();
        return properties.replaceable && (held.isEmpty() || !held.is(state.getBlock().asItem()));
    }

    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        // Minecraft tests LAND and AIR by whether the collision shape is a full block, and WATER
        // by whether the fluid is water. Here LAND and AIR depend only on the collision flag, and
        // WATER accepts any fluid.
        return type == PathComputationType.WATER ? !state.getFluidState().isEmpty() : !properties.hasCollision;
    }

    /** Waterlogged states hold a water source; other blocks hold no fluid. */
    protected FluidState getFluidState(BlockState state) {
        // Minecraft's base method always gives the empty fluid and leaves waterlogged states to
        // the blocks that declare that property. This stub reads WATERLOGGED for every block that
        // has it.
        return state.hasProperty(BlockStateProperties.WATERLOGGED) && state.getValue(BlockStateProperties.WATERLOGGED)
                ? Fluids.WATER.getSource(false) : Fluids.EMPTY.defaultFluidState();
    }

    protected boolean useShapeForLightOcclusion(BlockState state) {
        return false;
    }

    /** Rolls the block's loot table (ns:blocks/path); a block with no loaded table drops nothing. */
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        if (properties.noLootTable) return List.of();
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        LootTable table = id == null ? null : Registry.root(Registries.LOOT_TABLE).get(id.withPath("blocks/" + id.getPath()));
        // Unlike Minecraft, no block state parameter is added to the params and no parameter set
        // is named before the roll.
        return table == null ? List.of() : table.getRandomItems(params.create());
    }

    public static class Properties {
        boolean hasCollision = true;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        boolean requiresCorrectToolForDrops;
        boolean isRandomlyTicking;
        boolean canOcclude = true;
        boolean isAir;
        boolean replaceable;
        boolean liquid;
        boolean forceSolidOn;
        boolean noLootTable;
        StatePredicate isSuffocating = (s, l, p) -> s.blocksMotion() && s.isCollisionShapeFullBlock(l, p);
        StateArgumentPredicate<net.minecraft.world.entity.EntityType<?>> isValidSpawn =
                (s, l, p, t) -> s.isFaceSturdy(l, p, Direction.UP) && s.getLightEmission() < 14;

        private Properties() {
        }

        public static Properties of() {
            return new Properties();
        }

        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties o = block.properties, p = new Properties();
            p.hasCollision = o.hasCollision;
            p.lightEmission = o.lightEmission;
            p.requiresCorrectToolForDrops = o.requiresCorrectToolForDrops;
            p.isRandomlyTicking = o.isRandomlyTicking;
            p.canOcclude = o.canOcclude;
            p.isAir = o.isAir;
            p.replaceable = o.replaceable;
            p.liquid = o.liquid;
            p.forceSolidOn = o.forceSolidOn;
            p.noLootTable = o.noLootTable;
            p.isSuffocating = o.isSuffocating;
            p.isValidSpawn = o.isValidSpawn;
            return p;
        }

        /** Maps are not drawn on this host. */
        public Properties mapColor(MapColor color) {
            return this;
        }

        public Properties noCollission() {
            hasCollision = false;
            canOcclude = false;
            return this;
        }

        public Properties noOcclusion() {
            canOcclude = false;
            return this;
        }

        /** Slipperiness, and how a block slows walking and jumping: not modelled on this host. */
        public Properties friction(float f) {
            return this;
        }

        public Properties speedFactor(float f) {
            return this;
        }

        public Properties jumpFactor(float f) {
            return this;
        }

        /** Sounds are not played on this host. */
        public Properties sound(SoundType sound) {
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> light) {
            lightEmission = light;
            return this;
        }

        /** Hardness and blast resistance: mining time and explosions are not modelled on this host. */
        public Properties strength(float destroy, float resistance) {
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        public Properties instabreak() {
            return strength(0.0F);
        }

        public Properties randomTicks() {
            isRandomlyTicking = true;
            return this;
        }

        /** The shape may change with the state; shapes are never cached here, so nothing to note. */
        public Properties dynamicShape() {
            return this;
        }

        public Properties noLootTable() {
            noLootTable = true;
            return this;
        }

        public Properties air() {
            isAir = true;
            return this;
        }

        public Properties replaceable() {
            replaceable = true;
            return this;
        }

        public Properties liquid() {
            liquid = true;
            return this;
        }

        public Properties forceSolidOn() {
            forceSolidOn = true;
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            requiresCorrectToolForDrops = true;
            return this;
        }

        /** There are no pistons on this host. */
        public Properties pushReaction(PushReaction reaction) {
            return this;
        }

        /** The drawn offset of plants; nothing is drawn on this host. */
        public Properties offsetType(OffsetType type) {
            return this;
        }

        public Properties isSuffocating(StatePredicate p) {
            isSuffocating = p;
            return this;
        }

        /** Whether it blocks the camera's view; nothing is drawn on this host. */
        public Properties isViewBlocking(StatePredicate p) {
            return this;
        }

        public Properties isValidSpawn(StateArgumentPredicate<net.minecraft.world.entity.EntityType<?>> p) {
            isValidSpawn = p;
            return this;
        }
    }

    @FunctionalInterface
    public interface StatePredicate {
        boolean test(BlockState state, BlockGetter level, BlockPos pos);
    }

    @FunctionalInterface
    public interface StateArgumentPredicate<A> {
        boolean test(BlockState state, BlockGetter level, BlockPos pos, A arg);
    }

    public enum OffsetType {
        NONE, XZ, XYZ
    }
}
