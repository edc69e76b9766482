// Stand-in for Minecraft's Block (the host is not available here).
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import org.jetbrains.annotations.Nullable;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;
    private static final List<BlockState> BY_ID = new ArrayList<>();
    private static final Map<BlockState, Integer> IDS = new IdentityHashMap<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        defaultBlockState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultBlockState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    /** A number for each state, given the first time it is asked for. */
    public static synchronized int getId(@Nullable BlockState state) {
        if (state == null) return 0;
        Integer id = IDS.get(state);
        if (id == null) {
            // Vanilla numbers every state once, in registration order; here numbers follow the
            // order of first requests, and the first state asked for gets 0, the same as null.
            id = BY_ID.size();
            BY_ID.add(state);
            IDS.put(state, id);
        }
        return id;
    }

    public Holder.Reference<Block> builtInRegistryHolder() {
        return BuiltInRegistries.BLOCK.getHolderOrThrow(BuiltInRegistries.BLOCK.getResourceKey(this).orElseThrow(
                () -> new IllegalStateException("Block not registered: " + this)));
    }

    @Override
    public Item asItem() {
        return Item.byBlock(this);
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
    }

    public void fallOn(Level level, BlockState state, BlockPos pos, Entity entity, float fallDistance) {
        entity.causeFallDamage(fallDistance, 1.0F, entity.damageSources().fall());
    }

    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state,
                              @Nullable BlockEntity blockEntity, ItemStack tool) {
        // Vanilla also awards the block-mined statistic here; this stub does not.
        player.causeFoodExhaustion(0.005F);
        dropResources(state, level, pos, blockEntity, player, tool);
    }

    /** The state a tool turns this one into, or null: hoes till dirt and grass (open above) into farmland,
     *  shovels flatten them into a path. */
    @Nullable
    public BlockState getToolModifiedState(BlockState state, UseOnContext context, ItemAbility ability, boolean simulate) {
        // Unlike NeoForge's default, this ignores the held item and simulate, has no axe
        // stripping, scraping or waxing, and tilling rooted dirt drops no hanging roots and needs
        // air above.
        boolean open = context.getLevel().getBlockState(context.getClickedPos().above()).isAir();
        if (ability == ItemAbilities.HOE_TILL && open && context.getClickedFace() != Direction.DOWN) {
            if (this == Blocks.DIRT || this == Blocks.GRASS_BLOCK || this == Blocks.DIRT_PATH) return Blocks.FARMLAND.defaultBlockState();
            if (this == Blocks.COARSE_DIRT || this == Blocks.ROOTED_DIRT) return Blocks.DIRT.defaultBlockState();
        }
        if (ability == ItemAbilities.SHOVEL_FLATTEN && open && context.getClickedFace() != Direction.DOWN
                && (this == Blocks.DIRT || this == Blocks.GRASS_BLOCK || this == Blocks.COARSE_DIRT || this == Blocks.PODZOL
                || this == Blocks.MYCELIUM || this == Blocks.ROOTED_DIRT)) {
            return Blocks.DIRT_PATH.defaultBlockState();
        }
        return null;
    }

    /** Whether the plant may stand on this block; DEFAULT leaves it to the plant's own rule. */
    public TriState canSustainPlant(BlockState state, BlockGetter level, BlockPos pos, Direction facing, BlockState plant) {
        return TriState.DEFAULT;
    }

    public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
        // NeoForge's default reads these from the fire block's table; here every block gives 0.
        return 0;
    }

    public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
        return 0;
    }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    public static boolean isFaceFull(VoxelShape shape, Direction face) {
        return shape.isFullFace(face);
    }

    /** Drops what the block gives (getDrops), after handlers of BlockDropsEvent had their say. */
    public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                     @Nullable Entity entity, ItemStack tool) {
        if (!(level instanceof ServerLevel server)) return;
        LootParams.Builder params = new LootParams.Builder(server)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .withParameter(LootContextParams.TOOL, tool)
                .withOptionalParameter(LootContextParams.THIS_ENTITY, entity)
                .withOptionalParameter(LootContextParams.BLOCK_ENTITY, blockEntity);
        List<ItemEntity> items = new ArrayList<>();
        for (ItemStack stack : state.getDrops(params)) {
            if (!stack.isEmpty()) items.add(itemAt(level, pos, stack));
        }
        BlockDropsEvent event = NeoForge.EVENT_BUS.post(new BlockDropsEvent(server, pos, state, blockEntity, items, tool));
        // NeoForge then also calls spawnAfterBreak and drops experience; this stub does neither.
        if (event.isCanceled()) return;
        for (ItemEntity item : event.getDrops()) level.addFreshEntity(item);
    }

    private static ItemEntity itemAt(Level level, BlockPos pos, ItemStack stack) {
        double x = pos.getX() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5;
        double y = pos.getY() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5;
        double z = pos.getZ() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        item.setDefaultPickUpDelay();
        return item;
    }

    /** Lifts the entities standing in the space by how much taller the new state's collision top is. */
    public static BlockState pushEntitiesUp(BlockState from, BlockState to, LevelAccessor level, BlockPos pos) {
        // Vanilla lifts each entity just enough to rest on the new shape; here every entity in the
        // block's cell and the cell above rises by the same difference of tops.
        double lift = top(to.getCollisionShape(level, pos)) - top(from.getCollisionShape(level, pos));
        if (lift > 0) {
            for (Entity e : level.getEntities(null, new AABB(pos).expandTowards(0, 1, 0))) {
                e.setPos(e.getX(), e.getY() + lift, e.getZ());
            }
        }
        return to;
    }

    private static double top(VoxelShape shape) {
        return shape.isEmpty() ? 0 : shape.max(Direction.Axis.Y);
    }

    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Vanilla also drops nothing when the doTileDrops game rule is off; this stub has no such
        // check.
        if (!level.isClientSide && !stack.isEmpty()) level.addFreshEntity(itemAt(level, pos, stack));
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (id == null ? "unregistered" : id) + "}";
    }
}
