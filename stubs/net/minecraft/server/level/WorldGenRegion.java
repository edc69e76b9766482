// Stand-in for Minecraft's WorldGenRegion (the host is not available here).
package net.minecraft.server.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.ticks.LevelTickAccess;

/**
 * The view of a level given to generation steps: blocks are read and written straight in the
 * chunks (neighbours are generated up to their carvers if needed), without block hooks or updates.
 */
public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    private final ChunkAccess center;

    public WorldGenRegion(ServerLevel level, ChunkAccess center) {
        this.level = level;
        this.center = center;
    }

    @Override
    public ChunkAccess getChunk(int chunkX, int chunkZ) {
        // Any other chunk is generated on demand here, where the game's region throws for a chunk
        // outside its area.
        if (chunkX == center.getPos().x && chunkZ == center.getPos().z) return center;
        return level.getChunkSource().generate(chunkX, chunkZ, 1);
    }

    /**
     * Always true here, while the game's region answers true only for chunks inside the area it
     * was built for.
     */
    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        return true;
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return !isOutsideBuildHeight(pos) && getChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockState(pos, state, false) != null;
    }

    /**
     * drop and breaker are ignored here, so nothing falls, while the game's region drops the
     * block's items when drop is true.
     */
    @Override
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), 3);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        ChunkAccess chunk = getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        BlockEntity be = chunk.getBlockEntity(pos);
        BlockState state = chunk.getBlockState(pos);
        // A block placed during generation gets its block entity (from any data kept for it) when first asked for.
        if (be == null && state.hasBlockEntity() && state.getBlock() instanceof EntityBlock block) {
            be = block.newBlockEntity(pos.immutable(), state);
            if (be != null) {
                CompoundTag tag = chunk.getBlockEntityNbt(pos);
                if (tag != null) be.loadWithComponents(tag, registryAccess());
                chunk.setBlockEntity(be);
            }
        }
        return be;
    }

    @Override
    public ServerLevel getLevel() {
        return level;
    }

    @Override
    public long getSeed() {
        return level.getSeed();
    }

    @Override
    public int getHeight() {
        return level.getHeight();
    }

    @Override
    public int getMinBuildHeight() {
        return level.getMinBuildHeight();
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    @Override
    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        level.scheduleTick(pos, block, delay);
    }

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
        level.scheduleTick(pos, fluid, delay);
    }

    @Override
    public LevelTickAccess<Block> getBlockTicks() {
        return level.getBlockTicks();
    }

    @Override
    public RandomSource getRandom() {
        return level.getRandom();
    }

    @Override
    public MinecraftServer getServer() {
        return level.getServer();
    }

    @Override
    public long getGameTime() {
        return level.getGameTime();
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return level.getEntitiesOfClass(type, box);
    }

    @Override
    public List<? extends Player> players() {
        return level.players();
    }

    @Override
    public List<Entity> getEntities(Entity except, AABB box) {
        return level.getEntities(except, box);
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        return level.addFreshEntity(entity);
    }
}
