/*
 * Works out which stone block sits at a given world position. noise(seed) supplies a cached,
 * per-seed set of noise fields. A Climate built around one chunk supplies interpolated temperature
 * and wetness. Col uses these to fix a province, a layer set, a boundary warp, a massif mask and a
 * pipe flag for one (x, z) column. Col.rockAt then resolves a height in a fixed order: kimberlite
 * pipe, deep bands, then warped stratigraphy with intrusive and contact overrides. Rock names are
 * turned into blocks through a lazily filled two-way cache backed by ModBlocks.
 */
package dev.jaltavik.newerageolosys;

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
 * Province-based regional geology.
 *
 * A few very-low-frequency noise fields partition the world into geological
 * PROVINCES; each province has a depth stratigraphy (ordered, horizontally
 * warped layers). Detail on top of that:
 *   - FACIES: slow noise picks the lithology variant within a layer;
 *   - MASSIF: a slow mask carves intrusive bodies (granitoids, gabbro,
 *     pegmatite) with contact rocks around them in the host;
 *   - DEEP: at and below y=-65 the rock comes from fixed deep bands, with a
 *     noise pick inside each band.
 * Plus KIMBERLITE pipes: sparse vertical kimberlite necks in a few cells.
 */
public final class Geo {
    private Geo() {}

    /** World seed as seen by the mod, and whether it is known yet. */
    public static volatile long worldSeed;
    /**
     * Both fields are volatile, so a value written on one thread is visible to other threads
     * without locking.
     */
    public static volatile boolean worldSeedKnown;

    /**
     * province() picks one of these per column, and Col maps each to one layer set; SEDIMENTARY is
     * further split three ways by climate.
     */
    public enum Prov { SEDIMENTARY, METAMORPHIC, PLUTONIC, MAFIC, VOLCANIC }

    /** Per-seed bundle of the noise fields used by the geology. */
    public static final class N {
        /**
         * The eleven fields share the seed but each gets its own salt from 1 to 11, so no two
         * start from the same random state.
         */
        final SimplexNoise provinceA, provinceB, warpA, warpB, warpC;
        final SimplexNoise facies, facies2;
        final SimplexNoise massBase, massDetail, jitter, plume;
        final long seed;

        N(long seed) {
            this.seed = seed;
            provinceA = mk(seed, 1);
            provinceB = mk(seed, 2);
            warpA = mk(seed, 3);
            warpB = mk(seed, 4);
            warpC = mk(seed, 5);
            facies = mk(seed, 6);
            facies2 = mk(seed, 7);
            massBase = mk(seed, 8);
            massDetail = mk(seed, 9);
            jitter = mk(seed, 10);
            plume = mk(seed, 11);
        }

        /**
         * Salts must stay distinct per field, because an equal seed and salt give an identical
         * RandomSource seed and hence identical noise; overflow in the long arithmetic simply
         * wraps.
         */
        private static SimplexNoise mk(long seed, int salt) {
            // Seed and salt are mixed with large multiplicative constants.
            return new SimplexNoise(RandomSource.create(
                    seed * 341873128712L + salt * 132897987541L));
        }
    }

    /**
     * Holds only the most recent seed's bundle, so alternating between two seeds rebuilds it on
     * every switch.
     */
    private static volatile N cachedNoise;

    /** Cached per seed; rebuilt when the seed changes. */
    public static N noise(long seed) {
        // Double-checked locking: the volatile read makes a fully built N visible, and the
        // re-check inside the lock stops two racing threads from both building one.
        N n = cachedNoise;
        if (n == null || n.seed != seed) {
            synchronized (Geo.class) {
                n = cachedNoise;
                if (n == null || n.seed != seed) {
                    n = new N(seed);
                    cachedNoise = n;
                }
            }
        }
        return n;
    }

    /**
     * Climate around one chunk: temperature and wetness of the biome at the
     * centre of the chunk and each of its eight neighbours, bilinearly
     * interpolated per column.
     */
    public static final class Climate {
        /**
         * Index is (gz + 1) * 3 + (gx + 1), so index 4 is the centre chunk; for example, the
         * neighbour at gx = 1, gz = -1 is index 2.
         */
        private final float[] temps = new float[9];
        private final float[] wets = new float[9];
        private final int cx, cz; // coordinates of the centre chunk

