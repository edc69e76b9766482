package dev.jaltavik.newerageolosys.volcano;

import com.mojang.logging.LogUtils;

import dev.jaltavik.newerageolosys.config.GeoConfig;
import dev.jaltavik.newerageolosys.generator.DeepOverworldGenerator;
import dev.jaltavik.newerageolosys.generator.Geo;
import dev.jaltavik.newerageolosys.generator.GeoAsync;
import dev.jaltavik.newerageolosys.generator.ore.OreIntercept;
import dev.jaltavik.newerageolosys.paleo.PaleoComplexGenerator;
import dev.jaltavik.newerageolosys.registry.ModBlocks;
import dev.jaltavik.newerageolosys.registry.ModOres;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * Volcanoes. At most one per 1024-block cell (about 70% of cells occupied),
 * placed by scoring a surface grid over mountain biomes only. Each volcano is a
 * pure function of (seed, cell), so every chunk carves its part of the edifice
 * (crater, shaft, chamber) independent of chunk generation order.
 */
public final class VolcanoGen {

    private VolcanoGen() {}

    /** One volcano, fully described by hash-derived fields. x/z is the summit
     *  column; peak is the surface height there. */
    public record Volcano(int x, int z, int peak, int rc, int dc, int shaftR,
                          int chamberR, int chamberH, int roofY, int rimH, double n1, double n2) {
        public int floorY() { return roofY - chamberH; }
        public int lavaY() { return floorY() + 4; }
        public int craterLavaY() { return peak - dc + 4; }
        /** Height of the rim at its deepest notches. */
        public int spillY() { return peak + rimH - 5; }
        /** Horizontal reach of the chamber or the cone, whichever is wider. */
        public int reach() { return Math.max(chamberR + 10, rc + 34); }

        private static double wrap(double a) {
            while (a > Math.PI) a -= 2 * Math.PI;
            while (a < -Math.PI) a += 2 * Math.PI;
            return a;
        }

        /** Notch weight (0..1) at angle ang for a notch centred at angle n. */
        private static double notch(double ang, double n) {
            double d = Math.abs(wrap(ang - n));
            double half = 0.32;
            // This is a raised-cosine bump: weight 1 at d = 0, 0.5 at d = 0.16 and 0 from 0.32 rad
            // outward.
            return d < half ? 0.5 * (1 + Math.cos(Math.PI * d / half)) : 0;
        }

        /** Rim top height at angular position ang: two notches sink the rim by
         *  up to 6 blocks, the rest of the rim stays whole. */
        public int crestTop(double ang) {
            double g = Math.max(notch(ang, n1), notch(ang, n2));
            return peak + rimH - (int) Math.round(6 * g);
        }
    }

    private static final int CELL = 1024;
    private static final int CELL_PERCENT = 70;   // occupied cells: ~70%
    private static final int MIN_PEAK = 105;
    private static final int MARGIN = 56;
    private static final int SALT = 5656396;

    private record Key(long seed, int cx, int cz) {}

    /**
     * Per-seed cell result cache. Empty results are cached as well as hits.
     * Concurrent callers for the same cell join the one running search. Once
     * the cache grows past CACHE_LIMIT, finished entries are dropped.
     */
    private static final Map<Key, CompletableFuture<Optional<Volcano>>> CACHE = new ConcurrentHashMap<>();
    /** Cells with a background scan in flight, so each uncached cell is only
     *  scheduled once at a time. */
    private static final Set<Key> SCHEDULED = ConcurrentHashMap.newKeySet();
    private static final int CACHE_LIMIT = 4096;

    private static Optional<Volcano> cell(long seed, int cx, int cz, PaleoComplexGenerator.Terrain terrain,
                                          Function<BlockPos, Holder<Biome>> biomes) {
        Key key = new Key(seed, cx, cz);
        CompletableFuture<Optional<Volcano>> mine = new CompletableFuture<>();
        // putIfAbsent makes exactly one caller the owner of a cell's search. Any later caller
        // joins the owner's future and blocks until it finishes. The owner completes that future
        // on every path, including failure, so joiners never wait forever.
        var other = CACHE.putIfAbsent(key, mine);
        if (other != null) return other.join();
        // Only finished futures are evicted, so a search still in flight stays joinable. An
        // evicted cell is searched again on its next request and, being a pure function of (seed,
        // cell), gives the same volcano.
        if (CACHE.size() > CACHE_LIMIT) CACHE.values().removeIf(CompletableFuture::isDone);
        try {
            Optional<Volcano> r = find(seed, cx, cz, terrain, biomes);
            mine.complete(r);
            return r;
        } catch (Throwable t) {
            // Removing the key first means the next caller retries the search. Callers already
            // joined on this future receive an empty result.
            CACHE.remove(key, mine);     // don't cache a failure as truth
            mine.complete(Optional.empty());
            LogUtils.getLogger().error("[NewEraGeolosys] volcano search failed for cell " + cx + "," + cz, t);
            return Optional.empty();
        }
    }

