/*
 * Picks a stone block for any world position from seed-derived simplex noise, chunk-interpolated
 * biome climate and depth. A caller gets the noise bundle from noise(seed) and builds a Climate
 * for the chunk. It then calls rockAt per block, or builds one Col per column with column() and
 * calls Col.rockAt for each y. A Col classifies its column into a province, chooses a
 * depth-ordered layer table from province and jittered climate, and precomputes warp, intrusion
 * mask, kimberlite pipe and fault values. Col.rockAt then tries pipes, faults, deep bands, layer
 * picks, intrusions and nodules in that order, and the first match wins. Block lookups by id are
 * cached in two shared concurrent maps.
 */
package dev.jaltavik.newerageolosys.generator;

import dev.jaltavik.newerageolosys.registry.ModBlocks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.synth.SimplexNoise;

/**
 * Deterministic geology: picks the rock at any position from seeded noise, biome climate and depth.
 */
public final class Geo {
    private Geo() {}

    public static volatile long worldSeed;
    public static volatile boolean worldSeedKnown;

    public enum Prov { SEDIMENTARY, METAMORPHIC, PLUTONIC, MAFIC, VOLCANIC }

    /**
     * Thirteen independent noise fields derived from one seed; each field gets its own salt, so no
     * two fields share a RandomSource seed.
     */
    public static final class N {
        public final SimplexNoise pa, pb, warpA, warpB, warpC, fac, fac2, mass2, mass3, jit, pl, fault, faultMask;
        public final long seed;

        public N(long seed) {
            this.seed = seed;
            pa = mk(seed, 1); pb = mk(seed, 2); warpA = mk(seed, 3); warpB = mk(seed, 4);
            warpC = mk(seed, 5); fac = mk(seed, 6); fac2 = mk(seed, 7); mass2 = mk(seed, 8);
            mass3 = mk(seed, 9); jit = mk(seed, 10); pl = mk(seed, 11); fault = mk(seed, 12);
            faultMask = mk(seed, 13);
        }

        private static SimplexNoise mk(long seed, int salt) {
            return new SimplexNoise(RandomSource.create(seed * 341873128712L + salt * 132897987541L));
        }
    }

    /**
     * Holds only the bundle for the most recently requested seed, so alternating between two seeds
     * rebuilds it on every switch.
     */
    private static volatile N cached;

    /**
     * Double-checked locking: the volatile read is the fast path, and the recheck under the lock
     * stops two threads that both missed from each building a bundle.
     */
    public static N noise(long seed) {
        N n = cached;
        if (n == null || n.seed != seed) {
            synchronized (Geo.class) {
                n = cached;
                if (n == null || n.seed != seed) {
                    n = new N(seed);
                    cached = n;
                }
            }
        }
        return n;
    }

    /** Biome temperature/wetness sampled at the centers of the 3x3 chunks around a chunk,
     *  bilinearly interpolated per block. */
    public static final class Climate {
        /**
         * Index is (dz + 1) * 3 + (dx + 1), row-major by z, so index 4 is the chunk itself and
         * index 0 is its north-west neighbour.
         */
        private final float[] temps = new float[9], wets = new float[9];
        private final int cx, cz;

        public Climate(WorldGenLevel level, int chunkX, int chunkZ) {
            this(level::getBiome, chunkX, chunkZ);
        }

        public Climate(Function<BlockPos, Holder<Biome>> biomes, int chunkX, int chunkZ) {
            this.cx = chunkX;
            this.cz = chunkZ;
            for (int dz = -1; dz <= 1; dz++)
                for (int dx = -1; dx <= 1; dx++) {
                    // Samples at the horizontal centre of each chunk at a fixed height of 70, so
                    // climate never varies with y.
                    BlockPos p = new BlockPos((chunkX + dx) * 16 + 8, 70, (chunkZ + dz) * 16 + 8);
                    Holder<Biome> b = biomes.apply(p);
                    int i = (dz + 1) * 3 + (dx + 1);
                    temps[i] = b.value().getBaseTemperature();
                    wets[i] = wetness(b);
                }
        }

        public float temp(int x, int z) { return interp(temps, x, z); }
        public float wet(int x, int z) { return interp(wets, x, z); }

