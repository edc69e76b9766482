/*
 * convert visits each chunk section that may hold a mapped vanilla block and looks up the
 * replacement for every such block. The rock id comes from family, cached per call by volume, and
 * the suffix comes from the mapping table. resolve then finds the registered rockid_suffix block,
 * caching hits and misses across calls. The old block's properties are carried onto the new state,
 * and the block is left as is when no rock or no variant exists.
 */
package dev.jaltavik.newerageolosys;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * Replaces vanilla cobblestone and stone brick blocks in a chunk with this mod's variants of the
 * local rock.
 *
 * Each 64x32x64 block volume picks one rock by asking the terrain's own rock selection at its
 * centre.
 */
public final class StructureStone {
    private StructureStone() {
    }

    private static final String MOD_ID = "newerageolosys";

    /** Vanilla block to the suffix of the variant it converts to. Mossy blocks share the plain suffix. */
    private static volatile Map<Block, String> mapping;

    /**
     * Concurrent first calls may each build a map; all builds hold the same entries, and the
     * published map is only read afterwards.
     */
    private static Map<Block, String> mapping() {
        Map<Block, String> m = mapping;
        if (m != null) return m;
        m = new HashMap<>();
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
        m.put(Blocks.MOSSY_STONE_BRICK_WALL, "stone_brick_wall");
        mapping = m;
        return m;
    }

    // registry lookups by block id, misses included
    private static final Map<String, Optional<Block>> RESOLVED = new ConcurrentHashMap<>();

    /** The registered variant, or null when no such block is registered. */
    private static Block resolve(String rockId, String suffix) {
        // The key joins rock id and suffix, so rock "rockid" with suffix "stone_bricks" looks up
        // newerageolosys:rockid_stone_bricks; an empty Optional is cached too, so a missing
        // variant is looked up only once.
        return RESOLVED.computeIfAbsent(rockId + "_" + suffix,
                        name -> BuiltInRegistries.BLOCK.getOptional(
                                ResourceLocation.fromNamespaceAndPath(MOD_ID, name)))
                .orElse(null);
    }

    public static void convert(ChunkAccess chunk, Function<BlockPos, Holder<Biome>> biomes,
                               long seed) {
        Map<Block, String> map = mapping();
        Geo.N n = Geo.noise(seed);
        // Per-call cache from packed volume key to rock id, so blocks in the same volume share one
        // rock lookup.
        Map<Long, String> families = new HashMap<>();
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        for (int si = 0; si < chunk.getSectionsCount(); si++) {
            LevelChunkSection sec = chunk.getSection(si);
            // Skips sections that are all air or whose palette rules out every mapped block,
            // avoiding the 4096-block scan.
            if (sec.hasOnlyAir()
                    || !sec.maybeHas(s -> map.containsKey(s.getBlock()))) continue;
            // Section Y index times 16 gives the section's lowest block Y, e.g. section -4 starts
            // at Y -64.
            int baseY = chunk.getSectionYFromSectionIndex(si) << 4;
            for (int ly = 0; ly < 16; ly++) {
                for (int lz = 0; lz < 16; lz++) {
                    for (int lx = 0; lx < 16; lx++) {
                        BlockState old = sec.getBlockState(lx, ly, lz);
                        String suffix = map.get(old.getBlock());
                        if (suffix == null) continue;
                        String id = family(families, n, biomes,
                                minX + lx, baseY + ly, minZ + lz);
                        if (id == null) continue; // no rock found for this volume
                        Block target = resolve(id, suffix);
                        if (target == null) continue; // no such variant registered
                        BlockState next = target.defaultBlockState();
                        // Only properties the target also declares are copied, such as stair
                        // facing or slab type; others keep the target's defaults.
                        for (Property<?> p : old.getProperties()) {
                            next = copy(old, next, p);
                        }
                        sec.setBlockState(lx, ly, lz, next, false);
                    }
                }
            }
        }
    }

    /**
     * Generic so the property's value type T matches between getValue and setValue.
     */
    private static <T extends Comparable<T>> BlockState copy(BlockState from, BlockState to,
                                                             Property<T> p) {
        return to.hasProperty(p) ? to.setValue(p, from.getValue(p)) : to;
    }

    private static String family(Map<Long, String> cache, Geo.N n,
                                 Function<BlockPos, Holder<Biome>> biomes,
                                 int x, int y, int z) {
        // each 64x32x64 volume shares one rock, cached by volume; "" marks no rock
        int cx = Math.floorDiv(x, 64);
        int cz = Math.floorDiv(z, 64);
        int cy = Math.floorDiv(y, 32);
        // Packs the low 24 bits of cx at bit 40, the low 24 bits of cz at bit 16, and (cy + 64) in
        // the low 16 bits; negative cx and cz wrap into their 24-bit field, e.g. y = -64 gives cy
        // = -2, stored as 62.
        long key = ((long) (cx & 0xffffff) << 40) | ((long) (cz & 0xffffff) << 16)
                | (cy + 64 & 0xffff);
        String id = cache.get(key);
        if (id == null) {
            // Samples at the volume centre: cx = -1 gives wx = -32, and cy = -2 gives wy = -48.
            int wx = cx * 64 + 32;
            int wz = cz * 64 + 32;
            int wy = cy * 32 + 16;
            // Shifting by 4 turns the block coordinate into a chunk coordinate, e.g. -32 >> 4 =
            // -2.
            Geo.Climate c = new Geo.Climate(biomes, wx >> 4, wz >> 4);
            Block rock = Geo.rockAt(n, c, wx, wy, wz);
            String found = rock == null ? null : ModBlocks.rockIdAnyVariant(rock);
            // Storing "" caches a miss as well, so a volume without rock is not sampled again.
            id = found == null ? "" : found;
            cache.put(key, id);
        }
        return id.isEmpty() ? null : id;
    }
}