        public Climate(WorldGenLevel level, int cx, int cz) {
            this(level::getBiome, cx, cz);
        }

        /** Samples biomes through any lookup, e.g. {@link #biomes(ServerLevel)}. */
        public Climate(Function<BlockPos, Holder<Biome>> biomes, int cx, int cz) {
            this.cx = cx;
            this.cz = cz;
            for (int gz = -1; gz <= 1; gz++) {
                for (int gx = -1; gx <= 1; gx++) {
                    // Each sample is taken at block 8 within its chunk on both axes, at a fixed
                    // height of 70.
                    BlockPos p = new BlockPos((cx + gx) * 16 + 8, 70,
                            (cz + gz) * 16 + 8);
                    Holder<Biome> h = biomes.apply(p);
                    int i = (gz + 1) * 3 + (gx + 1);
                    temps[i] = h.value().getBaseTemperature();
                    wets[i] = wetness(h);
                }
            }
        }

        public float temp(int x, int z) {
            return interp(temps, x, z);
        }

        public float wet(int x, int z) {
            return interp(wets, x, z);
        }

        /** Bilinear between the four nearest patch centers. */
        private float interp(float[] v, int x, int z) {
            // fx and fz are the offsets from the centre chunk's middle, measured in chunks. For
            // example, with cx = 0 and x = 3, fx = -0.3125, so ix = 0 and tx = 0.6875. The value
            // then blends the west neighbour's sample, centred at -8, with the centre sample,
            // centred at 8. Within 16 blocks of the centre the weights stay in 0..1; farther out
            // they extrapolate, though the indices stay in range.
            double fx = (x - (cx * 16 + 8)) / 16.0;
            double fz = (z - (cz * 16 + 8)) / 16.0;
            int ix = fx < 0 ? 0 : 1, iz = fz < 0 ? 0 : 1;
            double tx = fx < 0 ? fx + 1 : fx, tz = fz < 0 ? fz + 1 : fz;
            double v0 = v[iz * 3 + ix] * (1 - tx) + v[iz * 3 + ix + 1] * tx;
            double v1 = v[(iz + 1) * 3 + ix] * (1 - tx)
                    + v[(iz + 1) * 3 + ix + 1] * tx;
            return (float) (v0 * (1 - tz) + v1 * tz);
        }
    }

    /** Biome lookup straight from the level's biome source and noise sampler. */
    public static Function<BlockPos, Holder<Biome>> biomes(ServerLevel level) {
        // Computes the biome from the generator's biome source and the level's climate sampler,
        // rather than reading biomes stored in chunks. Block coordinates are converted to
        // quarter-resolution biome coordinates.
        BiomeSource source = level.getChunkSource().getGenerator().getBiomeSource();
        net.minecraft.world.level.biome.Climate.Sampler sampler = level.getChunkSource().randomState().sampler();
        return p -> source.getNoiseBiome(QuartPos.fromBlock(p.getX()),
                QuartPos.fromBlock(p.getY()), QuartPos.fromBlock(p.getZ()), sampler);
    }

    /** Coarse wetness (0..1) from the vanilla biome: drives sed-type choice. */
    public static float wetness(Holder<Biome> b) {
        // The checks run in order and the first match wins, so a biome carrying both a wet tag and
        // a dry tag counts as wet (1.0). Unmatched biomes get 0.45.
        if (b.is(BiomeTags.IS_JUNGLE) || b.is(Biomes.SWAMP)
                || b.is(Biomes.MANGROVE_SWAMP) || b.is(BiomeTags.IS_OCEAN)
                || b.is(BiomeTags.IS_RIVER)) {
            return 1.0f;
        }
        if (b.is(BiomeTags.IS_BADLANDS) || b.is(BiomeTags.IS_SAVANNA)
                || b.is(Biomes.DESERT)) {
            return 0.0f;
        }
        if (b.is(BiomeTags.IS_TAIGA) || b.is(BiomeTags.IS_FOREST)) {
            return 0.6f;
        }
        return 0.45f;
    }

    // ---- Lithology ----------------------------------------------------------

    /** One stratigraphic layer: applies where y - warp >= bottom; rocks are
     *  the facies variants of the layer. */
    private record Layer(int bottom, String[] rocks) {}