        /**
         * Blends the two samples on each side of the block along x, then along z. Example for cx =
         * 0 and x = 4: fx = -0.25, so ix = 0 and tx = 0.75, giving a[0] * 0.25 + a[1] * 0.75. For
         * blocks inside the chunk, fx and fz stay within [-0.5, 0.4375], so every index is in
         * range.
         */
        private float interp(float[] a, int x, int z) {
            double fx = (x - (cx * 16 + 8)) / 16.0, fz = (z - (cz * 16 + 8)) / 16.0;
            int ix = fx < 0 ? 0 : 1, iz = fz < 0 ? 0 : 1;
            double tx = fx < 0 ? fx + 1 : fx, tz = fz < 0 ? fz + 1 : fz;
            double a0 = a[iz * 3 + ix] * (1 - tx) + a[iz * 3 + ix + 1] * tx;
            double a1 = a[(iz + 1) * 3 + ix] * (1 - tx) + a[(iz + 1) * 3 + ix + 1] * tx;
            return (float) (a0 * (1 - tz) + a1 * tz);
        }
    }

    /** Biome query that calls {@code getNoiseBiome} of the level's generator directly on the quart position. */
    public static Function<BlockPos, Holder<Biome>> biomes(ServerLevel level) {
        // Biomes are read from the generator's biome source at quart resolution (block coordinate
        // >> 2) rather than from stored chunk data.
        BiomeSource source = level.getChunkSource().getGenerator().getBiomeSource();
        net.minecraft.world.level.biome.Climate.Sampler sampler = level.getChunkSource().randomState().sampler();
        return p -> source.getNoiseBiome(QuartPos.fromBlock(p.getX()), QuartPos.fromBlock(p.getY()),
                QuartPos.fromBlock(p.getZ()), sampler);
    }

    /**
     * The first matching group wins, so a biome carrying both a wet and a dry tag counts as wet.
     * Any biome not listed gets 0.45.
     */
    public static float wetness(Holder<Biome> b) {
        if (b.is(BiomeTags.IS_JUNGLE) || b.is(Biomes.SWAMP) || b.is(Biomes.MANGROVE_SWAMP)
                || b.is(BiomeTags.IS_OCEAN) || b.is(BiomeTags.IS_RIVER)) return 1.0f;
        if (b.is(BiomeTags.IS_BADLANDS) || b.is(BiomeTags.IS_SAVANNA) || b.is(Biomes.DESERT)) return 0.0f;
        if (b.is(BiomeTags.IS_TAIGA) || b.is(BiomeTags.IS_FOREST)) return 0.6f;
        return 0.45f;
    }

    // ---- sequence tables: depth-ordered rock layers, per geotype and climate regime ----
    private record Layer(int bottom, String[] rocks) {}

    /**
     * Splits each entry at ':' into its bottom and its '|' list. A malformed entry throws while
     * the class initializes.
     */
    private static Layer[] parseLayers(String... s) {
        Layer[] r = new Layer[s.length];
        for (int i = 0; i < s.length; i++) {
            String[] p = s[i].split(":");
            r[i] = new Layer(Integer.parseInt(p[0]), p[1].split("\\|"));
        }
        return r;
    }

