/*
 * Generates chunks with the vanilla noise-based generator and runs the extra
 * GeologicalChunkProcessor work after each overridden stage. The stage order is surface, carvers,
 * decoration, and each stage runs its super-call before our work. That is why the lava sea is
 * cleared in two stages and host rock is replaced both before and after vanilla features.
 * Registration is queued in the static initializer and handed to the mod event bus by register.
 * Each stage times its steps by passing the value returned by slow on as the next start time. It
 * logs a one-time activation message and catches every Throwable so that a failing chunk is only
 * logged.
 */
package dev.jaltavik.newerageolosys.generator;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.jaltavik.newerageolosys.paleo.PaleoComplexGenerator;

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
 * <h3>Deep-world generator</h3>
 *
 * <p>Vanilla noise-based overworld generation with the {@link GeologicalChunkProcessor} passes
 * added on top. The passes only run for chunks whose minimum build height is at or below
 * {@code y = -64} (see {@link #isDeep}).
 *
 * <p>Each overridden stage first runs the vanilla super-call, then our work:
 * <ul>
 *   <li><b>surface</b> — clears the deep lava sea, then replaces host rock.</li>
 *   <li><b>carvers</b> — on the AIR step only: clears the deep lava sea again, then carves caverns.</li>
 *   <li><b>decoration</b> — in the overworld only: replaces host rock again, then decorates the
 *   chunk using the paleo-complex terrain.</li>
 * </ul>
 * Every stage is wrapped in try/catch: chunk generation must never hard-crash the game.
 */
public class DeepOverworldGenerator extends NoiseBasedChunkGenerator {
    private static final Logger LOG = LogUtils.getLogger();

    /**
     * This registry holds one entry, the codec under "deep_noise", which data can refer to as the
     * chunk generator type.
     */
    public static final DeferredRegister<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATORS =
            DeferredRegister.create(Registries.CHUNK_GENERATOR, "newerageolosys");

    /**
     * The settings getter reads deepSettings, which is the same holder the constructor passed to
     * super, so encoding and then decoding rebuilds an equal generator.
     */
    public static final MapCodec<DeepOverworldGenerator> CODEC = RecordCodecBuilder.mapCodec(instance ->
            instance.group(
                    BiomeSource.CODEC.fieldOf("biome_source").forGetter(g -> g.getBiomeSource()),
                    NoiseGeneratorSettings.CODEC.fieldOf("settings").forGetter(g -> g.deepSettings))
                    .apply(instance, instance.stable(DeepOverworldGenerator::new)));

    /**
     * This flag makes register idempotent: a second call returns before attaching the
     * DeferredRegister to the bus again. The method is synchronized so two callers cannot both see
     * false.
     */
    private static boolean REGISTERED;

    static {
        // Runs when the class loads, so the codec entry is already queued before register hands
        // CHUNK_GENERATORS to the bus.
        CHUNK_GENERATORS.register("deep_noise", () -> CODEC);
    }

    public static synchronized void register(IEventBus modEventBus) {
        if (REGISTERED) return;
        REGISTERED = true;
        CHUNK_GENERATORS.register(modEventBus);
    }

    /**
     * Each of these flags lets its stage log its activation message only for the first chunk it
     * finishes.
     */
    private static boolean SURFACE_LOGGED;
    private static boolean CARVERS_LOGGED;
    private static boolean DECORATION_LOGGED;

    private final Holder<NoiseGeneratorSettings> deepSettings;

    public DeepOverworldGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource, settings);
        this.deepSettings = settings;
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        return CODEC;
    }

    private static boolean isDeep(ChunkAccess chunk) {
        // A chunk counts as deep when its minimum build height is -64 or lower; the vanilla
        // overworld floor of -64 qualifies. A chunk whose minimum build height is 0 gets only
        // vanilla generation.
        return chunk.getMinBuildHeight() <= -64;
    }

    /** Biome lookup by block position: queries this generator's {@link BiomeSource} at quart
     *  resolution with the {@link Climate.Sampler} of the given random state. */
    public Function<BlockPos, Holder<Biome>> biomeLookup(RandomState randomState) {
        Climate.Sampler sampler = randomState.sampler();
        BiomeSource source = this.getBiomeSource();
        // QuartPos.fromBlock turns block coordinates into 4-block quart coordinates, so block x =
        // 37 becomes quart 9. The returned function captures the sampler and the source, and a new
        // one is built on each call.
        return p -> source.getNoiseBiome(
                QuartPos.fromBlock(p.getX()),
                QuartPos.fromBlock(p.getY()),
                QuartPos.fromBlock(p.getZ()),
                sampler);
    }

    @Override
    public void buildSurface(WorldGenRegion region, StructureManager structures, RandomState randomState, ChunkAccess chunk) {
        super.buildSurface(region, structures, randomState, chunk);
        try {
            // This check sits inside the try, after super, so shallow chunks still get the full
            // vanilla surface.
            if (!isDeep(chunk)) return;
            long t = System.nanoTime();
            GeologicalChunkProcessor.clearDeepLavaSea(chunk);
            // The value returned by slow becomes the start time for the next timed step.
            t = GeologicalChunkProcessor.slow("surface: clearDeepLavaSea", t, chunk);
            GeologicalChunkProcessor.replaceHostsInGeneration(chunk, biomeLookup(randomState), region.getSeed());
            GeologicalChunkProcessor.slow("surface: replaceHosts", t, chunk);
            if (!SURFACE_LOGGED) {
                SURFACE_LOGGED = true;
                LOG.info("[NewEraGeolosys] deep generator: lava sea cleared + rock replacement ACTIVE (first chunk {})", chunk.getPos());
            }
        } catch (Throwable t) {
            LOG.error("[NewEraGeolosys] deep generator: surface pass failed for chunk " + chunk.getPos(), t);
        }
    }

    @Override
    public void applyCarvers(WorldGenRegion region, long seed, RandomState randomState, BiomeManager biomeManager,
                             StructureManager structures, ChunkAccess chunk, GenerationStep.Carving step) {
        super.applyCarvers(region, seed, randomState, biomeManager, structures, chunk, step);
        try {
            // applyCarvers is called once per carving step. Only the AIR step triggers our work,
            // and it clears the lava sea again after vanilla carvers have run.
            if (step != GenerationStep.Carving.AIR || !isDeep(chunk)) return;
            long t = System.nanoTime();
            GeologicalChunkProcessor.clearDeepLavaSea(chunk);
            t = GeologicalChunkProcessor.slow("carvers: clearDeepLavaSea", t, chunk);
            GeologicalChunkProcessor.carveInGeneration(region, chunk);
            GeologicalChunkProcessor.slow("carvers: CaveCarvers", t, chunk);
            if (!CARVERS_LOGGED) {
                CARVERS_LOGGED = true;
                LOG.info("[NewEraGeolosys] deep generator: cavern carving ACTIVE (first chunk {})", chunk.getPos());
            }
        } catch (Throwable t) {
            LOG.error("[NewEraGeolosys] deep generator: carving failed for chunk " + chunk.getPos(), t);
        }
    }

    @Override
    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
        super.applyBiomeDecoration(level, chunk, structureManager);
        try {
            if (!isDeep(chunk)) return;
            ServerLevel server = level.getLevel();
            // Only the overworld is decorated. Other dimensions using this generator get only
            // vanilla decoration.
            if (!server.dimension().equals(Level.OVERWORLD)) return;
            // This stage has no RandomState parameter, so it is taken from the server level's
            // chunk source.
            Function<BlockPos, Holder<Biome>> biomes = biomeLookup(server.getChunkSource().randomState());
            long t = System.nanoTime();
            // Host rock is replaced again after vanilla's features have been placed.
            GeologicalChunkProcessor.replaceHostsInGeneration(chunk, biomes, level.getSeed());
            GeologicalChunkProcessor.slow("features: replaceHosts", t, chunk);
            // Terrain is built from this generator together with the level and random state, and
            // is then used by decorateInGeneration.
            PaleoComplexGenerator.Terrain terrain = PaleoComplexGenerator.Terrain.of(this, level, server.getChunkSource().randomState());
            GeologicalChunkProcessor.decorateInGeneration(level, chunk, biomes, terrain);
            if (!DECORATION_LOGGED) {
                DECORATION_LOGGED = true;
                LOG.info("[NewEraGeolosys] deep generator: decoration / structure stone ACTIVE (first chunk {})", chunk.getPos());
            }
        } catch (Throwable t) {
            LOG.error("[NewEraGeolosys] deep generator: decoration failed for chunk " + chunk.getPos(), t);
        }
    }
}
