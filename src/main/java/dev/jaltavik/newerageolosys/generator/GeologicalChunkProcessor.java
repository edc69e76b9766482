/*
 * Adds the mod's geological features to overworld chunks by two routes. World-generation hooks
 * call carveInGeneration and then decorateInGeneration, which run the carving, rock, ore, cave,
 * surface and structure passes on the ChunkAccess in a fixed order. onChunkLoad is a fallback
 * that, until decorateInGeneration has run, schedules deferred passes for newly loaded chunks on
 * the server work queue. The static flags generationHooksActive and carverHookActive record which
 * hooks have fired, so the fallback and a second carve are skipped. The remaining helpers replace
 * vanilla host stone, clear deep lava, prune stale block entities, time phases, and place
 * formation and icicle chains.
 */
package dev.jaltavik.newerageolosys.generator;

import com.mojang.logging.LogUtils;

import dev.jaltavik.newerageolosys.NewerageolosysMod;
import dev.jaltavik.newerageolosys.block.GeoFormationBlock;
import dev.jaltavik.newerageolosys.block.IcicleBlock;
import dev.jaltavik.newerageolosys.caves.CaveBiomes;
import dev.jaltavik.newerageolosys.caves.CaveCarvers;
import dev.jaltavik.newerageolosys.caves.UndergroundWaterGen;
import dev.jaltavik.newerageolosys.generator.ore.OreIntercept;
import dev.jaltavik.newerageolosys.generator.ore.PlacerGen;
import dev.jaltavik.newerageolosys.ice.IcicleSystem;
import dev.jaltavik.newerageolosys.paleo.GeoDungeons;
import dev.jaltavik.newerageolosys.paleo.PaleoComplexGenerator;
import dev.jaltavik.newerageolosys.registry.ModBlocks;
import dev.jaltavik.newerageolosys.registry.ModOres;
import dev.jaltavik.newerageolosys.soil.SoilGen;
import dev.jaltavik.newerageolosys.thermal.HotSpringGen;
import dev.jaltavik.newerageolosys.volcano.VolcanoGen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * Static-only holder for the chunk passes; the private constructor prevents instances, and all
 * shared state lives in the static fields below.
 */
public final class GeologicalChunkProcessor {
    private GeologicalChunkProcessor() {
    }

    /**
     * Set to true by decorateInGeneration and read by onChunkLoad, which then stops queuing
     * fallback passes; no shown code resets it. Volatile because world generation and the server
     * thread both touch it.
     */
    public static volatile boolean generationHooksActive;
    /**
     * Set to true by carveInGeneration so that decorateInGeneration does not carve the same chunk
     * a second time. Only works if carveInGeneration runs before decorateInGeneration for the
     * chunk.
     */
    public static volatile boolean carverHookActive;
    public static final double VANILLA_STONE_REPLACEMENT = 1.0;

    // Packed chunk coordinates of chunks that still have deferred passes pending.
    private static final Set<Long> QUEUED = new HashSet<>();
    /**
     * Server tick of the next free scheduling slot. Like QUEUED it is only read and written while
     * holding the QUEUED lock.
     */
    private static long nextSlot;