    // each entry is "bottom:rock|rock|...", topmost layer first
    private static final Layer[] SED_WET = parseLayers("105:limestone|limestone|dolomite|travertine|tuffa|chalk", "75:limestone|dolomite|opoka|chalk|oolite|calcarenite", "45:marl|siltstone|opoka|coquina|wackestone|white_mold|phosphorite", "15:clay_shale|siltstone|argillite|shale|mold|black_mold|phosphorite", "-15:argillite|conglomerate|dolomite|turbidite|arkose", "-50:gneiss|migmatite", "-999:granulite|gneiss");
    private static final Layer[] SED_DRY = parseLayers("100:dolomite|marl|opoka|arkose|gritstone", "72:gypsum|gypsum|marl", "52:anhydrite|gypsum", "32:halite|anhydrite", "5:siltstone|argillite|marl|arkose", "-30:argillite|conglomerate|arkose|turbidite", "-50:gneiss|migmatite", "-999:granulite|gneiss");
    private static final Layer[] SED_COOL = parseLayers("100:clay_shale|siltstone|opoka|shale|gritstone", "70:argillite|siltstone|clay_shale|shale|diamicite", "40:conglomerate|siltstone|marl|diamicite|gritstone", "10:argillite|clay_shale|breccia|turbidite|black_mold", "-30:phyllite|argillite|slate", "-55:gneiss|migmatite", "-999:granulite|gneiss");
    private static final Layer[] META = parseLayers("100:phyllite|quartzite|marble|slate", "70:mica_schist|phyllite|marble|slate|pelite", "40:chlorite_schist|mica_schist|quartzite|pelite|black_schist|white_schist", "10:gneiss|migmatite|amphibolite|orthogneiss|white_gneiss|black_schist", "-30:gneiss|granulite|amphibolite|black_gneiss|orthogneiss|white_schist", "-999:granulite|eclogite|migmatite|black_gneiss");
    private static final Layer[] PLUT = parseLayers("100:syenite|tonalite|felsite|white_granite", "60:syenite|monzonite|tonalite|white_granite|black_granite", "20:monzonite|charnockite|tonalite|black_granite", "-20:charnockite|syenite", "-999:charnockite|granulite|norite");
    private static final Layer[] MAFIC = parseLayers("100:diabase|amphibolite|serpentinite|soapstone", "60:gabbro|norite|diabase|white_gabbro", "20:gabbro|norite|anorthosite|white_gabbro", "-20:pyroxenite|gabbro|anorthosite|black_gabbro", "-45:peridotite|pyroxenite|serpentinite|soapstone", "-999:peridotite|eclogite|pyroxenite|black_gabbro");
    private static final Layer[] VOLC = parseLayers("100:pyroclastic_tuff|pumice|rhyolite|ash_flow_tuff|scoria", "70:rhyolite|dacite|felsite|liparite|rhyodacite|ash_flow_tuff", "40:dacite|trachyte|latite|phonolite|rhyodacite|adakite|ankaramite", "10:trachyte|latite|phonolite|adakite|ankaramite", "-30:latite|dacite|diabase|ankaramite", "-999:diabase|norite|gabbro");

    /**
     * Choices for intrusion cores: this list serves every province except MAFIC, which uses
     * MAFIC_INT.
     */
    private static final String[] GRANITOID = {"syenite", "tonalite", "monzonite", "charnockite", "white_granite", "black_granite"};
    private static final String[] MAFIC_INT = {"gabbro", "norite", "anorthosite", "pyroxenite", "black_gabbro", "white_gabbro"};

    /**
     * Deep-world depth bands: the column from the world bottom up to {@link #DEEP_TOP} is split into
     * 10 bands by relative depth, oldest rock at the bottom.
     */
    public static final int DEEP_BOTTOM = -255;

    /** Lowest world y; the deep bands are scaled between this and {@link #DEEP_TOP}. */
    public static volatile int worldMinY = -256;

    /**
     * At or below this y, rockAt uses DEEP_BANDS instead of the layer tables.
     */
    public static final int DEEP_TOP = -65;
    /**
     * Index 0 is the lowest band. A one-rock band always yields that rock.
     */
    private static final String[][] DEEP_BANDS = {
            {"eudialyte_syenite"},
            {"eclogite", "peridotite", "pyroxenite"},
            {"anorthosite", "charnockite", "diabase", "gabbro", "granulite", "kimberlite", "norite", "quartzite", "tektite", "black_gabbro", "white_gabbro", "ankaramite"},
            {"amphibolite", "migmatite", "pegmatite", "serpentinite", "shungite", "spodumene_pegmatite", "skarn", "white_schist", "soapstone", "litchfieldite", "sodalite"},
            {"monzonite", "syenite", "tonalite", "white_granite", "black_granite"},
            {"dacite", "gneiss", "phonolite", "rhyolite", "trachyte", "orthogneiss", "black_gneiss", "white_gneiss", "rhyodacite", "adakite"},
            {"chlorite_schist", "latite", "marble", "mica_schist", "phyllite", "black_schist", "slate", "pelite"},
            {"anhydrite", "conglomerate", "pyroclastic_tuff", "felsite", "liparite", "ash_flow_tuff", "arkose", "gritstone"},
            {"dolomite", "argillite", "breccia", "limestone", "opoka", "siltstone", "travertine", "chalk", "oolite", "calcarenite", "wackestone", "turbidite", "shale"},
            {"clay_shale", "gypsum", "halite", "marl", "pumice", "mold", "white_mold", "black_mold", "phosphorite", "coquina", "diamicite"}
    };
    /**
     * Cumulative exclusive upper bounds on a 0..191 relative scale, so band i covers
     * [DEEP_END[i-1], DEEP_END[i]). For example, band 1 spans 12..33.
     */
    private static final int[] DEEP_END = {12, 34, 60, 82, 100, 120, 140, 158, 176, 191};

