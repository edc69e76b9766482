// Stand-in for Minecraft's Level (the host is not available here).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.ticks.LevelTickAccess;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import org.jetbrains.annotations.Nullable;

/**
 * A world: blocks in chunks (see {@link LevelChunk}), entities, scheduled block and fluid ticks,
 * time and weather. Setting a block runs the remove/place hooks, then neighbour and shape updates.
 * Explosions and sounds played from entities post their NeoForge events.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");

    public final RandomSource random = RandomSource.create();
    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final GameRules gameRules = new GameRules();
    protected final List<Entity> entities = new ArrayList<>();
    protected final Ticks<Block> blockTicks = new Ticks<>();
    protected final Ticks<Fluid> fluidTicks = new Ticks<>();
    protected long gameTime;
    protected long dayTime;
    protected boolean raining;
    protected boolean thundering;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean isClientSide) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    @Override
    public abstract LevelChunk getChunk(int chunkX, int chunkZ);

    /** The loaded chunks of this level; a server level gives its chunk cache. */
    public ChunkSource getChunkSource() {
        return new ChunkSource() {
            @Override
            public LevelChunk getChunkNow(int chunkX, int chunkZ) {
                return hasChunk(chunkX, chunkZ) ? getChunk(chunkX, chunkZ) : null;
            }
        };
    }

    /** The server's recipes; a level without a server (a client's) knows none. */
    public RecipeManager getRecipeManager() {
        return getServer() != null ? getServer().getRecipeManager() : new RecipeManager();
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    @Override
    public int getHeight() {
        return dimensionType.height();
    }

    @Override
    public int getMinBuildHeight() {
        return dimensionType.minY();
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    @Override
    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    @Override
    public RandomSource getRandom() {
        return random;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return raining && thundering;
    }

    /** Rain falls on the block: raining, open to the sky, and the biome is warm enough to rain there. */
    public boolean isRainingAt(BlockPos pos) {
        if (!isRaining() || !canSeeSky(pos)) return false;
        return getBiome(pos).value().getPrecipitationAt(pos) == Biome.Precipitation.RAIN;
    }

    public DamageSources damageSources() {
        return new DamageSources(registryAccess);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return isOutsideBuildHeight(pos) ? null : getChunkAt(pos).getBlockEntity(pos);
    }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        getChunkAt(be.getBlockPos()).setBlockEntity(be);
    }

    /** Block entity data changed; nothing is saved to disk here, so there is nothing to mark. */
    public void blockEntityChanged(BlockPos pos) {
    }

    /** Tells clients a block changed; clients are handed their data in-process, so nothing is sent. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void removeBlockEntity(BlockPos pos) {
        getChunkAt(pos).removeBlockEntity(pos);
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getChunkAt(pos).setBlockState(pos, state, (flags & 64) != 0);
        if (old == null) return false;
        if ((flags & 1) != 0 && !isClientSide) {
            BlockEvent.NeighborNotifyEvent ev = new BlockEvent.NeighborNotifyEvent(this, pos, state);
            if (!NeoForge.EVENT_BUS.post(ev).isCanceled()) updateNeighborsAt(pos, state.getBlock());
        }
        if ((flags & 16) == 0 && recursionLeft > 0) {
            for (Direction d : Direction.values()) {
                BlockPos np = pos.relative(d);
                if (!hasChunkAt(np)) continue;
                BlockState ns = getBlockState(np);
                BlockState updated = ns.updateShape(d.getOpposite(), state, this, np, pos);
                if (updated == ns) continue;
                if (updated.isAir() && !ns.isAir()) destroyBlock(np, (flags & 32) == 0, null);
                else setBlock(np, updated, flags & ~33, recursionLeft - 1);
            }
        }
        return true;
    }

    /** Tells the six neighbours that the block at pos changed. */
    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction d : Direction.values()) neighborChanged(pos.relative(d), block, pos);
    }

    public void neighborChanged(BlockPos pos, Block from, BlockPos fromPos) {
        if (!isOutsideBuildHeight(pos) && hasChunkAt(pos)) getBlockState(pos).handleNeighborChanged(this, pos, from, fromPos, false);
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        FluidState fluid = getFluidState(pos);
        levelEvent(2001, pos, Block.getId(state));
        if (drop) Block.dropResources(state, this, pos, getBlockEntity(pos), breaker, ItemStack.EMPTY);
        return setBlock(pos, fluid.createLegacyBlock(), 3);
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        blockTicks.schedule(pos, block, gameTime + delay);
    }

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
        fluidTicks.schedule(pos, fluid, gameTime + delay);
    }

    @Override
    public LevelTickAccess<Block> getBlockTicks() {
        return blockTicks;
    }

    /** A sound played from the entity: PlayLevelSoundEvent.AtEntity is posted (nothing is heard here). */
    public void playSound(@Nullable Player except, Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
        NeoForge.EVENT_BUS.post(new PlayLevelSoundEvent.AtEntity(entity, source, volume));
    }

    /** What an explosion may break: NONE breaks no blocks. */
    public enum ExplosionInteraction { NONE, BLOCK }

    /**
     * ExplosionEvent.Start (cancelled: nothing happens), then Detonate, then the blocks whose centres lie within
     * the radius are broken without drops (blocks holding fluid withstand it). Entities are neither hurt nor
     * pushed here.
     */
    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, new Vec3(x, y, z), radius);
        if (NeoForge.EVENT_BUS.post(new ExplosionEvent.Start(this, explosion)).isCanceled()) return explosion;
        List<BlockPos> blocks = new ArrayList<>();
        int r = (int) Math.ceil(radius);
        if (interaction != ExplosionInteraction.NONE) {
            for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(x - r, y - r, z - r), BlockPos.containing(x + r, y + r, z + r))) {
                BlockState s = getBlockState(p);
                if (!s.isAir() && s.getFluidState().isEmpty() && Vec3.atCenterOf(p).distanceToSqr(x, y, z) <= radius * radius) blocks.add(p.immutable());
            }
        }
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion));
        for (BlockPos p : blocks) setBlock(p, Blocks.AIR.defaultBlockState(), 3);
        return explosion;
    }

    /** Adds the entity unless a listener cancels its joining. */
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    /** All entities of the level, players included. */
    public List<Entity> getEntities() {
        return entities;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public List<Entity> getEntities(Entity except, AABB box) {
        return getEntitiesOfClass(Entity.class, box, e -> e != except);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    /** Scheduled ticks of one kind (blocks or fluids), run in time order, at most one per position and type. */
    protected static final class Ticks<T> implements LevelTickAccess<T> {
        public record Tick<T>(BlockPos pos, T type, long at, long order) {}

        private final PriorityQueue<Tick<T>> queue = new PriorityQueue<>((a, b) -> a.at != b.at ? Long.compare(a.at, b.at) : Long.compare(a.order, b.order));
        private final Set<List<Object>> pending = new HashSet<>();
        private long order;

        void schedule(BlockPos pos, T type, long at) {
            if (pending.add(List.of(pos.immutable(), type))) queue.add(new Tick<>(pos.immutable(), type, at, order++));
        }

        @Override
        public boolean hasScheduledTick(BlockPos pos, T type) {
            return pending.contains(List.of(pos.immutable(), type));
        }

        /** Puts back a due tick that could not run yet. */
        public void requeue(Tick<T> t) {
            if (pending.add(List.of(t.pos, t.type))) queue.add(t);
        }

        /** Removes and returns the ticks due at the given time. */
        public List<Tick<T>> due(long time) {
            List<Tick<T>> out = new ArrayList<>();
            while (!queue.isEmpty() && queue.peek().at <= time) {
                Tick<T> t = queue.poll();
                pending.remove(List.of(t.pos, t.type));
                out.add(t);
            }
            return out;
        }
    }
}