    // ---- proximity readers: let other generators stay clear of a volcano -----

    /** Everything a background volcano scan needs, captured once from a live
     *  DeepOverworld level. */
    private record Setup(long seed, PaleoComplexGenerator.Terrain terrain,
                         Function<BlockPos, Holder<Biome>> biomes) {
        public static Setup of(ServerLevel level) {
            if (!(level.getChunkSource().getGenerator() instanceof DeepOverworldGenerator gen)) return null;
            RandomState rs = level.getChunkSource().randomState();
            return new Setup(level.getSeed(), PaleoComplexGenerator.Terrain.of(gen, level, rs), gen.biomeLookup(rs));
        }
    }

    /** One view of the volcano cache. {@code complete} is false while any
     *  cell inside the search area is not yet scored. */
    public record Lookup(Volcano nearest, boolean complete) {}

    /** Score for one column: summit height plus half the average height of a
     *  14-block ring, or a large negative value if the ring drops off too steeply. */
    private static double score(PaleoComplexGenerator.Terrain t, int x, int z) {
        // Throughout this class a surface height is taken as one below what surface() returns.
        int top = t.surface().applyAsInt(x, z) - 1;
        double ring = 0;
        for (int i = 0; i < 8; i++) {
            double a = i * Math.PI / 4;
            ring += t.surface().applyAsInt(x + (int) Math.round(Math.cos(a) * 14),
                    z + (int) Math.round(Math.sin(a) * 14)) - 1;
        }
        ring /= 8;
        // For example, top 150 with ring average 130 scores 150 + 65 = 215. A ring average of 110
        // is below 150 - 35 = 115, so that column is rejected.
        return ring >= top - 35 ? top + 0.5 * ring : -1e9;
    }

    private static Optional<Volcano> find(long seed, int cx, int cz, PaleoComplexGenerator.Terrain terrain,
                                          Function<BlockPos, Holder<Biome>> biomes) {
        long h = Geo.cellHash(seed, cx, cz, SALT);
        // h drives every field below, so a cell's volcano depends only on (seed, cell).
        // floorMod(h, 100) < 70 keeps about 70% of cells.
        if (Math.floorMod(h, 100) >= CELL_PERCENT) return Optional.empty();

        int bx = 0, bz = 0; double best = -1e8;
        // The probe grid is nx = (1024 - 112) / 32 + 1 = 29 per side, sampled from 56 to 952
        // blocks into the cell. The hill climb below moves at most 8 + 4 + 2 = 14 blocks per axis.
        int x0 = cx * CELL + MARGIN, z0 = cz * CELL + MARGIN, step = 32, nx = (CELL - 2 * MARGIN) / step + 1, nz = nx;

        // The grid probe samples are independent, so they run in parallel.
        int[] tops = new int[nx * nz];
        // idx / nz is ix and idx % nz is iz, matching the tops[ix * nz + iz] read in the loop
        // below.
        IntStream.range(0, tops.length).parallel()
                .forEach(idx -> tops[idx] = terrain.surface().applyAsInt(
                        x0 + (idx / nz) * step, z0 + (idx % nz) * step) - 1);
        List<int[]> cand = new ArrayList<>();
        for (int ix = 0; ix < nx; ix++) for (int iz = 0; iz < nz; iz++) {
            int x = x0 + ix * step, z = z0 + iz * step, top = tops[ix * nz + iz];
            // The height gate is cheap and skips the biome lookup; candidates
            // must also lie in a mountain biome.
            if (top >= MIN_PEAK
                    && biomes.apply(new BlockPos(x, top, z)).is(BiomeTags.IS_MOUNTAIN)) cand.add(new int[]{x, z});
        }
        double[] scores = new double[cand.size()];
        IntStream.range(0, scores.length).parallel()
                .forEach(idx -> scores[idx] = score(terrain, cand.get(idx)[0], cand.get(idx)[1]));
        for (int i = 0; i < scores.length; i++) {
            if (scores[i] > best) { best = scores[i]; bx = cand.get(i)[0]; bz = cand.get(i)[1]; }
        }
        // best starts at -1e8, so rejected columns at -1e9 never replace it. The result stays
        // below -1e7 when there are no candidates or all were rejected.
        if (best < -1e7) return Optional.empty();
        // coarse-to-fine hill climb onto the summit
        for (int s : new int[]{8, 4, 2}) {
            // Each pass probes the 3x3 neighbourhood of where the pass began, not of a point that
            // moved during the pass. best only rises, so the climb never steps onto a rejected
            // column.
            int ox = bx, oz = bz;
            for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
                double s2 = score(terrain, ox + dx * s, oz + dz * s);
                if (s2 > best) { best = s2; bx = ox + dx * s; bz = oz + dz * s; }
            }
        }
        int peak = terrain.surface().applyAsInt(bx, bz) - 1;