    /**
     * Filled lazily by block(). IDS is its reverse and is only as complete as the lookups made so
     * far, until idOf forces a full load.
     */
    private static final Map<String, Block> BLOCKS = new ConcurrentHashMap<>();
    private static final Map<Block, String> IDS = new ConcurrentHashMap<>();
    private static volatile boolean idsLoaded;

    /** Cached lookup of a registered stone block by id. */
    public static Block block(String id) {
        // If two threads miss at once, both resolve the id and both write the same pair.
        Block b = BLOCKS.get(id);
        if (b == null) {
            b = ModBlocks.getStone(id).stone().get();
            BLOCKS.put(id, b);
            IDS.put(b, id);
        }
        return b;
    }

    /** Reverse lookup: stone id of a block, or null if it is not a registered stone. */
    public static String idOf(Block b) {
        String s = IDS.get(b);
        if (s != null) return s;
        // The first miss loads every registered stone. After that, a miss means the block is not a
        // stone, and the method returns null without scanning again.
        if (!idsLoaded) {
            for (String id : ModBlocks.stones().keySet()) block(id);
            idsLoaded = true;
            return IDS.get(b);
        }
        return null;
    }

    /** Contact metamorphism: the rock a host turns into next to an intrusion, by distance grade {@code d}. */
    public static String contact(String id, int d) {
        // d = 1 is the grade next to the intrusion and larger values are farther out. Null leaves
        // the host unchanged. Gypsum converts at every grade, and the d <= 2 branches cover both
        // grades that rockAt passes.
        switch (id) {
            case "limestone": case "dolomite": case "marl":
            case "travertine": case "opoka": return d <= 1 ? "skarn" : "marble";
            case "clay_shale": case "argillite": case "siltstone": return d <= 1 ? "mica_schist" : "phyllite";
            case "shale": case "turbidite": case "mold": case "white_mold":
            case "black_mold": case "diamicite": case "pelite": return d <= 1 ? "hornfels" : "phyllite";
            case "slate": return d <= 1 ? "mica_schist" : "phyllite";
            case "chalk": case "oolite": case "coquina": case "calcarenite": case "wackestone": case "phosphorite": case "tuffa": return d <= 1 ? "skarn" : "marble";
            case "arkose": case "gritstone": return d <= 2 ? "quartzite" : null;
            case "conglomerate": case "breccia": return d <= 2 ? "quartzite" : null;
            case "pyroclastic_tuff": case "ash_flow_tuff": case "pumice": return d <= 2 ? "rhyolite" : null;
            case "gypsum": return "anhydrite";

            default: return null;
        }
    }

    /**
     * Holds everything about one (x, z) column that does not depend on y. It can be reused across
     * all y, and picks memoizes one block per layer.
     */
    public static final class Col {
        public final Prov prov;
        public final Layer[] layers;
        public final Block[] picks;
        public final double warp, mask, faultV;
        public final boolean pipe, arid;
        public final N n;
        public final int x, z;