    // Fallback for newly loaded overworld chunks when the generation hooks are not active.
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Once the generation hooks are decorating chunks, new chunks are already finished, so the
        // fallback must not decorate them again.
        if (generationHooksActive) return;
        if (!event.isNewChunk() || !(event.getChunk() instanceof LevelChunk chunk)) return;
        if (!(event.getLevel() instanceof ServerLevel level) || !level.dimension().equals(Level.OVERWORLD)) {
            return;
        }
        // Packs chunk X into the high 32 bits and Z into the low 32 bits; masking Z keeps a
        // negative Z from sign-extending over X. Example: x=1, z=-1 gives 0x00000001_FFFFFFFF.
        long key = ((long) chunk.getPos().x << 32) ^ (chunk.getPos().z & 0xFFFF_FFFFL);
        synchronized (QUEUED) {
            // A chunk that is already queued (for example, reloaded before its passes finish) is
            // not scheduled twice; the entry stays until a later pass removes it.
            if (!QUEUED.add(key)) return;
        }
        // Chunks are given slots two ticks apart so that many chunks loading at once
        // do not all run their passes on the same tick. Each chunk gets one primary
        // pass followed by two later passes.
        int cx = chunk.getPos().x;
        int cz = chunk.getPos().z;
        int now = level.getServer().getTickCount();
        int delay;
        synchronized (QUEUED) {
            // Example: at tick 100 with nextSlot 0 the first chunk gets slot 102 (delay 2) and
            // nextSlot becomes 104; a second chunk on the same tick gets slot 104 (delay 4). Slots
            // never fall behind now + 2.
            long slot = Math.max(now + 2L, nextSlot);
            nextSlot = slot + 2L;
            // The cast is safe in practice because slot exceeds now by at most the backlog of
            // queued slots.
            delay = (int) (slot - now);
        }
        // Cell coordinates and the key are copied into effectively final locals so the lambdas do
        // not hold the chunk object.
        NewerageolosysMod.queueServerWork(delay, () -> processFreshChunkPass(level, cx, cz, key, true));
        // The later passes run 13 and 43 ticks after the primary pass. Only they remove the key
        // from QUEUED, so the chunk stays marked as queued until then.
        NewerageolosysMod.queueServerWork(delay + 13, () -> processFreshChunkPass(level, cx, cz, key, false));
        NewerageolosysMod.queueServerWork(delay + 43, () -> processFreshChunkPass(level, cx, cz, key, false));
    }

    /** Runs one deferred pass for a chunk. Only the primary pass carves and decorates;
     *  the later passes release the chunk's queue entry. */
    private static void processFreshChunkPass(ServerLevel level, int chunkX, int chunkZ, long key, boolean primary) {
        try {
            // An unloaded chunk is skipped. The finally block still runs, so a later pass releases
            // the key even when the chunk is gone.
            if (!level.hasChunk(chunkX, chunkZ)) return; // chunk no longer loaded -> nothing to do
            // Uses the same seed formula and the same constant as decorateInGeneration for the
            // primary pass, so the fallback primary pass draws the same random sequence that
            // generation would for that chunk. The later passes use a different constant.
            RandomSource pr = RandomSource.create(level.getSeed()
                    ^ ((long) chunkX << 32) ^ chunkZ
                    ^ (primary ? 0x4E455741L : 0x5245504149L));
            if (primary) {
                CaveCarvers.carve(level, chunkX, chunkZ);
            }
            if (primary) {
                CaveBiomes.decorate(level, chunkX, chunkZ, pr);
                generateFormations(level, chunkX, chunkZ, Heightmap.Types.WORLD_SURFACE);
                generateIcicles(level, chunkX, chunkZ, pr, Heightmap.Types.WORLD_SURFACE);
            }
        } finally {
            // Releasing the key only on the non-primary passes keeps the chunk marked between its
            // primary and later passes, which blocks a duplicate schedule during that window.
            if (!primary) {
                synchronized (QUEUED) { QUEUED.remove(key); }
            }
        }
    }

    /**
     * Runs the same steps as a primary fallback pass, at once and with the caller's RandomSource,
     * on a loaded ServerLevel.
     */
    public static void processChunk(ServerLevel level, int chunkX, int chunkZ, RandomSource random) {
        CaveCarvers.carve(level, chunkX, chunkZ);
        CaveBiomes.decorate(level, chunkX, chunkZ, random);
        generateFormations(level, chunkX, chunkZ, Heightmap.Types.WORLD_SURFACE);
        generateIcicles(level, chunkX, chunkZ, random, Heightmap.Types.WORLD_SURFACE);
    }

    /** Carves the chunk's caves during world generation. */
    public static void carveInGeneration(WorldGenLevel level, ChunkAccess chunk) {
        carverHookActive = true;
        // Carves against the generation-time heightmap, since the final WORLD_SURFACE map is not
        // yet built during world generation.
        CaveCarvers.carve(chunk, level.getSeed(), Heightmap.Types.WORLD_SURFACE_WG);
    }

    /**
     * Runs all of the mod's decoration passes on a chunk during world generation,
     * timing each pass with {@link #slow}.
     */
    public static void decorateInGeneration(WorldGenLevel level, ChunkAccess chunk,
            Function<BlockPos, Holder<Biome>> biomeAt, PaleoComplexGenerator.Terrain terrain) {
        // Setting this first turns off the onChunkLoad fallback for every chunk loaded afterwards.
        generationHooksActive = true;
        long seed = level.getSeed();
        int chunkX = chunk.getPos().x;
        int chunkZ = chunk.getPos().z;
        Heightmap.Types hm = Heightmap.Types.WORLD_SURFACE_WG;
        // Carve here when the carver hook has not done it.
        if (!carverHookActive) CaveCarvers.carve(chunk, seed, hm);
        // Same seed formula and constant as the fallback primary pass. The one RandomSource is
        // shared by CaveBiomes, ContactMetamorphism, generateIcicles and SurfaceStoneManager, so
        // changing the order of those calls changes what each pass draws.
        RandomSource pr = RandomSource.create(seed ^ ((long) chunkX << 32) ^ chunkZ ^ 0x4E455741L);
        // Phase timing stamp: see slow().
        long t = System.nanoTime();
        // Failures in the passes wrapped in try/catch are logged and skipped so the rest of the
        // chunk still decorates. Exceptions from the unwrapped passes propagate to the caller and
        // end this method early.
        try { OreIntercept.apply(level, chunk); }
        catch (Throwable t0) { LogUtils.getLogger().error("[NewEraGeolosys] ore intercept failed", t0); }
        t = slow("OreIntercept", t, chunk);
        CaveBiomes.decorate(level, chunk, pr, biomeAt, hm);
        t = slow("CaveBiomes.decorate", t, chunk);
        // Rock conversion runs before formations and icicles, because those choose their material
        // and placement from the host blocks they touch.
        StructureStone.convert(chunk, biomeAt, seed);
        t = slow("StructureStone.convert", t, chunk);
        generateFormations(level, chunkX, chunkZ, hm);
        t = slow("generateFormations", t, chunk);
        ContactMetamorphism.apply(chunk, pr);
        t = slow("ContactMetamorphism", t, chunk);
        try { ErraticGen.generate(chunk, biomeAt, seed); }
        catch (Throwable t0) { LogUtils.getLogger().error("[NewEraGeolosys] surface rock pass failed", t0); }
        t = slow("ErraticGen", t, chunk);
        generateIcicles(level, chunkX, chunkZ, pr, hm);
        t = slow("generateIcicles", t, chunk);
        SurfaceStoneManager.updateChunk(level, chunk, pr, hm);
        t = slow("SurfaceStoneManager.updateChunk", t, chunk);
        SoilGen.generate(level, chunk, biomeAt, seed, hm);
        t = slow("SoilGen.generate", t, chunk);
        TerrainSlabGen.generate(level, chunk);
        t = slow("TerrainSlabGen", t, chunk);
        BrittleIceGen.generate(chunk, biomeAt, seed);
        t = slow("BrittleIceGen", t, chunk);
        PlacerGen.generate(chunk, seed);
        t = slow("PlacerGen", t, chunk);
        try { VolcanoGen.generate(chunk, seed, terrain, biomeAt); }
        catch (Throwable t0) { LogUtils.getLogger().error("[NewEraGeolosys] volcano generation failed", t0); }
        t = slow("VolcanoGen", t, chunk);
        try { HotSpringGen.generate(level, chunk, seed, terrain, biomeAt); }
        catch (Throwable t0) { LogUtils.getLogger().error("[NewEraGeolosys] hot spring generation failed", t0); }
        t = slow("HotSpringGen", t, chunk);
        UndergroundWaterGen.generate(level, chunk, seed);
        t = slow("UndergroundWaterGen", t, chunk);
        GeoDungeons.generate(chunk, seed, biomeAt);
        t = slow("GeoDungeons", t, chunk);
        PaleoComplexGenerator.generate(chunk, seed, terrain);
        t = slow("PaleoComplexGenerator", t, chunk);
        // Runs after the structure-building passes, so it sees the blocks they placed.
        StructureStone.convertAround(level, chunk, biomeAt, seed);
        slow("StructureStone.convertAround", t, chunk);
        // Runs last because earlier passes can replace blocks that carried block entities, which
        // leaves entries that no longer match their block.
        pruneStaleBlockEntities(chunk);
    }

    /**
     * Removes block entities whose block no longer has one, or whose stored type is not
     * valid for the block now at that position.
     */
    public static void pruneStaleBlockEntities(ChunkAccess chunk) {
        try {
            List<BlockPos> dead = new ArrayList<>();
            // Iterates over a copy of the positions and defers removal to the second loop, because
            // removing during iteration would modify the set being walked.
            for (BlockPos p : new ArrayList<>(chunk.getBlockEntitiesPos())) {
                BlockState state = chunk.getBlockState(p);
                if (!state.hasBlockEntity()) {
                    dead.add(p);
                    continue;
                }
                // Without stored NBT or an id there is no type to check, so such entries are kept.
                // An id that does not parse, or that names an unregistered type, is also kept.
                CompoundTag tag = chunk.getBlockEntityNbt(p);
                if (tag == null || !tag.contains("id")) continue;
                ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
                if (id == null) continue;
                Optional<BlockEntityType<?>> type =
                        BuiltInRegistries.BLOCK_ENTITY_TYPE.getOptional(id);
                if (type.isPresent() && !type.get().isValid(state)) {
                    dead.add(p);
                }
            }
            for (BlockPos p : dead) chunk.removeBlockEntity(p);
        } catch (Throwable t) {
            LogUtils.getLogger().warn("[NewEraGeolosys] block entity clean-up failed for chunk "
                    + chunk.getPos(), t);
        }
    }

    /** Per-chunk phase stamp: if a phase took >=200ms it is logged at WARN with the chunk.
     *  Returns the new timestamp so callers thread it: {@code t = slow("phase", t, chunk)}. */
    public static long slow(String what, long t0, ChunkAccess chunk) {
        long t1 = System.nanoTime();
        // Integer division truncates, so 199.9 ms counts as 199 and is not logged.
        long ms = (t1 - t0) / 1_000_000;
        if (ms >= 200) {
            LogUtils.getLogger().warn("[NewEraGeolosys] SLOW pass '{}' took {} ms (chunk {}, thread {})",
                    what, ms, chunk.getPos(), Thread.currentThread().getName());
        }
        // t1 is taken before the warning is written, so any time spent logging counts toward the
        // next phase.
        return t1;
    }

    /**
     * Replaces vanilla stone-family blocks at or below the surface with the column's rock.
     * Where the column itself yields a vanilla stone, a mod stone of the column's province
     * is used instead.
     */
    public static void replaceHostsInGeneration(ChunkAccess chunk, Function<BlockPos, Holder<Biome>> biomeAt,
            long seed) {
        int cx = chunk.getPos().x, cz = chunk.getPos().z;
        int maxY = chunk.getMaxBuildHeight();
        // The noise set and the climate are built once per chunk. Column profiles are cached per
        // column in colAt, so Geo.column runs at most 256 times.
        Geo.N n = Geo.noise(seed);
        Geo.Climate climate = new Geo.Climate(biomeAt, cx, cz);
        Geo.Col[] colAt = new Geo.Col[256];
        int[] topAt = new int[256];
        // MIN_VALUE marks a column whose surface height has not been read yet. The heightmap is
        // read only for columns that actually contain a host block.
        Arrays.fill(topAt, Integer.MIN_VALUE);
        for (int si = 0; si < chunk.getSectionsCount(); si++) {
            LevelChunkSection section = chunk.getSection(si);
            // maybeHas checks the section palette, so sections with no vanilla host stone are
            // skipped without visiting their 4096 cells.
            if (section.hasOnlyAir() || !section.maybeHas(s -> isVanillaHost(s.getBlock()))) continue;
            // Converts a section index to its minimum block Y. Example: section Y -4 gives y =
            // -64.
            int sy = chunk.getSectionYFromSectionIndex(si) << 4;
            for (int ly = 0; ly < 16; ly++) {
                int y = sy + ly;
                for (int lz = 0; lz < 16; lz++) for (int lx = 0; lx < 16; lx++) {
                    Block vanilla = section.getBlockState(lx, ly, lz).getBlock();
                    if (!isVanillaHost(vanilla)) continue;
                    // Column index within the chunk. Example: lx=3, lz=2 gives 3 | 32 = 35.
                    int idx = lx | (lz << 4);
                    if (topAt[idx] == Integer.MIN_VALUE) topAt[idx] = Math.min(maxY - 1, chunk.getHeight(Heightmap.Types.WORLD_SURFACE_WG, lx, lz));
                    // Only host blocks at or below the column's surface height are replaced;
                    // anything higher is left vanilla.
                    if (y > topAt[idx]) continue;
                    int x = (cx << 4) + lx, z = (cz << 4) + lz;
                    Geo.Col col = colAt[idx];
                    if (col == null) colAt[idx] = col = Geo.column(n, climate, x, z);
                    Block target = col.rockAt(y);
                    // A column rock that is itself vanilla stone-family would leave the block
                    // unchanged, so a mod stone from the column's province is used instead.
                    if (target == Blocks.STONE || target == Blocks.DEEPSLATE || target == Blocks.TUFF
                            || target == Blocks.GRANITE || target == Blocks.DIORITE || target == Blocks.ANDESITE) {
                        target = fallbackRock(col, seed, x, y, z);
                    }
                    // A null target leaves the block as it is. Skipping identical blocks avoids
                    // pointless writes.
                    if (target != null && target != vanilla) {
                        section.setBlockState(lx, ly, lz, target.defaultBlockState(), false);
                    }
                }
            }
        }
    }

    /** Turns lava into air from ten blocks above the bottom of the world up to Y -55. */
    public static void clearDeepLavaSea(ChunkAccess chunk) {
        // The range runs from ten above the world bottom up to Y -55 inclusive. Example: with a
        // world bottom of -64, minY is -54, which is above -55, so the method returns at once and
        // changes nothing.
        int minY = chunk.getMinBuildHeight() + 10, seaLevel = -55;
        if (minY > seaLevel) return;
        BlockState air = Blocks.AIR.defaultBlockState();
        for (int si = 0; si < chunk.getSectionsCount(); si++) {
            int sy = chunk.getSectionYFromSectionIndex(si) << 4;
            // Skips sections that lie entirely outside [minY, -55]. The per-row check below trims
            // sections that only partly overlap that range.
            if (sy > seaLevel || sy + 15 < minY) continue;
            LevelChunkSection section = chunk.getSection(si);
            if (section.hasOnlyAir() || !section.maybeHas(s -> s.is(Blocks.LAVA))) continue;
            for (int dy = 0; dy < 16; dy++) {
                int y = sy + dy;
                if (y < minY || y > seaLevel) continue;
                for (int lz = 0; lz < 16; lz++) for (int lx = 0; lx < 16; lx++) {
                    // y & 15 is the local row within the section. It equals dy here, because sy is
                    // a multiple of 16.
                    if (section.getBlockState(lx, y & 15, lz).is(Blocks.LAVA)) {
                        section.setBlockState(lx, y & 15, lz, air, false);
                    }
                }
            }
        }
    }

    /**
     * The same six blocks that replaceHostsInGeneration treats as targets needing fallbackRock.
     */
    private static boolean isVanillaHost(Block b) {
        return b == Blocks.STONE || b == Blocks.DEEPSLATE || b == Blocks.TUFF
                || b == Blocks.GRANITE || b == Blocks.DIORITE || b == Blocks.ANDESITE;
    }

    /** Returns 1.0 for a small, noise-weighted share of cells that keep their vanilla stone, else 0.0. */
    private static double vanillaTransitionKeep(Geo.N n, long seed, int x, int y, int z, boolean deepslate) {
        // grain is the magnitude of coarse 3D noise, stretched 24 blocks horizontally and 20
        // vertically.
        double grain = Math.abs(n.mass3.getValue(x / 24.0, y / 20.0, z / 24.0));
        long h = Geo.hash3D(seed, x, y, z, 0x51A7);
        double u = Math.floorMod(h, 10_000L) / 10_000.0;
        // Base chance is 1% (0.15% for deepslate), plus 0.004 per unit of grain above 0.45.
        // Example: grain 0.7 on non-deepslate gives 0.01 + 0.25 * 0.004 = 0.011.
        double chance = (deepslate ? 0.0015 : 0.01) + Math.max(0.0, grain - 0.45) * 0.004;
        return u < chance ? 1.0 : 0.0;
    }

    private static Block fallbackRock(Geo.Col col, long seed, int x, int y, int z) {
        // The switch lists every province and has no default, so a new province value has to be
        // added here as well.
        String[] ids = switch (col.prov) {
            case SEDIMENTARY -> new String[]{"limestone", "dolomite", "siltstone", "argillite"};
            case VOLCANIC -> new String[]{"rhyolite", "dacite", "trachyte", "latite"};
            case PLUTONIC -> new String[]{"syenite", "tonalite", "monzonite", "charnockite"};
            case MAFIC -> new String[]{"gabbro", "norite", "anorthosite", "pyroxenite"};
            case METAMORPHIC -> new String[]{"gneiss", "quartzite", "phyllite", "amphibolite"};
        };
        // The hash of the block position picks one of the four ids. A given seed and position
        // always yields the same stone, and neighbouring cells can differ.
        long h = Geo.hash3D(seed, x, y, z, 0xBEEF);
        return ModBlocks.getStone(ids[Math.floorMod(h, ids.length)])
            .stone().get();
    }

    /**
     * Lists the surface and deepslate form of each vanilla ore. oreType maps the same pairs to a
     * type name.
     */
    private static boolean isVanillaOre(Block b) {
        return b == Blocks.COAL_ORE || b == Blocks.DEEPSLATE_COAL_ORE
                || b == Blocks.IRON_ORE || b == Blocks.DEEPSLATE_IRON_ORE
                || b == Blocks.COPPER_ORE || b == Blocks.DEEPSLATE_COPPER_ORE
                || b == Blocks.GOLD_ORE || b == Blocks.DEEPSLATE_GOLD_ORE
                || b == Blocks.REDSTONE_ORE || b == Blocks.DEEPSLATE_REDSTONE_ORE
                || b == Blocks.LAPIS_ORE || b == Blocks.DEEPSLATE_LAPIS_ORE
                || b == Blocks.DIAMOND_ORE || b == Blocks.DEEPSLATE_DIAMOND_ORE
                || b == Blocks.EMERALD_ORE || b == Blocks.DEEPSLATE_EMERALD_ORE;
    }

    private static String oreType(Block b) {
        if (b == Blocks.COAL_ORE || b == Blocks.DEEPSLATE_COAL_ORE) return "coal";
        if (b == Blocks.IRON_ORE || b == Blocks.DEEPSLATE_IRON_ORE) return "iron";
        if (b == Blocks.COPPER_ORE || b == Blocks.DEEPSLATE_COPPER_ORE) return "copper";
        if (b == Blocks.GOLD_ORE || b == Blocks.DEEPSLATE_GOLD_ORE) return "gold";
        if (b == Blocks.REDSTONE_ORE || b == Blocks.DEEPSLATE_REDSTONE_ORE) return "redstone";
        if (b == Blocks.LAPIS_ORE || b == Blocks.DEEPSLATE_LAPIS_ORE) return "lapis";
        if (b == Blocks.DIAMOND_ORE || b == Blocks.DEEPSLATE_DIAMOND_ORE) return "diamond";
        if (b == Blocks.EMERALD_ORE || b == Blocks.DEEPSLATE_EMERALD_ORE) return "emerald";
        // Blocks that are not one of the listed vanilla ores have no type.
        return null;
    }

    /** Resolves the mod ore for an ore type: the host rock's variant if registered, otherwise
     *  the first registered variant of a face-neighbour's rock, in Direction order. With
     *  {@code immediate} set, only neighbours inside the chunk are read, from the chunk. */
    private static Block modOreForHost(String type, Block host, ServerLevel level, LevelChunk chunk, boolean immediate,
            BlockPos pos) {
        if (type == null || host == null) return null;
        // Registry keys are rock id + "_" + type + "_ore". Example: host id gneiss and type iron
        // look up gneiss_iron_ore.
        String hostId = ModBlocks.rockIdAnyVariant(host);
        if (hostId != null) {
            DeferredBlock<Block> direct = ModOres.ORES.get(hostId + "_" + type + "_ore");
            if (direct != null) return direct.get();
        }
        // Direction.values() runs DOWN, UP, NORTH, SOUTH, WEST, EAST, so a match below wins over
        // one above or to the sides.
        for (Direction dir : Direction.values()) {
            BlockPos np = pos.relative(dir);
            // In immediate mode a neighbour whose chunk coordinates (block >> 4) differ from this
            // chunk is skipped rather than read through the level.
            if (immediate && (np.getX() >> 4 != chunk.getPos().x || np.getZ() >> 4 != chunk.getPos().z)) continue;
            Block neighbour = (immediate ? chunk.getBlockState(np) : level.getBlockState(np)).getBlock();
            String nid = ModBlocks.rockIdAnyVariant(neighbour);
            if (nid == null) continue;
            DeferredBlock<Block> variant = ModOres.ORES.get(nid + "_" + type + "_ore");
            if (variant != null) return variant.get();
        }
        // Returns null when neither the host nor any neighbour has a registered variant of this
        // ore type.
        return null;
    }

    private static void generateFormations(WorldGenLevel level, int chunkX, int chunkZ,
                                           Heightmap.Types heightmap) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Counts successful placements only. The chunk stops after 26, which bounds both the work
        // and the number of formations.
        int attempts = 0;
        int minY = level.getMinBuildHeight();
        int maxY = level.getMaxBuildHeight();
        for (int localX = 0; localX < 16 && attempts < 26; localX++) {
            for (int localZ = 0; localZ < 16 && attempts < 26; localZ++) {
                int x = chunkX << 4 | localX;
                int z = chunkZ << 4 | localZ;
                // Clamped two below the build limit so that pos.above() stays inside the world.
                int surface = Math.min(maxY - 2, level.getHeight(heightmap, x, z) - 1);
                // Probes reach at most 330 blocks below the surface and never closer than four
                // blocks to the world bottom.
                int floorY = Math.max(minY + 4, surface - 330);
                for (int probe = 0; probe < 8 && attempts < 26; probe++) {
                    // The probe height comes from a seed hash of (x, z, probe) rather than from a
                    // RandomSource, so for a given seed the cells tried do not depend on draw
                    // order.
                    int y = floorY + Math.floorMod(
                            Geo.hash3D(level.getSeed(), x, z, probe, 0xCAFE),
                            Math.max(1, surface - floorY + 1));
                    pos.set(x, y, z);
                    // The cell must be air and at least six blocks below the surface, which keeps
                    // formations off open ground.
                    if (!level.getBlockState(pos).isAir() || y > surface - 6) continue;
                    BlockState above = level.getBlockState(pos.above());
                    BlockState below = level.getBlockState(pos.below());
                    boolean up = isFormationHost(above);
                    boolean down = isFormationHost(below);
                    if (!up && !down) continue;
                    // When both sides are hosts, the ceiling block decides the material.
                    GeoFormationBlock.Material material = materialFor(up ? above : below);
                    long hash = Geo.hash3D(level.getSeed(), x, y, z, 0xF011);
                    double u = Math.floorMod(hash, 10_000) / 10_000.0;
                    // Calcitic hosts grow formations most often, gypsum less, and others least.
                    // Example: u = 0.05 places a hanging formation on calcitic rock (0.05 < 0.090)
                    // but not on gypsum (0.055 needs u below it, and 0.05 passes) or siliceous
                    // rock (0.018).
                    double density = material == GeoFormationBlock.Material.CALCITIC ? 0.090D
                            : material == GeoFormationBlock.Material.GYPSUM ? 0.055D : 0.018D;
                    // Hanging formations take priority. A floor formation is tried only where
                    // there is no ceiling host, and at 75% of the density.
                    if (up && u < density) {
                        int length = formationLength(hash, 0x31, 4);
                        // Caps the rolled length at the run of air, so the chain never tries to
                        // grow into solid blocks.
                        length = Math.min(length, freeLength(level, pos, true));
                        if (length > 0 && canPlaceFormation(level, pos, Direction.DOWN)) {
                            placeFormationChain(level, pos, Direction.DOWN, material, length, hash);
                            attempts++;
                        }
                    } else if (down && !up && u < density * 0.75D) {
                        int length = formationLength(hash, 0x71, 4);
                        length = Math.min(length, freeLength(level, pos, false));
                        if (length > 0 && canPlaceFormation(level, pos, Direction.UP)) {
                            placeFormationChain(level, pos, Direction.UP, material, length, hash);
                            attempts++;
                        }
                    }
                }
            }
        }
    }

    public static int formationLength(long hash, int salt, int cap) {
        // Roll 0-47 gives 1, 48-76 gives 2, 77-93 gives 3 and 94-99 gives cap, so the chances are
        // 48%, 29%, 17% and 6%. The salt lets floor and ceiling formations roll independently from
        // one hash.
        int roll = Math.floorMod(Geo.mix(hash ^ salt), 100);
        if (roll < 48) return 1;
        if (roll < 77) return 2;
        if (roll < 94) return 3;
        return cap;
    }

    public static int freeLength(LevelReader level, BlockPos start, boolean down) {
        int max = 4;
        BlockPos.MutableBlockPos cursor = start.mutable();
        Direction step = down ? Direction.DOWN : Direction.UP;
        // The start cell is not checked, because callers have already checked it is air. Example:
        // if the cell just below the start is solid, the first step returns 1.
        for (int length = 1; length < max; length++) {
            cursor.move(step);
            if (!level.getBlockState(cursor).isAir()) return length;
        }
        return max;
    }

    public static boolean canPlaceFormation(LevelReader level, BlockPos start, Direction facing) {
        BlockState opposite = level.getBlockState(start.relative(facing.getOpposite()));
        // The support is the cell behind the formation. It must offer a sturdy face toward the
        // formation, or be a formation pointing the same way so that the chain extends.
        return opposite.isFaceSturdy(level, start.relative(facing.getOpposite()), facing)
                || opposite.getBlock() instanceof GeoFormationBlock
                && opposite.getValue(GeoFormationBlock.VERTICAL_DIRECTION) == facing;
    }

    public static void placeFormationChain(LevelAccessor level,
                                    BlockPos start, Direction facing,
                                    GeoFormationBlock.Material material, int length, long hash) {
        // Every segment of the chain shares one profile, chosen from the mixed hash.
        GeoFormationBlock.Profile profile = switch (Math.floorMod(Geo.mix(hash), 4)) {
            case 0 -> GeoFormationBlock.Profile.TINY;
            case 1 -> GeoFormationBlock.Profile.NEEDLE;
            case 2 -> GeoFormationBlock.Profile.TAPERED;
            default -> GeoFormationBlock.Profile.FAT;
        };
        BlockPos.MutableBlockPos cursor = start.mutable();
        for (int i = 0; i < length; i++) {
            if (!level.getBlockState(cursor).isAir()) break;
            // The last segment is TIP, the one before it FRUSTUM, the first BASE and the rest
            // MIDDLE; FRUSTUM is tested before BASE. Example: length 4 gives BASE, MIDDLE,
            // FRUSTUM, TIP; length 3 gives BASE, FRUSTUM, TIP; length 2 gives FRUSTUM, TIP.
            DripstoneThickness t =
                    length == 1 || i == length - 1 ? DripstoneThickness.TIP
                            : i == length - 2 ? DripstoneThickness.FRUSTUM
                            : i == 0 ? DripstoneThickness.BASE
                            : DripstoneThickness.MIDDLE;
            BlockState state = ModBlocks.GEO_FORMATION.get().defaultBlockState()
                    .setValue(GeoFormationBlock.VERTICAL_DIRECTION, facing)
                    .setValue(GeoFormationBlock.THICKNESS, t)
                    .setValue(GeoFormationBlock.MATERIAL, material)
                    .setValue(GeoFormationBlock.PROFILE, profile);
            // The chain stops at the first blocked or unsupported cell, so it can come out shorter
            // than length, with no TIP at its end.
            if (!state.canSurvive(level, cursor)) break;
            level.setBlock(cursor, state, Block.UPDATE_ALL);
            cursor.move(facing);
        }
        // Runs even when placement stopped early or placed nothing, and starts from the original
        // start cell.
        GeoFormationBlock.normalizeChain(level, start, facing);
    }

    private static boolean isFormationHost(BlockState state) {
        Block block = state.getBlock();
        if (block == Blocks.STONE || block == Blocks.DEEPSLATE || block == Blocks.TUFF
                || block == Blocks.DRIPSTONE_BLOCK || block == Blocks.CALCITE
                || block == Blocks.BASALT || block == Blocks.SMOOTH_BASALT
                || block == Blocks.GRANITE || block == Blocks.DIORITE || block == Blocks.ANDESITE) {
            return true;
        }
        // Besides the listed vanilla stones, any registered mod rock in any variant and any
        // mineral block can host formations.
        return ModBlocks.rockIdAnyVariant(block) != null || ModBlocks.isMineralBlock(block);
    }

    private static GeoFormationBlock.Material materialFor(BlockState host) {
        // Mineral blocks are checked first, so a mineral block that also has a rock id still
        // yields SULFUR.
        if (ModBlocks.isMineralBlock(host.getBlock())) return GeoFormationBlock.Material.SULFUR;
        String id = ModBlocks.rockIdAnyVariant(host.getBlock());
        if (id == null) {
            if (host.is(Blocks.DRIPSTONE_BLOCK) || host.is(Blocks.CALCITE)) return GeoFormationBlock.Material.CALCITIC;
            if (host.is(Blocks.BASALT) || host.is(Blocks.SMOOTH_BASALT)) return GeoFormationBlock.Material.VOLCANIC;
            // Plain stone, deepslate, tuff and the granite family fall through to SILICEOUS.
            return GeoFormationBlock.Material.SILICEOUS;
        }
        return switch (id) {
            case "limestone", "dolomite", "marble", "travertine", "marl", "opoka", "skarn" ->
                    GeoFormationBlock.Material.CALCITIC;
            case "gypsum", "anhydrite", "halite" -> GeoFormationBlock.Material.GYPSUM;
            case "rhyolite", "dacite", "trachyte", "latite", "phonolite", "pyroclastic_tuff", "pumice", "felsite", "liparite" -> GeoFormationBlock.Material.VOLCANIC;
            // Mod rocks not named in these cases, such as the fallbackRock plutonic or metamorphic
            // stones, count as SILICEOUS.
            default -> GeoFormationBlock.Material.SILICEOUS;
        };
    }

    private static void generateIcicles(WorldGenLevel level, int chunkX, int chunkZ,
                                        RandomSource random, Heightmap.Types heightmap) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // Unlike formations, this counter rises whenever a chain passes the density roll, even if
        // no segment could be placed. The 18-attempt cap is therefore reached sooner than the
        // number of icicles placed.
        int attempts = 0;
        for (int localX = 0; localX < 16 && attempts < 18; localX++) {
            for (int localZ = 0; localZ < 16 && attempts < 18; localZ++) {
                int x = chunkX << 4 | localX;
                int z = chunkZ << 4 | localZ;
                // Clamped four below the build limit, so pos.above() stays inside the world.
                int surface = Math.min(level.getMaxBuildHeight() - 4, level.getHeight(heightmap, x, z));
                int bottom = Math.max(level.getMinBuildHeight() + 2, surface - 110);
                for (int i = 0; i < 4 && attempts < 18; i++) {
                    // y falls in [bottom, surface - 1] and is drawn from the shared RandomSource.
                    // The icicle layout therefore depends on how many draws earlier passes
                    // consumed.
                    int y = bottom + random.nextInt(Math.max(1, surface - bottom));
                    pos.set(x, y, z);
                    // Cells that are not air, or that IcicleSystem.isCold rejects, are skipped.
                    if (!level.getBlockState(pos).isAir() || !IcicleSystem.isCold(level, pos)) continue;
                    BlockState above = level.getBlockState(pos.above());
                    BlockState below = level.getBlockState(pos.below());
                    boolean ceiling = IcicleSystem.isSnowIce(above) || isFormationHost(above);
                    boolean floor = isFormationHost(below) || IcicleSystem.isSnowIce(below);
                    if (!ceiling && !floor) continue;
                    // A cell with only a ceiling hangs DOWN and one with only a floor grows UP.
                    // With both, a coin flip decides, and that flip is drawn only when there is a
                    // floor.
                    Direction facing = ceiling && (!floor || random.nextBoolean()) ? Direction.DOWN : Direction.UP;
                    // Skips cells whose support or onward cell already holds an icicle, so a new
                    // chain neither stacks onto nor runs into an existing one.
                    if (!canPlaceIcicle(level, pos, facing)
                            || level.getBlockState(pos.relative(facing.getOpposite())).getBlock() instanceof IcicleBlock
                            || level.getBlockState(pos.relative(facing)).getBlock() instanceof IcicleBlock) continue;
                    long hash = Geo.hash3D(level.getSeed(), x, y, z, 0x1CE);
                    double u = Math.floorMod(hash, 10_000) / 10_000.0;
                    // The density depends on the block above even for upward icicles. Snow or ice
                    // overhead gives 18%, any other case 2.8%.
                    double density = IcicleSystem.isSnowIce(above) ? 0.18D : 0.028D;
                    if (u > density) continue;
                    // Hash mod 100 below 57 gives length 1, 57-81 gives 2, 82-94 gives 3, and
                    // 95-99 gives 4.
                    int length = Math.floorMod(hash, 100) < 57 ? 1
                            : Math.floorMod(hash, 100) < 82 ? 2
                            : Math.floorMod(hash, 100) < 95 ? 3 : 4;
                    // Salting the hash before mixing keeps the profile roll independent of the
                    // length roll, which uses the raw hash.
                    IcicleBlock.Profile profile = switch (Math.floorMod(Geo.mix(hash ^ 0x77AAL), 4)) {
                        case 0 -> IcicleBlock.Profile.TINY;
                        case 1 -> IcicleBlock.Profile.NEEDLE;
                        case 2 -> IcicleBlock.Profile.TAPERED;
                        default -> IcicleBlock.Profile.FAT;
                    };
                    BlockPos.MutableBlockPos cursor = pos.mutable();
                    for (int segment = 0; segment < length; segment++) {
                        if (!level.getBlockState(cursor).isAir()) break;
                        // Segment thickness follows the same scheme as placeFormationChain, with
                        // the last segment TIP and the first BASE.
                        DripstoneThickness t =
                                length == 1 || segment == length - 1
                                        ? DripstoneThickness.TIP
                                        : segment == length - 2
                                        ? DripstoneThickness.FRUSTUM
                                        : segment == 0 ? DripstoneThickness.BASE
                                        : DripstoneThickness.MIDDLE;
                        BlockState icicle = ModBlocks.ICICLE.get().defaultBlockState()
                                .setValue(IcicleBlock.VERTICAL_DIRECTION, facing)
                                .setValue(IcicleBlock.THICKNESS, t)
                                .setValue(IcicleBlock.PROFILE, profile)
                                .setValue(IcicleBlock.WATERLOGGED, false);
                        if (!icicle.canSurvive(level, cursor)) break;
                        level.setBlock(cursor, icicle, Block.UPDATE_ALL);
                        cursor.move(facing);
                    }
                    // Called for every chain that passed the roll, including one stopped before
                    // its first segment.
                    IcicleBlock.normalizeChain(level, pos, facing);
                    attempts++;
                }
            }
        }
    }

    private static boolean canPlaceIcicle(LevelReader level, BlockPos pos, Direction facing) {
        BlockPos support = pos.relative(facing.getOpposite());
        BlockState state = level.getBlockState(support);
        // Same support rule as canPlaceFormation: a sturdy face toward the icicle, or an icicle
        // pointing the same way.
        return state.isFaceSturdy(level, support, facing)
                || state.getBlock() instanceof IcicleBlock
                && state.getValue(IcicleBlock.VERTICAL_DIRECTION) == facing;
    }
}