        // Proportions: a shallow, narrow conduit (dc 14-21, shaftR 3-4) above a
        // broad magma chamber (chamberR 24-33, chamberH 20-27).
        int rc = 12 + Math.floorMod(h >>> 8, 7);
        int dc = 14 + Math.floorMod(h >>> 16, 8);
        int shaftR = 3 + (int) ((h >>> 24) & 1);
        int chamberR = 24 + Math.floorMod(h >>> 28, 10);
        int chamberH = 20 + Math.floorMod(h >>> 34, 8);
        int shaftLen = 26 + Math.floorMod(h >>> 40, 14);  // chamber roof sits shaftLen under the crater floor
        int rimH = 7 + Math.floorMod(h >>> 46, 6);
        // Two rim notches, 0.7π to 1.3π rad apart.
        double n1 = ((h >>> 50) & 0x3FF) / 1024.0 * 2 * Math.PI - Math.PI;
        double n2 = n1 + Math.PI * (0.7 + ((h >>> 40) & 0xFF) / 255.0 * 0.6);

        // For example, peak 150, dc 16 and shaftLen 30 give roofY 104. With chamberH 22 that gives
        // floorY 82, lavaY 86 and craterLavaY 138.
        Volcano found = new Volcano(bx, bz, peak, rc, dc, shaftR, chamberR, chamberH,
                peak - dc - shaftLen, rimH, n1, n2);
        LogUtils.getLogger().info("[NewEraGeolosys] volcano planned at {} {} (peak y={}, crater r={})",
                bx, bz, peak, rc);
        return Optional.of(found);
    }

    /** True if (x,z) sits within {@code radius} blocks of any planned volcano
     *  summit, at any height. */
    public static boolean nearVolcano(long seed, int x, int z, int radius,
                                      PaleoComplexGenerator.Terrain terrain, Function<BlockPos, Holder<Biome>> biomes) {
        // The square is computed in long so a large radius cannot overflow int.
        long r2 = (long) radius * radius;
        for (int cx = Math.floorDiv(x - radius, CELL); cx <= Math.floorDiv(x + radius, CELL); cx++)
            for (int cz = Math.floorDiv(z - radius, CELL); cz <= Math.floorDiv(z + radius, CELL); cz++) {
                Optional<Volcano> v = cell(seed, cx, cz, terrain, biomes);
                if (v.isEmpty()) continue;
                long dx = v.get().x() - x, dz = v.get().z() - z;
                if (dx * dx + dz * dz <= r2) return true;
            }
        return false;
    }

    /** Nearest planned volcano within {@code radiusChunks}, synchronously. This
     *  may score surface samples for uncached cells, so do not call it from a
     *  server tick: use {@link #nearestCached} or {@link #nearestAsync} there. */
    private static Volcano scan(Setup st, BlockPos from, int radiusChunks) {
        // The radius in chunks is converted to blocks. Cells are scanned over the bounding square,
        // and the d <= rb test keeps results inside the circle.
        int rb = radiusChunks * 16;
        Volcano best = null; double bestD = Double.MAX_VALUE;
        for (int cx = Math.floorDiv(from.getX() - rb, CELL); cx <= Math.floorDiv(from.getX() + rb, CELL); cx++)
            for (int cz = Math.floorDiv(from.getZ() - rb, CELL); cz <= Math.floorDiv(from.getZ() + rb, CELL); cz++) {
                Optional<Volcano> v = cell(st.seed(), cx, cz, st.terrain(), st.biomes());
                if (v.isEmpty()) continue;
                double dx = v.get().x() - from.getX(), dz = v.get().z() - from.getZ();
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d <= rb && d < bestD) { bestD = d; best = v.get(); }
            }
        return best;
    }

    /**
     * Non-blocking nearest lookup for the server tick loop. Reads the cache
     * for every cell inside the radius and returns whatever is already scored,
     * submitting any missing cell to the background pool. Returns an empty,
     * complete lookup when the level has no DeepOverworld generator.
     */
    public static Lookup lookup(ServerLevel level, BlockPos from, int radiusChunks) {
        Setup st = Setup.of(level);
        if (st == null) return new Lookup(null, true);
        int rb = radiusChunks * 16;
        Volcano best = null; double bestD = Double.MAX_VALUE; boolean complete = true;
        for (int cx = Math.floorDiv(from.getX() - rb, CELL); cx <= Math.floorDiv(from.getX() + rb, CELL); cx++)
            for (int cz = Math.floorDiv(from.getZ() - rb, CELL); cz <= Math.floorDiv(from.getZ() + rb, CELL); cz++) {
                var key = new Key(st.seed(), cx, cz);
                var f = CACHE.get(key);
                // A missing or unfinished cell makes the lookup incomplete. A background scan is
                // queued only when no future exists at all, because an existing unfinished future
                // already has an owner computing it. SCHEDULED.add also refuses a second queueing
                // of the same cell.
                if (f == null || !f.isDone()) {
                    complete = false;
                    if (f == null && SCHEDULED.add(key)) {      // score it off-tick
                        final int fcx = cx, fcz = cz;
                        GeoAsync.submit(() -> {
                            // The finally block clears the mark even when the scan fails. Since
                            // cell() then drops the failed entry, a later lookup queues the cell
                            // again.
                            try { cell(st.seed(), fcx, fcz, st.terrain(), st.biomes()); }
                            finally { SCHEDULED.remove(key); }
                        });
                    }
                    continue;
                }
                Optional<Volcano> v = f.getNow(Optional.empty());
                if (v.isEmpty()) continue;
                double dx = v.get().x() - from.getX(), dz = v.get().z() - from.getZ();
                double d = Math.sqrt(dx * dx + dz * dz);
                if (d <= rb && d < bestD) { bestD = d; best = v.get(); }
            }
        return new Lookup(best, complete);
    }

    /** The nearest volcano known right now; never scores synchronously. */
    public static Volcano nearestCached(ServerLevel level, BlockPos from, int radiusChunks) {
        return lookup(level, from, radiusChunks).nearest();
    }

    /** Off-thread nearest lookup; {@code callback} fires back on the server thread. */
    public static void nearestAsync(ServerLevel level, BlockPos from, int radiusChunks,
                                    Consumer<Volcano> callback) {
        // The server is captured here so the callback can be posted back to the server thread from
        // the pool.
        Setup st = Setup.of(level); MinecraftServer server = level.getServer();
        // A level without a DeepOverworld generator gets null immediately, on the calling thread.
        if (st == null) { callback.accept(null); return; }
        GeoAsync.submit(() -> {
            Volcano v = scan(st, from, radiusChunks);
            server.execute(() -> callback.accept(v));
        });
    }

    /** Sculpt every volcano reaching into this chunk. */
    public static void generate(ChunkAccess chunk, long seed, PaleoComplexGenerator.Terrain terrain,
                                Function<BlockPos, Holder<Biome>> biomes) {
        if (!GeoConfig.volcanoesEnabled()) return;
        int minX = chunk.getPos().getMinBlockX(), minZ = chunk.getPos().getMinBlockZ();
        // 64 covers the widest possible reach, max(33 + 10, 18 + 34) = 52. Any volcano whose reach
        // touches this chunk is therefore in one of the scanned cells.
        int reach = 64;
        for (int cx = Math.floorDiv(minX - reach, CELL); cx <= Math.floorDiv(minX + 15 + reach, CELL); cx++)
            for (int cz = Math.floorDiv(minZ - reach, CELL); cz <= Math.floorDiv(minZ + 15 + reach, CELL); cz++) {
                Optional<Volcano> v = cell(seed, cx, cz, terrain, biomes);
                if (v.isEmpty()) continue;
                Volcano vol = v.get();
                int r = vol.reach();
                // The chunk's 16x16 square is tested against the volcano's square reach before any
                // carving. The circular test happens per column in apply().
                if (minX + 15 < vol.x() - r || minX > vol.x() + r || minZ + 15 < vol.z() - r || minZ > vol.z() + r) continue;
                apply(chunk, seed, vol, biomes);
            }
    }

    // ---- deterministic noise helpers ----

    private static double c2(long s, int a, int b, int salt) { return Math.floorMod(Geo.cellHash(s, a, b, salt), 10000) / 10000.0; }
    private static double c3(long s, int x, int y, int z, int salt) { return Math.floorMod(Geo.hash3D(s, x, y, z, salt), 10000) / 10000.0; }

    private static double vn2(long s, int x, int z, int cell, int salt) {
        int x0 = Math.floorDiv(x, cell), z0 = Math.floorDiv(z, cell);
        double fx = (x - x0 * cell) / (double) cell, fz = (z - z0 * cell) / (double) cell;
        // Smoothstep fade: f = 0.25 becomes 0.15625 and 0.5 stays 0.5. The result lies in [0, 1).
        fx = fx * fx * (3 - 2 * fx); fz = fz * fz * (3 - 2 * fz);
        double a = c2(s, x0, z0, salt), b = c2(s, x0 + 1, z0, salt);
        double c = c2(s, x0, z0 + 1, salt), d = c2(s, x0 + 1, z0 + 1, salt);
        return (a + (b - a) * fx) * (1 - fz) + (c + (d - c) * fx) * fz;
    }

    private static double vn3(long s, int x, int y, int z, int cell, int salt) {
        int x0 = Math.floorDiv(x, cell), y0 = Math.floorDiv(y, cell), z0 = Math.floorDiv(z, cell);
        double fx = (x - x0 * cell) / (double) cell, fy = (y - y0 * cell) / (double) cell, fz = (z - z0 * cell) / (double) cell;
        double r = 0;
        for (int i = 0; i < 8; i++) {
            int ox = i & 1, oy = (i >> 1) & 1, oz = (i >> 2) & 1;
            // Plain trilinear weights with no fade; the eight weights sum to 1.
            double w = (ox == 0 ? 1 - fx : fx) * (oy == 0 ? 1 - fy : fy) * (oz == 0 ? 1 - fz : fz);
            r += w * c3(s, x0 + ox, y0 + oy, z0 + oz, salt);
        }
        return r;
    }

    // ---- rock blends (with vanilla fallbacks) ----

    private static Block stone(String id, Block fb) {
        // Falls back to the vanilla block when the stone is missing or its lookup throws.
        try {
            var f = ModBlocks.getStone(id);
            return f != null ? f.stone().get() : fb;
        } catch (Throwable t) { return fb; }
    }

    /** Volcanic rock mix: scoria and basalt dominant, with the other volcanic stones mixed in. */
    private static BlockState rock(long s, int x, int y, int z, boolean coolant) {
        // Separate salts keep the coolant magma roll independent of the stone pick. The bands are
        // scoria 34%, basalt 16%, blackstone 12%, pumice 8%, ankaramite 8%, adakite 6%, rhyodacite
        // 6% and ash flow tuff 10%.
        int m = Math.floorMod(Geo.hash3D(s, x, y, z, 0x4D41), 100);
        if (coolant && m < 30) return Blocks.MAGMA_BLOCK.defaultBlockState();
        m = Math.floorMod(Geo.hash3D(s, x, y, z, 0x4D42), 100);
        if (m < 34) return stone("scoria", Blocks.BASALT).defaultBlockState();
        if (m < 50) return Blocks.BASALT.defaultBlockState();
        if (m < 62) return Blocks.BLACKSTONE.defaultBlockState();
        if (m < 70) return stone("pumice", Blocks.TUFF).defaultBlockState();
        if (m < 78) return stone("ankaramite", Blocks.BLACKSTONE).defaultBlockState();
        if (m < 84) return stone("adakite", Blocks.BASALT).defaultBlockState();
        if (m < 90) return stone("rhyodacite", Blocks.TUFF).defaultBlockState();
        return stone("ash_flow_tuff", Blocks.TUFF).defaultBlockState();
    }

    /** Apron rock: the volcanic mix near the crater, mostly tuff and pumice farther out. */
    private static BlockState apronRock(long s, int x, int y, int z, double r, Volcano v) {
        if (r < v.rc() + 10) return rock(s, x, y, z, false);
        int m = Math.floorMod(Geo.hash3D(s, x, y, z, 16720), 100);
        if (m < 45) return stone("ash_flow_tuff", Blocks.TUFF).defaultBlockState();
        if (m < 70) return stone("pumice", Blocks.TUFF).defaultBlockState();
        if (m < 85) return stone("rhyodacite", Blocks.TUFF).defaultBlockState();
        return stone("scoria", Blocks.BASALT).defaultBlockState();
    }

    /** Crater-floor rock: some geyserite close to the shaft, the volcanic mix elsewhere. */
    private static BlockState craterRock(long s, int x, int y, int z, boolean coolant, double r, Volcano v) {
        if (r < v.shaftR() + 4 && Math.floorMod(Geo.hash3D(s, x, y, z, 0x4753), 100) < 30) {
            return stone("geyserite", Blocks.BASALT).defaultBlockState();
        }
        return rock(s, x, y, z, coolant);
    }

    /** Chamber wall crystals: a weighted pick of gem ore set in the host rock.
     *  Returns the plain host when it has no mapped ore. */
    private static final String[] CRYSTALS =
            {"diamond", "emerald", "sapphire", "ruby", "quartz", "spinel", "aquamarine"};
    private static final int[] CRYSTAL_W = {14, 10, 18, 18, 14, 8, 8};
    private static BlockState crystal(long s, int x, int y, int z, BlockState host) {
        String hid = OreIntercept.hostId(host.getBlock());
        if (hid == null) return host;
        int total = 0; for (int w : CRYSTAL_W) total += w;
        // The weights total 90. For example, pick 30 → 16 → 6 → -12 selects sapphire.
        int pick = Math.floorMod(Geo.hash3D(s, x, y, z, 17234), total);
        String ore = CRYSTALS[0];
        for (int i = 0; i < CRYSTALS.length; i++) { pick -= CRYSTAL_W[i]; if (pick < 0) { ore = CRYSTALS[i]; break; } }
        // The ore id is built as host + "_" + gem + "_ore"; an unmapped id keeps the host.
        var b = ModOres.ORES.get(hid + "_" + ore + "_ore");
        return b != null ? b.get().defaultBlockState() : host;
    }

    /** Block access for one chunk; writes outside the build height are dropped. */
    private static final class W {
        final ChunkAccess chunk;
        final int minY, maxY;
        final BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        /**
         * The lowest build layer is never written, and maxY is the top valid layer.
         */
        W(ChunkAccess c) { chunk = c; minY = c.getMinBuildHeight() + 1; maxY = c.getMaxBuildHeight() - 1; }
        BlockState get(int x, int y, int z) { return chunk.getBlockState(p.set(x, y, z)); }
        void set(int x, int y, int z, BlockState s) {
            if (y < minY || y > maxY) return;
            chunk.setBlockState(p.set(x, y, z), s, false);
        }
        /**
         * Blocks holding any fluid, including waterlogged ones, are not solid.
         */
        boolean solid(int x, int y, int z) { BlockState s = get(x, y, z); return !s.isAir() && s.getFluidState().isEmpty(); }
    }

    private static void apply(ChunkAccess chunk, long seed, Volcano v, Function<BlockPos, Holder<Biome>> biomes) {
        W w = new W(chunk);
        int minX = chunk.getPos().getMinBlockX(), minZ = chunk.getPos().getMinBlockZ();
        int reach = v.reach();
        for (int lx = 0; lx < 16; lx++) for (int lz = 0; lz < 16; lz++) {
            int x = minX + lx, z = minZ + lz;
            int dx = x - v.x(), dz = z - v.z();
            double r2 = (double) dx * dx + (double) dz * dz;
            if (r2 > (double) reach * reach) continue;
            double r = Math.sqrt(r2);
            // The order matters: chamber() runs last, so inside the chamber volume its blocks
            // replace the shaft's lava. Crater work is limited to rc + 32, while shaft and chamber
            // apply their own radius checks.
            if (r <= v.rc() + 32) crater(w, seed, v, x, z, r);
            shaft(w, seed, v, x, z, r);
            chamber(w, seed, v, x, z, r);
        }
    }

    /** Blocks the cone scan passes through when looking for the ground. */
    private static boolean passable(W w, BlockState s, int x, int y, int z) {
        return s.getFluidState().isEmpty() && (s.isAir() || s.is(BlockTags.LEAVES) || s.is(BlockTags.LOGS)
                || s.is(Blocks.SNOW) || s.getCollisionShape(w.chunk, new BlockPos(x, y, z)).isEmpty());
    }

    /** Cone body block at height y: basalt and scoria deeper than two blocks
     *  below the cone top, the volcanic mix with magma streaks near the surface. */
    private static BlockState coneBlock(long seed, int x, int y, int z, int top, double ang, double r) {
        int depth = top - y;
        if (depth > 2) {
            double m = c3(seed, x, y, z, 17231);
            return m < 0.50 ? Blocks.BASALT.defaultBlockState()
                    : stone("scoria", Blocks.BASALT).defaultBlockState();
        }
        // radial magma streaks, keyed by angle around the summit
        double streak = vn2(seed, (int) Math.round(ang * 45) + 1000, 17, 3, 21332);
        // Magma can appear only in the top two layers of the cone.
        if (streak > 0.74 && depth <= 1 && c3(seed, x, y, z, 0x4D47) < 0.45)
            return Blocks.MAGMA_BLOCK.defaultBlockState();
        return rock(seed, x, y, z, false);
    }

    /** Cone flanks outside the crater; inside it the bowl, floor crust and lava pool. */
    private static void crater(W w, long seed, Volcano v, int x, int z, double r) {
        double ang = Math.atan2(z - v.z(), x - v.x());
        int crest = v.crestTop(ang);
        int scan = Math.min(w.maxY, v.peak() + v.rimH() + 24);
        BlockState air = Blocks.AIR.defaultBlockState();

        // inside the crater the floor rises from the bowl base to the crest;
        // outside it the flanks descend 0.85 blocks per block from the crest
        boolean bowl = r <= v.rc();
        int target;
        if (bowl) {
            int base = v.peak() - v.dc();
            // For example, peak 150, dc 16 and crest 160 give a base of 134. At r = rc/2, 26 *
            // 0.5^2.2 ≈ 5.7 rounds to 6, so target is 140. At r = rc, target reaches the crest.
            target = base + (int) Math.round((crest - base) * Math.pow(r / v.rc(), 2.2));
        } else {
            // For example, with crest 160, r = rc + 20 gives 160 - 17 = 143.
            target = crest - (int) Math.round((r - v.rc()) * 0.85);
        }

        // find the ground below the scan top
        int y0 = scan;
        while (y0 > w.minY && passable(w, w.get(x, y0, z), x, y0, z)) y0--;
        BlockState sealing = w.get(x, y0, z);
        if (!sealing.getFluidState().isEmpty()) return; // leave water and other fluids alone

        if (!bowl) {
            // Only the apron is laid here; the existing ground is not lowered.
            if (target <= y0) { scatter(w, seed, v, x, z, r, y0); return; } // ground already above the cone: apron only
            for (int y = y0 + 1; y <= target; y++) w.set(x, y, z, coneBlock(seed, x, y, z, target, ang, r));
            // Anything above the new cone top, such as trees and snow, is cleared up to the scan
            // height.
            for (int y = target + 1; y <= scan; y++)
                if (!w.get(x, y, z).isAir()) w.set(x, y, z, air);
            return;
        }
        // Everything above the bowl floor is cleared, so ground standing above target is carved down
        // to the floor.
        for (int y = target + 1; y <= scan; y++)
            if (!w.get(x, y, z).isAir()) w.set(x, y, z, air);

        // fill up to the bowl floor where the ground is lower
        if (y0 < target) {
            for (int y = y0 + 1; y <= target; y++) w.set(x, y, z, rock(seed, x, y, z, false));
        }

        int lava = v.craterLavaY();
        if (r < v.shaftR()) {
            for (int y = target; y <= lava; y++) w.set(x, y, z, Blocks.LAVA.defaultBlockState());
        } else {
            // The top layer (k == 0) may be magma via the coolant flag.
            for (int k = 0; k < 3; k++) w.set(x, target - k, z, craterRock(seed, x, target - k, z, k == 0, r, v));
            // Nothing is placed when target is at or above craterLavaY, which is base + 4. Only
            // the lowest part of the bowl floods.
            for (int y = target + 1; y <= lava; y++) w.set(x, y, z, Blocks.LAVA.defaultBlockState());
        }
    }

    /**
     * Ash apron around the cone: replaces the ground block with apron rock at a
     * chance that falls off with distance, clearing snow just above it.
     */
    private static void scatter(W w, long seed, Volcano v, int x, int z, double r, int y) {
        double a0 = v.rc() * 0.8, a1 = v.rc() + 30.0;
        // For example, with rc 15, a0 = 12 and a1 = 45, so at r = 15, p = 0.7 - 3/33 * 0.65 ≈
        // 0.64. At r = 47 (rc + 32), p ≈ 0.01.
        double p = 0.7 - (r - a0) / (a1 - a0) * 0.65;  // 0.70 at a0 → 0.05 at a1
        if (p <= 0 || c3(seed, x, y, z, 21315) >= p) return;
        BlockState air = Blocks.AIR.defaultBlockState();
        for (int yy = y + 1; yy <= Math.min(w.maxY, y + 3); yy++)
            if (w.get(x, yy, z).is(Blocks.SNOW)) w.set(x, yy, z, air);
        w.set(x, y, z, apronRock(seed, x, y, z, r, v));
    }

    /** Conduit from the crater floor down to just below the chamber roof: a
     *  lava core with a magma and jasperoid skin around it. */
    private static void shaft(W w, long seed, Volcano v, int x, int z, double r) {
        if (r >= v.shaftR() + 1.5) return;
        // The conduit starts one below the crater base and ends 3 blocks below the chamber roof,
        // so it opens into the chamber. The skin ring from shaftR to shaftR + 1.5 only rewrites
        // solid blocks.
        int from = v.peak() - v.dc() - 1, to = v.roofY() - 3;
        for (int y = from; y >= to; y--) {
            if (r < v.shaftR()) {
                w.set(x, y, z, Blocks.LAVA.defaultBlockState());
            } else if (w.solid(x, y, z)) {
                double q = c3(seed, x, y, z, 0x5348);
                w.set(x, y, z, q < 0.35 ? Blocks.MAGMA_BLOCK.defaultBlockState()
                        : q < 0.48 ? stone("jasperoid", Blocks.BASALT).defaultBlockState() : rock(seed, x, y, z, false));
            }
        }
    }

    /** Magma chamber: domed roof, lava lake with islands, basalt drips and a rock shell. */
    private static void chamber(W w, long seed, Volcano v, int x, int z, double r) {
        // noise-wobbled footprint radius
        double reff = v.chamberR() + 5.0 * (vn2(seed, x, z, 10, 0x11) * 2 - 1);
        if (r >= reff + 4) return;
        // The chamber centre sits at 45% of the height; for example, chamberH 22 gives floor + 9.
        int floor = v.floorY(), roof = v.roofY(), cy = floor + (int) (v.chamberH() * 0.45);
        int lava = v.lavaY();
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockState lavaState = Blocks.LAVA.defaultBlockState();
        // LEVEL 8 is the falling-flow state, used for the lava column above the lake inside the
        // shaft.
        BlockState falling = Blocks.LAVA.defaultBlockState().setValue(LiquidBlock.LEVEL, 8);

        if (r < reff) {
            // This is a circular dome: topY equals roof at r = 0, and at r = 0.6 * reff, q = 0.8.
            double q = Math.sqrt(Math.max(0, 1 - (r / reff) * (r / reff)));  // domed roof profile
            int topY = cy + (int) Math.round((roof - cy) * q);
            // small ceiling rolls outside the shaft column
            if (r >= v.shaftR()) topY += (int) Math.round((vn2(seed, x, z, 6, 0x22) - 0.5) * 3);

            // islands: a rim around the lake edge plus noise-placed patches
            double iv = vn2(seed, x, z, 7, 0x33);
            // MIN_VALUE means this column has no island.
            int islandTop = Integer.MIN_VALUE;
            // Islands stay at least 3 blocks clear of the shaft. The outer 4 blocks of the lake
            // form a rim one above the lava. Patches with iv in (0.60, 0.78] lie level with the
            // lake, and those above 0.78 rise 1 or 2 blocks.
            if (r > v.shaftR() + 3) {
                if (r > reff - 4) islandTop = lava + 1;                        // rim of the lake
                else if (iv > 0.60) islandTop = lava + (iv > 0.78
                        ? 1 + Math.floorMod(Geo.hash3D(seed, x, 0, z, 0x49), 2) : 0);
            }

            for (int y = floor + 1; y <= topY; y++) {
                if (r < v.shaftR()) w.set(x, y, z, y > lava ? falling : lavaState);
                else if (y <= islandTop) {
                    BlockState top = c3(seed, x, y, z, 0x4D47) < 0.60
                            ? Blocks.MAGMA_BLOCK.defaultBlockState() : rock(seed, x, y, z, false);
                    w.set(x, y, z, y == islandTop ? top : rock(seed, x, y, z, false));
                }
                else if (y <= lava) w.set(x, y, z, lavaState);
                else w.set(x, y, z, air);
            }
            // sealed floor, with some magma in its top layer
            for (int k = 0; k <= 3; k++) w.set(x, floor - k, z, rock(seed, x, floor - k, z, k == 0));
            // sparse basalt drips hanging from the ceiling, kept above the lake
            if (r > v.shaftR() + 2 && c2(seed, x, z, 0x4842) < 0.045) {
                int len = 2 + Math.floorMod(Geo.hash3D(seed, x, 1, z, 0x4843), 5);
                // Drip blocks are placed only while they stay more than 2 above the lake.
                for (int k = 0; k < len; k++) if (topY - k > lava + 2) w.set(x, topY - k, z, Blocks.BASALT.defaultBlockState());
            }
            // rock shell above the ceiling, outside the shaft
            if (r >= v.shaftR() + 1.5) for (int k = 1; k <= 3; k++) shell(w, seed, x, topY + k, z, k == 1);
        } else {
            // side wall shell around the chamber
            for (int y = floor - 3; y <= cy + 3; y++) shell(w, seed, x, y, z, r < reff + 1.5 && y > floor && y <= cy);
        }
    }

    /** Turns a solid block into chamber shell rock, with some jasperoid and,
     *  on inner faces, crystal ore clusters. */
    private static void shell(W w, long seed, int x, int y, int z, boolean inner) {
        // Shell work replaces solid blocks only, so it never fills the chamber's air or lava.
        if (!w.solid(x, y, z)) return;
        BlockState rk = rock(seed, x, y, z, false);
        if (Math.floorMod(Geo.hash3D(seed, x, y, z, 0x4A53), 100) < 9) {
            rk = stone("jasperoid", Blocks.BASALT).defaultBlockState();
        }
        if (inner && vn3(seed, x, y, z, 5, 0x44) > 0.72 && c3(seed, x, y, z, 20306) < 0.55)
            rk = crystal(seed, x, y, z, rk);
        w.set(x, y, z, rk);
    }

}