        public Col(N n, int x, int z, float temp, float wet) {
            this.n = n;
            this.x = x;
            this.z = z;
            prov = province(n, x, z);
            // Temperature is jittered by a slow noise scaled by 0.3, so regime borders wander.
            // Wetness is used unjittered.
            float tj = temp + (float) n.jit.getValue(x / 150.0, z / 150.0) * 0.3f;
            switch (prov) {
                // Example: tj = 1.5 with wet = 0.2 gives SED_DRY, tj = 0.8 gives SED_WET, and tj =
                // 0.3 gives SED_COOL.
                case SEDIMENTARY -> layers = tj >= 1.2f && wet < 0.35f ? SED_DRY : tj >= 0.55f ? SED_WET : SED_COOL;
                case METAMORPHIC -> layers = META;
                case PLUTONIC -> layers = PLUT;
                case MAFIC -> layers = MAFIC;
                default -> layers = VOLC;
            }
            picks = new Block[layers.length];
            // Three octaves with amplitudes 16, 3 and 2 shift every layer boundary vertically, so
            // strata undulate instead of lying flat.
            warp = n.warpA.getValue(x / 260.0, z / 260.0) * 16
                    + n.warpB.getValue(x / 70.0, z / 70.0) * 3
                    + n.warpC.getValue(x / 40.0, z / 40.0) * 2;
            // Large-scale intrusion mask; rockAt only looks for intrusions where it exceeds 0.22.
            mask = n.mass2.getValue(x / 260.0, z / 260.0);
            pipe = pipeAt(n.seed, x, z);
            // Uses the same test as SED_DRY but applies in every province; nodule uses it to allow
            // turquoise.
            arid = tj >= 1.2f && wet < 0.35f;
            // fault trace: low |noise| = the seam; the fault noise is only sampled inside a large mask
            double fv = 1.0;
            if (n.faultMask.getValue(x / 900.0, z / 900.0) > 0.25)
                fv = Math.abs(n.fault.getValue(x / 330.0, z / 330.0));
            // Outside the mask fv stays 1.0, well above rockAt's 0.03 cutoff, so no fault rock
            // appears there.
            faultV = fv;
        }

        /**
         * Fault rock by depth: deep = mylonite in the seam, otherwise tectonite (none for sediments);
         * upper = pseudotachylyte or cataclasite in the seam, then cataclasite, then breccia for
         * sediments or tectonite for crystalline rock.
         */
        private Block faultRock(int y) {
            // Example above DEEP_TOP: faultV = 0.01 gives cataclasite, and 0.02 gives breccia or
            // tectonite. Returning null for deep sediment outside the seam makes rockAt fall
            // through to normal rock.
            boolean sed = prov == Prov.SEDIMENTARY;
            if (y <= DEEP_TOP) {
                if (faultV < 0.014) return block("mylonite");
                return sed ? null : block("tectonite");
            }
            if (faultV < 0.004) return block(sed ? "cataclasite" : "pseudotachylyte");
            if (faultV < 0.013) return block("cataclasite");
            return block(sed ? "breccia" : "tectonite");
        }

        /**
         * Nodules from a deterministic hash per 2-block cell: chert in carbonates and dolomite,
         * jasperoid in silicic volcanics, turquoise in arid oxidised layers. Pure hash, no
         * neighbourhood reads.
         */
        private Block nodule(Block host, int y) {
            // Hosts that are not registered stones come back unchanged.
            String id = idOf(host);
            if (id == null) return host;
            boolean carbonate = id.equals("chalk") || id.equals("limestone") || id.equals("oolite") || id.equals("calcarenite"),
                    silicic = prov == Prov.VOLCANIC && y > -20 && y < 110
                            && (id.equals("rhyolite") || id.equals("liparite") || id.equals("rhyodacite")
                            || id.equals("ash_flow_tuff") || id.equals("pyroclastic_tuff") || id.equals("felsite")),
                    oxidised = arid && y >= 45 && y <= 95;
            if (!carbonate && !silicic && !oxidised && !id.equals("dolomite")) return host;
            // Coordinates shifted by 1 make every 2x2x2 cell share one roll in 0..999. floorMod
            // keeps the roll non-negative for negative hashes.
            int roll = (int) Math.floorMod(Geo.hash3D(n.seed, x >> 1, y >> 1, z >> 1, 19981), 1000L);
            // Chert uses the low rolls (2.2% for carbonates) and turquoise the top 1.5%, so an
            // arid carbonate can get either but never both.
            if (carbonate && roll < 22) return block("chert");
            if (id.equals("dolomite") && roll < 8) return block("chert");
            if (silicic && roll < 14) return block("jasperoid");
            if (oxidised && roll >= 985) return block("turquoise");
            return host;
        }

        /**
         * Offsetting the noise input by the layer index gives each layer its own choice. Example:
         * v = 0.2 gives f = 0.67, which selects index 3 of a five-rock list. The 0.999 clamp keeps
         * the index below the length.
         */
        private Block pick(int li) {
            Block b = picks[li];
            if (b == null) {
                String[] r = layers[li].rocks();
                double v = n.fac.getValue(x / 110.0 + li * 37.1, z / 110.0 - li * 21.7);
                double f = Math.min(0.999, Math.max(0.0, 0.5 + v * 0.85));
                b = block(r[(int) (f * r.length)]);
                picks[li] = b;
            }
            return b;
        }

