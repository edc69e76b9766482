package dev.jaltavik.newerageolosys.generator;

import dev.jaltavik.newerageolosys.registry.ModBlocks;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * Reskins vanilla stone, cobblestone, stone-brick, deepslate and tuff blocks (and their stairs,
 * slabs and walls) into the matching variant of the rock that {@link Geo#rockAt} picks for the
 * surrounding cell, so structures carry the geology of the ground under them.
 */
public final class StructureStone {

    private StructureStone() {}

    /** Suffix meaning "the rock block itself". */
    private static final String ROCK = "@rock";
    /** Suffix meaning "the infested variant of the rock". */
    private static final String INFESTED = "@infested";

    /** Vanilla block to suffix: {@code "@rock"} = the rock itself; {@code "@infested"} = the
     *  infested rock; {@code "@infested_<x>"} = the infested {@code <x>} variant; any other value
     *  is appended to the rock id ({@code <rock>_<suffix>}). */
    private static volatile Map<Block, String> mapping;

    /**
     * The map is filled in a local and only then written to the volatile field, so a reader never
     * sees a half-built map. Two first calls at once may each build one; both hold the same
     * entries, so either may win.
     */
    private static Map<Block, String> mapping() {
        Map<Block, String> m = mapping;
        if (m == null) {
            m = new HashMap<>();
            // cobblestone / stone bricks, including the mossy and cracked variants
            m.put(Blocks.COBBLESTONE, "cobblestone");
            m.put(Blocks.MOSSY_COBBLESTONE, "cobblestone");
            m.put(Blocks.COBBLESTONE_STAIRS, "cobblestone_stairs");
            m.put(Blocks.MOSSY_COBBLESTONE_STAIRS, "cobblestone_stairs");
            m.put(Blocks.COBBLESTONE_SLAB, "cobblestone_slab");
            m.put(Blocks.MOSSY_COBBLESTONE_SLAB, "cobblestone_slab");
            m.put(Blocks.COBBLESTONE_WALL, "cobblestone_wall");
            m.put(Blocks.MOSSY_COBBLESTONE_WALL, "cobblestone_wall");
            m.put(Blocks.STONE_BRICKS, "stone_bricks");
            m.put(Blocks.MOSSY_STONE_BRICKS, "stone_bricks");
            m.put(Blocks.CRACKED_STONE_BRICKS, "cracked_stone_bricks");
            m.put(Blocks.CHISELED_STONE_BRICKS, "chiseled");
            m.put(Blocks.STONE_BRICK_STAIRS, "stone_brick_stairs");
            m.put(Blocks.MOSSY_STONE_BRICK_STAIRS, "stone_brick_stairs");
            m.put(Blocks.STONE_BRICK_SLAB, "stone_brick_slab");
            m.put(Blocks.MOSSY_STONE_BRICK_SLAB, "stone_brick_slab");
            m.put(Blocks.STONE_BRICK_WALL, "stone_brick_wall");

            m.put(Blocks.COBBLED_DEEPSLATE, "cobblestone");
            m.put(Blocks.COBBLED_DEEPSLATE_STAIRS, "cobblestone_stairs");
            m.put(Blocks.COBBLED_DEEPSLATE_SLAB, "cobblestone_slab");
            m.put(Blocks.COBBLED_DEEPSLATE_WALL, "cobblestone_wall");

            // plain natural stone becomes the rock itself
            m.put(Blocks.STONE, ROCK);
            m.put(Blocks.GRANITE, ROCK);
            m.put(Blocks.DIORITE, ROCK);
            m.put(Blocks.ANDESITE, ROCK);
            m.put(Blocks.TUFF, ROCK);
            m.put(Blocks.DEEPSLATE, ROCK);

            m.put(Blocks.INFESTED_STONE, INFESTED);
            m.put(Blocks.INFESTED_DEEPSLATE, INFESTED);
            m.put(Blocks.INFESTED_COBBLESTONE, "@infested_cobblestone");
            m.put(Blocks.INFESTED_STONE_BRICKS, "@infested_stone_bricks");
            m.put(Blocks.MOSSY_STONE_BRICK_WALL, "stone_brick_wall");
            // polished / smooth natural stone
            for (Block b : new Block[]{Blocks.POLISHED_ANDESITE, Blocks.POLISHED_GRANITE,
                    Blocks.POLISHED_DIORITE, Blocks.POLISHED_DEEPSLATE, Blocks.POLISHED_TUFF}) {
                m.put(b, "polished");
            }
            for (Block b : new Block[]{Blocks.POLISHED_ANDESITE_STAIRS, Blocks.POLISHED_GRANITE_STAIRS,
                    Blocks.POLISHED_DIORITE_STAIRS, Blocks.POLISHED_DEEPSLATE_STAIRS, Blocks.POLISHED_TUFF_STAIRS}) {
                m.put(b, "polished_stairs");
            }
            for (Block b : new Block[]{Blocks.POLISHED_ANDESITE_SLAB, Blocks.POLISHED_GRANITE_SLAB,
                    Blocks.POLISHED_DIORITE_SLAB, Blocks.POLISHED_DEEPSLATE_SLAB, Blocks.POLISHED_TUFF_SLAB}) {
                m.put(b, "polished_slab");
            }
            for (Block b : new Block[]{Blocks.POLISHED_DEEPSLATE_WALL, Blocks.POLISHED_TUFF_WALL}) {
                m.put(b, "polished_wall");
            }
            m.put(Blocks.SMOOTH_STONE, "smooth");
            // the remaining plain stone stairs, slabs and walls
            for (Block b : new Block[]{Blocks.STONE_STAIRS, Blocks.GRANITE_STAIRS, Blocks.DIORITE_STAIRS,
                    Blocks.ANDESITE_STAIRS, Blocks.TUFF_STAIRS}) {
                m.put(b, "stairs");
            }
            for (Block b : new Block[]{Blocks.STONE_SLAB, Blocks.SMOOTH_STONE_SLAB, Blocks.GRANITE_SLAB,
                    Blocks.DIORITE_SLAB, Blocks.ANDESITE_SLAB, Blocks.TUFF_SLAB}) {
                m.put(b, "slab");
            }
            for (Block b : new Block[]{Blocks.GRANITE_WALL, Blocks.DIORITE_WALL, Blocks.ANDESITE_WALL,
                    Blocks.TUFF_WALL}) {
                m.put(b, "wall");
            }
            for (Block b : new Block[]{Blocks.DEEPSLATE_BRICKS, Blocks.DEEPSLATE_TILES, Blocks.TUFF_BRICKS}) {
                m.put(b, "stone_bricks");
            }
            for (Block b : new Block[]{Blocks.CRACKED_DEEPSLATE_BRICKS, Blocks.CRACKED_DEEPSLATE_TILES}) {
                m.put(b, "cracked_stone_bricks");
            }
            for (Block b : new Block[]{Blocks.CHISELED_DEEPSLATE, Blocks.CHISELED_TUFF, Blocks.CHISELED_TUFF_BRICKS}) {
                m.put(b, "chiseled");
            }
            for (Block b : new Block[]{Blocks.DEEPSLATE_BRICK_STAIRS, Blocks.DEEPSLATE_TILE_STAIRS, Blocks.TUFF_BRICK_STAIRS}) {
                m.put(b, "stone_brick_stairs");
            }
            for (Block b : new Block[]{Blocks.DEEPSLATE_BRICK_SLAB, Blocks.DEEPSLATE_TILE_SLAB, Blocks.TUFF_BRICK_SLAB}) {
                m.put(b, "stone_brick_slab");
            }
            for (Block b : new Block[]{Blocks.DEEPSLATE_BRICK_WALL, Blocks.DEEPSLATE_TILE_WALL, Blocks.TUFF_BRICK_WALL}) {
                m.put(b, "stone_brick_wall");
            }
            mapping = m;
        }
        return m;
    }

    /** Looks up the mod block for this rock and suffix; lookups are cached as {@code Optional}s,
     *  full block names under an "=" prefix so they cannot clash with rock + suffix keys. */
    private static Block resolve(String rockId, String suffix) {
        if (suffix.equals(ROCK)) return resolveName(rockId);
        if (suffix.equals(INFESTED)) return resolveName("infested_" + rockId);
        // "@infested_stone_bricks" becomes "infested_<rock>_stone_bricks": the rock id sits
        // between the prefix and the variant.
        if (suffix.startsWith("@infested_")) return resolveName("infested_" + rockId + "_" + suffix.substring("@infested_".length()));
        // Key is "<rock>_<suffix>", and the registry id looked up is the same string;
        // "cobblestone_stairs" becomes "<rock>_cobblestone_stairs". A missing block is cached as
        // an empty Optional, so it is looked up only once and resolves to null from then on.
        return RESOLVED.computeIfAbsent(rockId + "_" + suffix, name ->
                BuiltInRegistries.BLOCK.getOptional(ResourceLocation.fromNamespaceAndPath("newerageolosys", name)))
                .orElse(null);
    }

    private static Block resolveName(String name) {
        return RESOLVED.computeIfAbsent("=" + name, n -> BuiltInRegistries.BLOCK.getOptional(ResourceLocation.fromNamespaceAndPath("newerageolosys", name))).orElse(null);
    }

    /**
     * Shared by all threads and never cleared; it holds both hits and misses for the life of the
     * process.
     */
    private static final Map<String, Optional<Block>> RESOLVED = new ConcurrentHashMap<>();

    /**
     * Converts the 3x3 chunk neighbourhood centred on {@code center}, so structure parts that
     * reach into adjacent chunks are converted too. Neighbour chunks that cannot be fetched are
     * skipped.
     */
    public static void convertAround(WorldGenLevel level, ChunkAccess center,
                                      Function<BlockPos, Holder<Biome>> biomes, long seed) {
        int cx = center.getPos().x;
        int cz = center.getPos().z;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // The centre chunk is used as given; only the eight neighbours are fetched through
                // the level.
                ChunkAccess c = center;
                if (dx != 0 || dz != 0) {
                    try {
                        c = level.getChunk(cx + dx, cz + dz);
                    } catch (Throwable t) {
                        continue;
                    }
                }
                // Overlapping calls convert a chunk more than once. Converted blocks are in the
                // mod's namespace and are never mapping keys, so a repeat pass only touches blocks
                // that had no target.
                convert(c, biomes, seed);
            }
        }
    }

    /** Converts every mapped block of this chunk to the variant of the rock picked for its cell. */
    public static void convert(ChunkAccess chunk, Function<BlockPos, Holder<Biome>> biomes, long seed) {
        Map<Block, String> map = mapping();
        Geo.N noise = Geo.noise(seed);
        // Rock per cell for this call only; one 16x16 chunk column spans at most one cell
        // horizontally but several vertically.
        Map<Long, String> families = new java.util.HashMap<>();
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        for (int si = 0; si < chunk.getSectionsCount(); si++) {
            LevelChunkSection sec = chunk.getSection(si);
            // maybeHas checks the section palette: false proves no mapped block is present, while
            // true can still mean none remain.
            if (sec.hasOnlyAir() || !sec.maybeHas(s -> map.containsKey(s.getBlock()))) continue; // cheap gate
            // Section index to block y of the section bottom: section y -4 gives -64.
            int baseY = chunk.getSectionYFromSectionIndex(si) << 4;
            for (int ly = 0; ly < 16; ly++) {
                for (int lz = 0; lz < 16; lz++) {
                    for (int lx = 0; lx < 16; lx++) {
                        BlockState old = sec.getBlockState(lx, ly, lz);
                        String suffix = map.get(old.getBlock());
                        if (suffix == null) continue;
                        String id = family(families, noise, biomes, minX + lx, baseY + ly, minZ + lz);
                        // No rock, or no mod id for it, in this cell: the vanilla block stays.
                        if (id == null) continue;
                        Block target = resolve(id, suffix);
                        // This rock has no such variant (for example no wall): the vanilla block
                        // stays.
                        if (target == null) continue;
                        BlockState next = target.defaultBlockState();
                        // carry over every shared block state property (stairs facing/half, slab
                        // type/waterlogged, wall shape, ...) so builds keep their shape
                        for (Property<?> p : old.getProperties()) {
                            // Only properties the target also has are copied; the rest keep the
                            // target's defaults.
                            next = copy(old, next, p);
                        }
                        // write straight into the section, without locking
                        sec.setBlockState(lx, ly, lz, next, false);
                    }
                }
            }
        }
    }

    private static <T extends Comparable<T>> BlockState copy(BlockState from, BlockState to, Property<T> p) {
        // Generic so that the property's value type T ties getValue to setValue.
        return to.hasProperty(p) ? to.setValue(p, from.getValue(p)) : to;
    }

    private static String family(Map<Long, String> cache, Geo.N noise, Function<BlockPos, Holder<Biome>> biomes, int x, int y, int z) {
        // resolve the rock per coarse 64x32x64 cell, not per block, to bound the climate cost
        int cx = Math.floorDiv(x, 64), cz = Math.floorDiv(z, 64);
        int cy = Math.floorDiv(y, 32);
        // Packs cx into bits 40-63, cz into bits 16-39 and cy+64 into bits 0-15. The +64 keeps
        // cells down to y = -2048 non-negative; y = -64 gives cy = -2, stored as 62. Cell x/z
        // indices stay distinct only within 24 bits.
        long key = ((long) (cx & 0xFFFFFF) << 40) | ((long) (cz & 0xFFFFFF) << 16) | ((cy + 64) & 0xFFFF);
        String id = cache.get(key);
        if (id == null) {
            // sample at the centre of the cell
            int wx = cx * 64 + 32, wz = cz * 64 + 32, wy = cy * 32 + 16;
            // Climate is given chunk coordinates of the sample point (block >> 4).
            Geo.Climate climate = new Geo.Climate(biomes, wx >> 4, wz >> 4);
            Block rock = Geo.rockAt(noise, climate, wx, wy, wz);
            String found = rock == null ? null : ModBlocks.rockIdAnyVariant(rock);
            id = found == null ? "" : found; // "" caches misses too
            cache.put(key, id);
        }
        return id.isEmpty() ? null : id;
    }
}
