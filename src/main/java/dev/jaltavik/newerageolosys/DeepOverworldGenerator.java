/*
 * Extends the vanilla noise generator so that each overridden generation hook first runs the
 * vanilla step, then, for chunks reaching down to Y −200 or lower, hands the chunk to
 * GeologicalChunkProcessor. The codec stores the biome source and settings holder, so saved worlds
 * can rebuild the generator through its constructor. Biome lookups for the passes are made from
 * the biome source plus the chunk's RandomState climate sampler. Each pass times its steps through
 * GeologicalChunkProcessor.slow, and static flags shared by all instances log the first chunk each
 * pass handles.
 */
package dev.jaltavik.newerageolosys;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

/**
 * NoiseBasedChunkGenerator subclass registered as "deep_noise". For deep
 * chunks it adds three passes after the vanilla pipeline steps:
 * - buildSurface: clears the deep lava sea, then swaps host stone;
 * - applyCarvers (AIR step): clears the lava sea again, then carves caverns;
 * - applyBiomeDecoration (overworld only): swaps host stone again, then
 *   decorates.
 * Every pass catches and logs its own failures.
 */
public class DeepOverworldGenerator extends NoiseBasedChunkGenerator {
    /**
     * One logger for every instance, used for the first-activation info lines and for failures
     * caught in the passes.
     */
    private static final Logger LOG = LogUtils.getLogger();

    /**
     * Entries added to this register are only queued until register(IEventBus) attaches it to the
     * mod event bus.
     */
    public static final DeferredRegister<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATORS =
            DeferredRegister.create(Registries.CHUNK_GENERATOR, "newerageolosys");