        private Block deepRock(int y) {
            // With the default worldMinY = -256, bottom is -255 and the span to DEEP_TOP is 191
            // blocks, so scale is 1.0. Then y = -250 with zero warp gives rel 5, which is band 0.
            // Math.max guards against a zero or negative span.
            int bottom = worldMinY + 1;
            double scale = 191.0 / Math.max(1, DEEP_TOP - bottom + 1);
            // Warp is damped to 35% here, so deep bands bend less than the upper strata.
            int rel = (int) Math.floor((Math.floor(y - warp * 0.35) - bottom) * scale);
            // rel at or above 191 stays in the top band, and a negative rel lands in band 0.
            int band = DEEP_BANDS.length - 1;
            for (int i = 0; i < DEEP_END.length; i++) {
                if (rel < DEEP_END[i]) {
                    band = i;
                    break;
                }
            }
            String[] r = DEEP_BANDS[band];
            if (r.length == 1) return block(r[0]);
            // Unlike pick, this samples 3D noise, so the rock within a band changes every few
            // blocks of y.
            double v = n.fac.getValue(x / 90.0 + band * 37.1, y / 16.0, z / 90.0 - band * 21.7);
            double f = Math.min(0.999, Math.max(0.0, 0.5 + v * 0.85));
            return block(r[(int) (f * r.length)]);
        }

        public Block rockAt(int y) {
            // Pipes only replace rock strictly between worldMinY + 56 and y = 72.
            if (pipe && y > worldMinY + 56 && y < 72) return block("kimberlite");
            // Fault rock is limited to seams with faultV below 0.03 and to heights between
            // worldMinY + 1 and 140 (exclusive).
            if (faultV < 0.03 && y > worldMinY + 1 && y < 140) {
                Block f = faultRock(y);
                if (f != null) return f;
            }
            if (y <= DEEP_TOP) return deepRock(y);
            // Walks the layers top-down and stops at the first one whose bottom is at or below yw.
            // Example with SED_WET and yw = 80: 80 < 105 moves to layer 1, and 80 < 75 fails, so
            // layer 1 applies.
            double yw = y - warp;
            int li = 0;
            while (li < layers.length - 1 && yw < layers[li].bottom()) li++;
            Block host = pick(li);
            if (mask > 0.22) {
                // m blends 3D noise with the column mask. Above 0.62 is a core, above 0.6 a rim
                // (except in MAFIC), and above 0.52 a contact aureole, graded 1 above 0.56 and 2
                // otherwise. Example: m = 0.58 gives contact grade 1.
                double m = n.mass3.getValue(x / 95.0, y / 60.0, z / 95.0) + 0.35 * mask;
                if (m > 0.52) {
                    String[] list = prov == Prov.MAFIC ? MAFIC_INT : GRANITOID;
                    // 2D noise, so a core keeps one rock for its whole height within the column.
                    double v = n.fac2.getValue(x / 170.0, z / 170.0);
                    double f = Math.min(0.999, Math.max(0.0, 0.5 + v * 0.85));
                    if (m > 0.62) { // intrusion core; in part of the plutonic province it turns alkaline
                        if (prov == Prov.PLUTONIC && n.fac2.getValue(x / 300.0 + 17.3, z / 300.0) > 0.5) {
                            // A roll in 0..99 per 4-block cell: 55% litchfieldite, 15% sodalite,
                            // and the remaining 30% fall through to the usual core rock.
                            int a = (int) Math.floorMod(Geo.hash3D(n.seed, x >> 2, y >> 2, z >> 2, 41418), 100L);
                            if (a < 55) return block("litchfieldite");
                            if (a < 70) return block("sodalite");
                        }
                        return block(list[(int) (f * list.length)]);
                    }
                    if (m > 0.6 && prov != Prov.MAFIC) { // feldspar/pegmatite rim around non-mafic intrusions
                        // Rolls per 4-block cell: 9% potassium feldspar, 4% amazonite and 87%
                        // pegmatite.
                        int a = (int) Math.floorMod(Geo.hash3D(n.seed, x >> 2, y >> 2, z >> 2, 40545), 100L);
                        return block(a < 9 ? "potassium_feldspar" : a < 13 ? "amazonite" : "pegmatite");
                    }
                    // Hosts with no contact rule fall through to nodule.
                    String id = idOf(host);
                    if (id != null) {
                        String c = contact(id, m > 0.56 ? 1 : 2);
                        if (c != null) return block(c);
                    }
                }
            }
            return nodule(host, y);
        }
    }