    /**
     * Each spec is "bottom:rock|rock|…". Specs must be listed top to bottom with falling bottoms,
     * because rockAt stops at the first layer whose bottom is not above the warped height. A
     * malformed spec throws during class initialisation. A name repeated within a layer, such as
     * limestone, is picked more often.
     */
    private static Layer[] layers(String... specs) {
        Layer[] out = new Layer[specs.length];
        for (int i = 0; i < specs.length; i++) {
            String[] parts = specs[i].split(":");
            out[i] = new Layer(Integer.parseInt(parts[0]), parts[1].split("\\|"));
        }
        return out;
    }

    // Sedimentary stratigraphies, chosen by climate.
    private static final Layer[] SED_WET = layers(
            "105:limestone|limestone|dolomite|travertine",
            "75:limestone|dolomite|opoka",
            "45:marl|siltstone|opoka",
            "15:clay_shale|siltstone|argillite",
            "-15:argillite|conglomerate|dolomite",
            "-50:gneiss|migmatite",
            "-999:granulite|gneiss");
    /**
     * This evaporite sequence is used only for hot, dry sedimentary columns; Col holds the
     * thresholds.
     */
    private static final Layer[] SED_DRY = layers(
            "100:dolomite|marl|opoka",
            "72:gypsum|gypsum|marl",
            "52:anhydrite|gypsum",
            "32:halite|anhydrite",
            "5:siltstone|argillite|marl",
            "-30:argillite|conglomerate",
            "-50:gneiss|migmatite",
            "-999:granulite|gneiss");
    private static final Layer[] SED_COOL = layers(
            "100:clay_shale|siltstone|opoka",
            "70:argillite|siltstone|clay_shale",
            "40:conglomerate|siltstone|marl",
            "10:argillite|clay_shale|breccia",
            "-30:phyllite|argillite",
            "-55:gneiss|migmatite",
            "-999:granulite|gneiss");
    private static final Layer[] META = layers(
            "100:phyllite|quartzite|marble",
            "70:mica_schist|phyllite|marble",
            "40:chlorite_schist|mica_schist|quartzite",
            "10:gneiss|migmatite|amphibolite",
            "-30:gneiss|granulite|amphibolite",
            "-999:granulite|eclogite|migmatite");
    private static final Layer[] PLUT = layers(
            "100:syenite|tonalite|felsite",
            "60:syenite|monzonite|tonalite",
            "20:monzonite|charnockite|tonalite",
            "-20:charnockite|syenite",
            "-999:charnockite|granulite|norite");
    private static final Layer[] MAFIC = layers(
            "100:diabase|amphibolite|serpentinite",
            "60:gabbro|norite|diabase",
            "20:gabbro|norite|anorthosite",
            "-20:pyroxenite|gabbro|anorthosite",
            "-45:peridotite|pyroxenite|serpentinite",
            "-999:peridotite|eclogite|pyroxenite");
    private static final Layer[] VOLC = layers(
            "100:pyroclastic_tuff|pumice|rhyolite",
            "70:rhyolite|dacite|felsite|liparite",
            "40:dacite|trachyte|latite|phonolite",
            "10:trachyte|latite|phonolite",
            "-30:latite|dacite|diabase",
            "-999:diabase|norite|gabbro");

    /**
     * These are the massif core rocks: GRANITOID for non-mafic provinces, MAFIC_INT for MAFIC.
     */
    private static final String[] GRANITOID = {"syenite", "tonalite", "monzonite", "charnockite"};
    private static final String[] MAFIC_INT = {"gabbro", "norite", "anorthosite", "pyroxenite"};

    /** Deep zone: at and below DEEP_TOP the rock comes from DEEP_BANDS, counted from DEEP_BOTTOM. */
    public static final int DEEP_BOTTOM = -255, DEEP_TOP = -65;

    /**
     * Bands run from the bottom up and align by index with DEEP_END, whose values are exclusive
     * upper ends of rel. For example, rel 0..11 falls in band 0 and rel 12..33 in band 1. With no
     * warp, y = -65 gives rel 190, which lands in band 9 (176..190). A band with a single rock
     * skips the noise lookup.
     */
    private static final String[][] DEEP_BANDS = {
        {"eudialyte_syenite"},
        {"eclogite", "peridotite", "pyroxenite"},
        {"anorthosite", "charnockite", "diabase", "gabbro", "granulite",
                "kimberlite", "norite", "quartzite", "tektite"},
        {"amphibolite", "migmatite", "pegmatite", "serpentinite", "shungite",
                "spodumene_pegmatite", "skarn"},
        {"monzonite", "syenite", "tonalite"},
        {"dacite", "gneiss", "phonolite", "rhyolite", "trachyte"},
        {"chlorite_schist", "latite", "marble", "mica_schist", "phyllite"},
        {"anhydrite", "conglomerate", "pyroclastic_tuff", "felsite", "liparite"},
        {"dolomite", "argillite", "breccia", "limestone", "opoka", "siltstone", "travertine"},
        {"clay_shale", "gypsum", "halite", "marl", "pumice"},
    };

