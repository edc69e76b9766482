// Stand-in for Minecraft's BlockState (the host is not available here).
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** One combination of property values of a block; there is one object per combination. */
public class BlockState {
    private final StateDefinition<Block, BlockState> definition;
    private final Object[] values;
    private Boolean blocksMotion;

    public BlockState(StateDefinition<Block, BlockState> definition, Object[] values) {
        this.definition = definition;
        this.values = values;
    }

    public Block getBlock() {
        return definition.getOwner();
    }

    private BlockBehaviour.Properties props() {
        return getBlock().properties();
    }

    public boolean is(Block block) {
        return getBlock() == block;
    }

    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.wrapAsHolder(getBlock()).is(tag);
    }

    public boolean hasProperty(Property<?> property) {
        return definition.indexOf(property) >= 0;
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        int i = definition.indexOf(property);
        if (i < 0) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        return property.getValueClass().cast(values[i]);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        int i = definition.indexOf(property);
        if (i < 0) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + this);
        }
        if (values[i].equals(value)) return this;
        Object[] v = values.clone();
        v[i] = value;
        return definition.state(v);
    }

    public Collection<Property<?>> getProperties() {
        return definition.getProperties();
    }

    public boolean isAir() {
        return props().isAir;
    }

    public FluidState getFluidState() {
        return getBlock().getFluidState(this);
    }

    public boolean liquid() {
        return props().liquid;
    }

    public boolean canOcclude() {
        return props().canOcclude;
    }

    /** Whether it stops movement: not a liquid, and it has a collision box (a single snow layer has none). */
    public boolean blocksMotion() {
        if (blocksMotion == null) {
            // Minecraft answers false for cobweb and bamboo sapling whatever their shape, and
            // otherwise follows isSolid. This stub makes no such exception and tests the collision
            // shape at the origin of an empty getter. It caches the answer per state, so a block
            // whose collision shape depends on the world gets the first answer for good.
            blocksMotion = props().hasCollision && !liquid()
                    && !getCollisionShape(EmptyBlockGetter.INSTANCE, BlockPos.ZERO).isEmpty();
        }
        return blocksMotion;
    }

    public boolean isSolid() {
        return props().forceSolidOn || blocksMotion();
    }

    public boolean canBeReplaced() {
        return props().replaceable;
    }

    public boolean canBeReplaced(BlockPlaceContext context) {
        return getBlock().canBeReplaced(this, context);
    }

    public int getLightEmission() {
        return props().lightEmission.applyAsInt(this);
    }

    public boolean requiresCorrectToolForDrops() {
        return props().requiresCorrectToolForDrops;
    }

    public boolean hasBlockEntity() {
        return getBlock() instanceof EntityBlock;
    }

    public boolean isRandomlyTicking() {
        return getBlock().isRandomlyTicking(this);
    }

    public boolean isSuffocating(BlockGetter level, BlockPos pos) {
        return props().isSuffocating.test(this, level, pos);
    }

    public boolean isValidSpawn(BlockGetter level, BlockPos pos, net.minecraft.world.entity.EntityType<?> type) {
        return props().isValidSpawn.test(this, level, pos, type);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return getShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return getBlock().getShape(this, level, pos, context);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return getBlock().getCollisionShape(this, level, pos, context);
    }

    public VoxelShape getBlockSupportShape(BlockGetter level, BlockPos pos) {
        return getBlock().getBlockSupportShape(this, level, pos);
    }

    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos).isFullBlock();
    }

    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        return getBlockSupportShape(level, pos).isFullFace(face);
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return getBlock().canSurvive(this, level, pos);
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        getBlock().randomTick(this, level, pos, random);
    }

    public void tick(ServerLevel level, BlockPos pos, RandomSource random) {
        getBlock().tick(this, level, pos, random);
    }

    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        getBlock().onPlace(this, level, pos, oldState, movedByPiston);
    }

    public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        getBlock().onRemove(this, level, pos, newState, movedByPiston);
    }

    public BlockState updateShape(Direction direction, BlockState neighborState, LevelAccessor level,
                                  BlockPos pos, BlockPos neighborPos) {
        return getBlock().updateShape(this, direction, neighborState, level, pos, neighborPos);
    }

    public void handleNeighborChanged(Level level, BlockPos pos, Block block, BlockPos fromPos, boolean moving) {
        getBlock().neighborChanged(this, level, pos, block, fromPos, moving);
    }

    public void entityInside(Level level, BlockPos pos, Entity entity) {
        getBlock().entityInside(this, level, pos, entity);
    }

    public List<ItemStack> getDrops(LootParams.Builder params) {
        return getBlock().getDrops(this, params);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return getBlock().useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return getBlock().useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public void animateTick(Level level, BlockPos pos, RandomSource random) {
        getBlock().animateTick(this, level, pos, random);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getBlock().toString());
        if (values.length > 0) {
            sb.append('[');
            int i = 0;
            for (Property<?> p : definition.getProperties()) {
                if (i > 0) sb.append(',');
                sb.append(p.getName()).append('=').append(values[i++]);
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