    /**
     * The order of the tests sets precedence. Low u means sedimentary whatever w is, and w is
     * tested before the plutonic check. Example: u = 0.3 with w = 0.4 gives VOLCANIC, not
     * PLUTONIC.
     */
    public static Prov province(N n, int x, int z) {
        double u = n.pa.getValue(x / 1100.0, z / 1100.0);
        double w = n.pb.getValue(x / 800.0, z / 800.0);
        if (u < -0.12) return Prov.SEDIMENTARY;
        if (w > 0.3) return Prov.VOLCANIC;
        if (w < -0.35) return Prov.MAFIC;
        if (u > 0.25) return Prov.PLUTONIC;
        return Prov.METAMORPHIC;
    }

    private static long hash(long seed, int a, int b, int c) {
        // Each coordinate is multiplied by its own odd constant, then shift-xor and multiply
        // rounds spread every input bit across the result.
        long h = seed ^ (a * -7046029254386353131L) ^ (b * -4417276706812531889L) ^ (c * 1609587929392839161L);
        h ^= h >>> 33; h *= -49064778989728563L; h ^= h >>> 33; h *= -4265267296055464877L; h ^= h >>> 33;
        return h;
    }

    private static boolean pipeAt(long seed, int x, int z) {
        // Splits the world into 224-block cells. A cell holds a pipe when its hash mod 100 is
        // below 9, which is 9% of cells.
        int cx = Math.floorDiv(x, 224), cz = Math.floorDiv(z, 224);
        long h = hash(seed, cx, cz, 77);
        if (Math.floorMod(h, 100) >= 9) return false;
        // The centre lies 40..183 blocks into the cell and the radius is at most 8, so the disc
        // stays inside the cell and a column only needs its own cell's hash.
        int px = cx * 224 + 40 + Math.floorMod(h >>> 8, 144), pz = cz * 224 + 40 + Math.floorMod(h >>> 24, 144);
        int r = 4 + Math.floorMod(h >>> 40, 5);
        int dx = x - px, dz = z - pz;
        return dx * dx + dz * dz <= r * r;
    }

    /** Public access to the 2D cell hash (pure function of seed, cell and salt). */
    public static long cellHash(long seed, int a, int b, int salt) { return hash(seed, a, b, salt); }

    /** 3D position hash, kept separate from the 2D cell hash. */
    public static long hash3D(long seed, int x, int y, int z, int salt) {
        // Unlike hash, the salt gets its own multiplier instead of taking the c slot, so a 3D hash
        // and a 2D cell hash never coincide just because their inputs line up.
        long h = seed ^ (x * -7046029254386353131L) ^ (y * -4417276706812531889L) ^ (z * 1609587929392839161L) ^ (salt * -8796714831421723037L);
        h ^= h >>> 33; h *= -49064778989728563L; h ^= h >>> 33; h *= -4265267296055464877L; h ^= h >>> 33;
        return h;
    }

    /** SplitMix64 finalizer. */
    public static long mix(long z) {
        z = (z ^ (z >>> 30)) * -4658895280553007687L;
        z = (z ^ (z >>> 27)) * -7723592293110705685L;
        return z ^ (z >>> 31);
    }

    /**
     * Builds a fresh Col for every call, so the per-column noise is resampled each time and the
     * picks cache is lost. column() avoids that for loops over y.
     */
    public static Block rockAt(N n, Climate cl, int x, int y, int z) {
        return new Col(n, x, z, cl.temp(x, z), cl.wet(x, z)).rockAt(y);
    }

    /** Same model over a full column with climate and shape noises sampled once. */
    public static Col column(N n, Climate cl, int x, int z) {
        return new Col(n, x, z, cl.temp(x, z), cl.wet(x, z));
    }
}