    /** Upper end of each deep band, relative to DEEP_BOTTOM. */
    private static final int[] DEEP_END = {12, 34, 60, 82, 100, 120, 140, 158, 176, 191};

    /**
     * These forward and reverse caches for block(). Being concurrent maps, they can be read from
     * several threads without a lock.
     */
    private static final Map<String, Block> BLOCKS = new ConcurrentHashMap<>();
    private static final Map<Block, String> IDS = new ConcurrentHashMap<>();

    public static Block block(String id) {
        // The first call for an id resolves it through ModBlocks and records both directions;
        // later calls are plain map hits.
        Block b = BLOCKS.get(id);
        if (b == null) {
            b = ModBlocks.getStone(id).stone().get();
            BLOCKS.put(id, b);
            IDS.put(b, id);
        }
        return b;
    }

    public static String idOf(Block b) {
        // On a miss, every registered stone is resolved, which fills IDS, and the lookup is tried
        // again. A block that is not one of those stones yields null after a full scan each time.
        String id = IDS.get(b);
        if (id != null) return id;
        // Fill the reverse map from every registered stone.
        for (String key : ModBlocks.stones().keySet()) {
            block(key);
        }
        return IDS.get(b);
    }

    /** Contact-metamorphic rock replacing a host lithology near an intrusion, or null. */
    public static String contact(String id, int ring) {
        // Ring 1 is the inner aureole and ring 2 the outer one; rockAt passes only 1 or 2. For
        // example, limestone becomes skarn in ring 1 and marble in ring 2, while gypsum becomes
        // anhydrite in either ring.
        return switch (id) {
            case "limestone", "dolomite", "marl", "travertine", "opoka" ->
                    ring <= 1 ? "skarn" : "marble";
            case "clay_shale", "argillite", "siltstone" ->
                    ring <= 1 ? "mica_schist" : "phyllite";
            case "gypsum" -> "anhydrite";
            case "pyroclastic_tuff", "pumice" -> ring <= 2 ? "rhyolite" : null;
            case "conglomerate", "breccia" -> ring <= 2 ? "quartzite" : null;
            default -> null;
        };
    }

    // ---- Columns ------------------------------------------------------------

    /** One (x,z) column summary. */
    public static final class Col {
        public final Prov prov;
        final Layer[] layers;
        /**
         * This is the only state of a Col that changes after construction. Each slot is filled on
         * the first rockAt that reaches that layer.
         */
        final Block[] picks;   // per-layer facies pick, filled lazily
        final double warp, mask;
        final boolean pipe;
        final N noise;
        final int x, z;

        Col(N n, int x, int z, float temp, float wet) {
            this.noise = n;
            this.x = x;
            this.z = z;
            prov = province(n, x, z);
            // Jitter varies the temperature by up to 0.3 times the noise value. For example, temp
            // 1.0 with jitter 0.7 gives t = 1.21: with wet 0.2 that picks SED_DRY, and with wet
            // 0.5 it picks SED_WET. A temp of 0.3 with no jitter picks SED_COOL.
            float t = temp + (float) n.jitter.getValue(x / 150.0, z / 150.0) * 0.3f;
            layers = switch (prov) {
                case SEDIMENTARY -> t >= 1.2f && wet < 0.35f ? SED_DRY
                        : t >= 0.55f ? SED_WET : SED_COOL;
                case METAMORPHIC -> META;
                case PLUTONIC -> PLUT;
                case MAFIC -> MAFIC;
                case VOLCANIC -> VOLC;
            };
            picks = new Block[layers.length];
            // Horizontally varying layer boundaries.
            warp = n.warpA.getValue(x / 260.0, z / 260.0) * 16.0
                    + n.warpB.getValue(x / 70.0, z / 70.0) * 3.0
                    + n.warpC.getValue(x / 40.0, z / 40.0) * 2.0;
            // The mask is fixed per column. Only columns with mask above 0.22 can hold massif
            // rock, and the mask also raises the 3D massif value in rockAt.
            mask = n.massBase.getValue(x / 260.0, z / 260.0);
            pipe = pipeAt(n.seed, x, z);
        }