    /**
     * Decoding reads the "biome_source" and "settings" fields and calls the two-argument
     * constructor. Encoding reads them back through getBiomeSource and the stored deepSettings
     * holder.
     */
    public static final MapCodec<DeepOverworldGenerator> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BiomeSource.CODEC.fieldOf("biome_source").forGetter(NoiseBasedChunkGenerator::getBiomeSource),
            NoiseGeneratorSettings.CODEC.fieldOf("settings").forGetter(g -> ((DeepOverworldGenerator) g).deepSettings)
    ).apply(instance, instance.stable(DeepOverworldGenerator::new)));

    /**
     * Set on the first register call, so later calls return early and never attach the register
     * twice.
     */
    private static boolean REGISTERED;
    /**
     * These three flags are static, so one info line per pass is logged for the whole process, not
     * per world or instance. Once set, they are never cleared.
     */
    private static boolean SURFACE_LOGGED;
    private static boolean CARVERS_LOGGED;
    private static boolean DECORATION_LOGGED;

    static {
        // Runs at class load, so the "deep_noise" entry is queued before any caller can reach
        // register().
        CHUNK_GENERATORS.register("deep_noise", () -> CODEC);
    }

    /**
     * Synchronized so that two threads cannot both see REGISTERED as false and both attach the
     * register.
     */
    public static synchronized void register(IEventBus modEventBus) {
        if (REGISTERED) return;
        REGISTERED = true;
        CHUNK_GENERATORS.register(modEventBus);
    }

    /**
     * Kept so that CODEC can write the same settings holder that was passed to the constructor.
     */
    private final Holder<NoiseGeneratorSettings> deepSettings;

    public DeepOverworldGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource, settings);
        this.deepSettings = settings;
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        return CODEC;
    }

    /* ---------- shared predicates & sampling ---------- */

    /** Deep chunks = those whose build range reaches far below the
     *  vanilla floor. */
    private static boolean isDeep(ChunkAccess chunk) {
        // The threshold is inclusive, so a chunk with min build height −200 counts as deep. For
        // example, −64 gives false and −256 gives true.
        return chunk.getMinBuildHeight() <= -200; // well below vanilla's -64
    }

    /** Biome lookup by block position through this generator's biome source. */
    private Function<BlockPos, Holder<Biome>> biomeLookup(RandomState randomState) {
        // The sampler and source are captured once, and every position looked up by the returned
        // function reuses them.
        Climate.Sampler sampler = randomState.sampler();
        BiomeSource source = getBiomeSource();
        // QuartPos.fromBlock shifts right by 2, so biomes are sampled on a 4-block grid; block x
        // −5 becomes quart −2, and x 7 becomes quart 1.
        return pos -> source.getNoiseBiome(
                QuartPos.fromBlock(pos.getX()),
                QuartPos.fromBlock(pos.getY()),
                QuartPos.fromBlock(pos.getZ()),
                sampler);
    }

    /* ---------- vanilla-pipeline hooks ---------- */

    @Override
    public void buildSurface(WorldGenRegion region, StructureManager structures,
                             RandomState randomState, ChunkAccess chunk) {
        // (1) vanilla surface first.
        super.buildSurface(region, structures, randomState, chunk);
        // The try starts after the super call, so a failure in the vanilla surface step still
        // propagates, while a failure in the added pass is only logged.
        try {
            if (!isDeep(chunk)) return;
            // Start timestamp for the first timed step; slow's return value becomes the start of
            // the next measurement.
            long t = System.nanoTime();
            // (2) lava sea first, then the stone swap.
            GeologicalChunkProcessor.clearDeepLavaSea(chunk);
            t = GeologicalChunkProcessor.slow("surface: clearDeepLavaSea", t, chunk);
            // The region seed is passed on to the replacement step along with a biome lookup built
            // from this call's RandomState.
            GeologicalChunkProcessor.replaceHostsInGeneration(chunk, biomeLookup(randomState), region.getSeed());
            GeologicalChunkProcessor.slow("surface: replaceHosts", t, chunk);
            // Only the first deep chunk to finish this pass logs this line; later chunks skip it.
            if (!SURFACE_LOGGED) {
                SURFACE_LOGGED = true;
                LOG.info("[NewEraGeolosys] deep generator: lava sea cleared + "
                        + "rock replacement ACTIVE (first chunk {})", chunk.getPos());
            }
        } catch (Throwable t) {
            // Throwable is caught, so even Errors from the pass leave chunk generation running,
            // with the chunk holding whatever the pass had written before failing.
            LOG.error("[NewEraGeolosys] deep generator: surface pass failed for chunk " + chunk.getPos(), t);
        }
    }

    @Override
    public void applyCarvers(WorldGenRegion region, long seed, RandomState randomState,
                             BiomeManager biomeManager, StructureManager structures,
                             ChunkAccess chunk, GenerationStep.Carving step) {
        // The vanilla carvers run for every carving step and every chunk; the added work below is
        // only gated after them.
        super.applyCarvers(region, seed, randomState, biomeManager, structures, chunk, step);
        // (3) after the vanilla AIR carving step: clear the lava sea,
        //     then carve the caverns.
        try {
            // Any carving step other than AIR, and any shallow chunk, returns here, so the extra
            // pass runs at most once per deep chunk.
            if (step != GenerationStep.Carving.AIR || !isDeep(chunk)) {
                return;
            }
            long t = System.nanoTime();
            // The same lava clearing as in buildSurface, run again once the vanilla AIR carvers
            // have finished.
            GeologicalChunkProcessor.clearDeepLavaSea(chunk);
            t = GeologicalChunkProcessor.slow("carvers: clearDeepLavaSea", t, chunk);
            // Unlike the host replacement, carving receives the region as well as the chunk.
            GeologicalChunkProcessor.carveInGeneration(region, chunk);
            GeologicalChunkProcessor.slow("carvers: CaveCarvers", t, chunk);
            if (!CARVERS_LOGGED) {
                CARVERS_LOGGED = true;
                LOG.info("[NewEraGeolosys] deep generator: cavern carving ACTIVE "
                        + "(first chunk {})", chunk.getPos());
            }
        } catch (Throwable t) {
            // Logged with the chunk position and stack trace; the carving step then returns
            // normally.
            LOG.error("[NewEraGeolosys] deep generator: carving failed for chunk " + chunk.getPos(), t);
        }
    }

    @Override
    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
        // (4) vanilla features first, then the stone swap and the
        //     decoration pass.
        super.applyBiomeDecoration(level, chunk, structureManager);
        // Runs after super, so the replacement below sees the blocks that vanilla features placed
        // in this chunk.
        try {
            if (!isDeep(chunk)) return;
            // The ServerLevel is needed both for the dimension check and for its chunk source's
            // RandomState.
            ServerLevel server = level.getLevel();
            // Only the overworld gets the stone.
            if (!server.dimension().equals(Level.OVERWORLD)) return;
            // This hook gets no RandomState parameter, so the one for the biome lookup comes from
            // the server chunk source.
            Function<BlockPos, Holder<Biome>> biomes =
                    biomeLookup(server.getChunkSource().randomState());
            long t = System.nanoTime();
            // Second host replacement, using the level seed; in the overworld, buildSurface has
            // already done one for this chunk.
            GeologicalChunkProcessor.replaceHostsInGeneration(chunk, biomes, level.getSeed());
            GeologicalChunkProcessor.slow("features: replaceHosts", t, chunk);
            // Decoration is not wrapped in a slow call, so its time is not measured.
            GeologicalChunkProcessor.decorateInGeneration(level, chunk, biomes);
            if (!DECORATION_LOGGED) {
                DECORATION_LOGGED = true;
                LOG.info("[NewEraGeolosys] deep generator: decoration / structure stone "
                        + "ACTIVE (first chunk {})", chunk.getPos());
            }
        } catch (Throwable t) {
            // Any failure in the dimension check, the replacement or decoration ends up here and
            // is logged with the chunk position.
            LOG.error("[NewEraGeolosys] deep generator: decoration failed for chunk " + chunk.getPos(), t);
        }
    }
}
