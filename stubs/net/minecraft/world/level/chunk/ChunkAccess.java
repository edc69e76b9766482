// Stand-in for Minecraft's ChunkAccess (the host is not available here).
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** A 16-wide column of sections, its block entities (live or as pending data), biomes and heightmaps. */
public abstract class ChunkAccess implements BlockGetter {
    protected final ChunkPos chunkPos;
    protected final LevelHeightAccessor heightAccessor;
    protected final LevelChunkSection[] sections;
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final Map<BlockPos, CompoundTag> pendingBlockEntities = new HashMap<>();
    private final Map<Heightmap.Types, int[]> heightmaps = new EnumMap<>(Heightmap.Types.class);
    /** Biome per 4x4x4 cell: index (qy - min) * 16 + (qz & 3) * 4 + (qx & 3). */
    protected Holder<Biome>[] biomes;

    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor heightAccessor, LevelChunkSection[] sections) {
        this.chunkPos = pos;
        this.heightAccessor = heightAccessor;
        if (sections == null) {
            sections = new LevelChunkSection[heightAccessor.getSectionsCount()];
            for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
        }
        this.sections = sections;
    }

    public ChunkPos getPos() {
        return chunkPos;
    }

    @Override
    public int getHeight() {
        return heightAccessor.getHeight();
    }

    @Override
    public int getMinBuildHeight() {
        return heightAccessor.getMinBuildHeight();
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    public LevelChunkSection getSection(int index) {
        return sections[index];
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.VOID_AIR.defaultBlockState();
        return sections[getSectionIndex(pos.getY())].getBlockState(pos.getX(), pos.getY(), pos.getZ());
    }

    /** Sets the state; returns the old one, or null when nothing changed. */
    public abstract BlockState setBlockState(BlockPos pos, BlockState state, boolean moved);

    /** Stores the state in its section and keeps the heightmaps right; old state or null if unchanged. */
    protected BlockState setStateRaw(BlockPos pos, BlockState state) {
        if (isOutsideBuildHeight(pos)) return null;
        int y = pos.getY();
        BlockState old = sections[getSectionIndex(y)].setBlockState(pos.getX(), y, pos.getZ(), state);
        if (old == state) return null;
        int col = (pos.getZ() & 15) << 4 | (pos.getX() & 15);
        for (Map.Entry<Heightmap.Types, int[]> e : heightmaps.entrySet()) {
            int top = e.getValue()[col];
            if (top == Integer.MIN_VALUE) continue;
            if (e.getKey().isOpaque(state)) {
                if (y > top) e.getValue()[col] = y;
            } else if (y == top) {
                e.getValue()[col] = Integer.MIN_VALUE;
            }
        }
        return old;
    }

    /** The y of the highest block of the kind in the column (local x, z), or one below the floor. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        int[] map = heightmaps.computeIfAbsent(type, t -> {
            int[] a = new int[256];
            Arrays.fill(a, Integer.MIN_VALUE);
            return a;
        });
        int col = (z & 15) << 4 | (x & 15);
        if (map[col] == Integer.MIN_VALUE) {
            int y = getMaxBuildHeight() - 1;
            BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(chunkPos.getMinBlockX() + (x & 15), y, chunkPos.getMinBlockZ() + (z & 15));
            for (; y >= getMinBuildHeight(); y--) {
                LevelChunkSection s = sections[getSectionIndex(y)];
                if (s.hasOnlyAir()) {
                    y = ((y >> 4) << 4);
                    continue;
                }
                if (type.isOpaque(s.getBlockState(p.getX(), y, p.getZ()))) break;
            }
            map[col] = y;
        }
        return map[col];
    }

    public Set<BlockPos> getBlockEntitiesPos() {
        Set<BlockPos> out = new LinkedHashSet<>(pendingBlockEntities.keySet());
        out.addAll(blockEntities.keySet());
        return out;
    }

    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos().immutable();
        pendingBlockEntities.remove(pos);
        blockEntities.put(pos, be);
    }

    /** Block entity data kept for a block that has no live block entity yet. */
    public void setBlockEntityNbt(CompoundTag tag) {
        pendingBlockEntities.put(new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z")), tag);
    }

    /** The pending data, or for a live block entity a tag naming its type and position. */
    public CompoundTag getBlockEntityNbt(BlockPos pos) {
        CompoundTag tag = pendingBlockEntities.get(pos);
        if (tag != null) return tag;
        BlockEntity be = blockEntities.get(pos);
        if (be == null) return null;
        tag = new CompoundTag();
        tag.putString("id", String.valueOf(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(be.getType())));
        tag.putInt("x", pos.getX());
        tag.putInt("y", pos.getY());
        tag.putInt("z", pos.getZ());
        return tag;
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        pendingBlockEntities.remove(pos);
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /** Biome at quart coordinates (block >> 2); the nearest cell for a y outside the chunk. */
    public Holder<Biome> getNoiseBiome(int qx, int qy, int qz) {
        int minQ = getMinBuildHeight() >> 2, rows = getHeight() >> 2;
        int ry = Math.max(0, Math.min(rows - 1, qy - minQ));
        return biomes[ry * 16 + (qz & 3) * 4 + (qx & 3)];
    }

    /** Fills every 4x4x4 cell from the resolver, given quart coordinates. */
    @SuppressWarnings("unchecked")
    public void fillBiomesFromNoise(Function<int[], Holder<Biome>> resolver) {
        int minQ = getMinBuildHeight() >> 2, rows = getHeight() >> 2;
        biomes = new Holder[rows * 16];
        int qx0 = chunkPos.x << 2, qz0 = chunkPos.z << 2;
        for (int ry = 0; ry < rows; ry++)
            for (int i = 0; i < 16; i++) biomes[ry * 16 + i] = resolver.apply(new int[]{qx0 + (i & 3), minQ + ry, qz0 + (i >> 2)});
    }
}