        private Block pick(int layerIndex) {
            Block b = picks[layerIndex];
            if (b == null) {
                String[] rocks = layers[layerIndex].rocks();
                // The layer-index offsets move each layer to a different part of the noise field,
                // so neighbouring layers do not share a facies pattern.
                double v = noise.facies.getValue(x / 110.0 + layerIndex * 37.1,
                        z / 110.0 - layerIndex * 21.7);
                // 0.5 + 0.85v maps the noise into roughly 0..1, and the clamp at 0.999 keeps the
                // index below rocks.length. For example, v = 0.2 gives u = 0.67, which is index 2
                // of three rocks.
                double u = Math.min(0.999, Math.max(0.0, 0.5 + v * 0.85));
                b = block(rocks[(int) (u * rocks.length)]);
                picks[layerIndex] = b;
            }
            return b;
        }

        private Block deepRock(int y) {
            // A third of the column warp shifts the deep band edges as well. rel below 0 stays in
            // band 0 because the loop breaks at once; rel of 191 or more keeps the default, the
            // top band.
            int rel = (int) Math.floor(y - warp * 0.35) - DEEP_BOTTOM;
            int band = DEEP_BANDS.length - 1;
            for (int i = 0; i < DEEP_END.length; i++) {
                if (rel < DEEP_END[i]) {
                    band = i;
                    break;
                }
            }
            String[] rocks = DEEP_BANDS[band];
            if (rocks.length == 1) {
                return block(rocks[0]);
            }
            // Sampled in 3D so the pick varies with depth as well.
            double v = noise.facies.getValue(x / 90.0 + band * 37.1, y / 16.0,
                    z / 90.0 - band * 21.7);
            double u = Math.min(0.999, Math.max(0.0, 0.5 + v * 0.85));
            return block(rocks[(int) (u * rocks.length)]);
        }

        /** Rock for one column height: stratigraphy, deep jumble, massif, pipe. */
        public Block rockAt(int y) {
            // Pipes override everything else, for any y strictly between -200 and 72.
            if (pipe && y > -200 && y < 72) {
                return block("kimberlite");
            }
            if (y <= DEEP_TOP) {
                return deepRock(y);
            }
            double yw = y - warp;
            int li = 0;
            // The last layer is never compared, so it catches every height below the others. For
            // example, in SED_WET with y = 50 and warp 10, yw = 40 passes bottoms 105, 75 and 45,
            // then stops at index 3, where 40 >= 15.
            while (li < layers.length - 1 && yw < layers[li].bottom()) {
                li++;
            }
            Block host = pick(li);
            // The massif value m rises in steps. Above 0.62 it gives intrusive rock, above 0.60
            // pegmatite (non-mafic provinces only), above 0.56 inner contact, and above 0.52 outer
            // contact. For example, with mask 0.4 and detail 0.45, m = 0.59, which turns a
            // limestone host into skarn.
            if (mask > 0.22) {
                double m = noise.massDetail.getValue(x / 95.0, y / 60.0, z / 95.0)
                        + 0.35 * mask;
                if (m > 0.52) {
                    String[] intrusive = prov == Prov.MAFIC ? MAFIC_INT : GRANITOID;
                    // The intrusive pick uses 2D noise, so a whole column within one body shares
                    // the same intrusive rock.
                    double v = noise.facies2.getValue(x / 170.0, z / 170.0);
                    double u = Math.min(0.999, Math.max(0.0, 0.5 + v * 0.85));
                    if (m > 0.62) {
                        return block(intrusive[(int) (u * intrusive.length)]);
                    }
                    if (m > 0.60 && prov != Prov.MAFIC) {
                        return block("pegmatite");
                    }
                    String hostId = idOf(host);
                    if (hostId != null) {
                        String contact = contact(hostId, m > 0.56 ? 1 : 2);
                        if (contact != null) {
                            return block(contact);
                        }
                    }
                }
            }
            return host;
        }
    }

    public static Prov province(N n, int x, int z) {
        // The order of checks sets priority: p < -0.12 is sedimentary whatever q is, then q
        // decides volcanic or mafic, and only then does p > 0.25 give plutonic. For example, p =
        // 0.3 with q = 0.4 gives VOLCANIC.
        double p = n.provinceA.getValue(x / 1100.0, z / 1100.0);
        double q = n.provinceB.getValue(x / 800.0, z / 800.0);
        if (p < -0.12) return Prov.SEDIMENTARY;
        if (q > 0.30) return Prov.VOLCANIC;
        if (q < -0.35) return Prov.MAFIC;
        if (p > 0.25) return Prov.PLUTONIC;
        return Prov.METAMORPHIC;
    }

    // ---- Kimberlite pipes: one vertical neck in ~9% of 224-block cells ------

    private static long hash(long seed, int cx, int cz, int salt) {
        // Coordinates and salt are multiplied by distinct odd constants and xored with the seed.
        // The shift-and-multiply rounds then spread every input bit across the result.
        long h = seed ^ (cx * -7046029254386353131L)
                ^ (cz * -4417276706812531889L)
                ^ (salt * 1609587929392839161L);
        h ^= h >>> 33;
        h *= -49064778989728563L;
        h ^= h >>> 33;
        h *= -4265267296055464877L;
        h ^= h >>> 33;
        return h;
    }

    private static boolean pipeAt(long seed, int x, int z) {
        // The cell is picked with floorDiv, so negative coordinates map to the correct cell.
        int cx = Math.floorDiv(x, 224), cz = Math.floorDiv(z, 224);
        long h = hash(seed, cx, cz, 77);
        // A pipe exists when h mod 100 is below 9, which is about 9% of cells.
        if (Math.floorMod(h, 100) >= 9) return false;
        // The centre lies 40..183 blocks into the cell and the radius is at most 8. The disc
        // therefore stays inside its cell, so testing only the column's own cell is enough.
        int px = cx * 224 + 40 + Math.floorMod(h >>> 8, 144);
        int pz = cz * 224 + 40 + Math.floorMod(h >>> 24, 144);
        // Position and radius take different bit ranges of h, so they vary independently; the
        // radius is 4..8.
        int r = 4 + Math.floorMod(h >>> 40, 5);
        int dx = x - px, dz = z - pz;
        return dx * dx + dz * dz <= r * r;
    }

    /** Public access to the 2D cell hash. */
    public static long cellHash(long seed, int cellX, int cellZ, int salt) {
        // For the same cell and salt, this returns the same value that pipeAt uses with salt 77.
        return hash(seed, cellX, cellZ, salt);
    }

    /** Hash of a 3D cell. */
    public static long hash3D(long seed, int cx, int cy, int cz, int salt) {
        // It uses the same mixing rounds as hash, with one constant per axis plus a separate one
        // for the salt.
        long h = seed ^ (cx * -7046029254386353131L)
                ^ (cy * -4417276706812531889L)
                ^ (cz * 1609587929392839161L)
                ^ (salt * -8796714831421723037L);
        h ^= h >>> 33;
        h *= -49064778989728563L;
        h ^= h >>> 33;
        h *= -4265267296055464877L;
        h ^= h >>> 33;
        return h;
    }

    /** SplitMix64 finalizer. */
    public static long mix(long value) {
        // This is a bijection on 64-bit values, so distinct inputs give distinct outputs; mix(0)
        // returns 0.
        value ^= value >>> 30;
        value *= -4658895280553007687L;
        value ^= value >>> 27;
        value *= -7723592293110705685L;
        value ^= value >>> 31;
        return value;
    }

    // ---- Convenience one-shots ----------------------------------------------

    public static Block rockAt(N n, Climate sm, int x, int y, int z) {
        // A new Col is built on every call, so its cached warp, mask and facies picks are
        // discarded. For many heights in one column, use column() and call rockAt on the result. x
        // and z should lie near the Climate's centre chunk.
        return new Col(n, x, z, sm.temp(x, z), sm.wet(x, z)).rockAt(y);
    }

    public static Col column(N n, Climate sm, int x, int z) {
        // Returns a reusable column whose rockAt can be called for any number of heights.
        return new Col(n, x, z, sm.temp(x, z), sm.wet(x, z));
    }
}
