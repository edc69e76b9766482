package dev.jaltavik.newerageolosys.mixin;

import com.mojang.logging.LogUtils;

import dev.jaltavik.newerageolosys.generator.Geo;
import dev.jaltavik.newerageolosys.generator.GeologicalChunkProcessor;

import net.minecraft.core.QuartPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Aquifer;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 1. Moves the deep lava level to just above the bottom of low-Y worlds.
 * 2. Replaces host rock after the surface has been built.
 * 3. Carves caverns after the vanilla carvers pass.
 *
 * require = 0: a hook that cannot be applied is skipped instead of crashing startup.
 * All hooks act only where the world bottom is at Y &lt;= -200, so vanilla worlds are untouched.
 */
@Mixin(NoiseBasedChunkGenerator.class)
public abstract class NoiseBasedChunkGeneratorMixin {

    /**
     * One-shot log flags shared by all instances; each message is printed once per process.
     */
    private static boolean LOADED_LOGGED = false;
    private static boolean MOVED_LOGGED = false;
    private static boolean SURFACE_LOGGED = false;
    private static boolean CARVERS_LOGGED = false;

    // ONE hook in the constructor: if we get this line in the log, the mixin is applied.
    // Deeper hooks (/createFluidPicker/ and the rock replacement) degrade gracefully via require = 0.
    @Inject(method = "<init>", at = @At("TAIL"), require = 0)
    private void newerageolosys$ctor(org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        if (!LOADED_LOGGED) {
            LOADED_LOGGED = true;
            LogUtils.getLogger().info("[NewEraGeolosys] NoiseBasedChunkGeneratorMixin is applied (constructor hook)");
        }
    }

    /**
     * Static because the target is static. cancellable is needed for setReturnValue to replace the
     * vanilla picker.
     */
    @Inject(method = "/createFluidPicker/", at = @At("RETURN"), cancellable = true, require = 0)
    private static void newerageolosys$deepLavaLevel(
            NoiseGeneratorSettings settings, CallbackInfoReturnable<Aquifer.FluidPicker> cir) {
        // Apply only to low-Y profiles. minY > -200 means a vanilla dimension — don't touch.
        int minY = settings.noiseSettings().minY();
        if (minY > -200) return;

        // For example, minY -256 puts the lava level at Y -246.
        int lavaLevel = minY + 10; // vanilla is -54 above its -64
        if (!MOVED_LOGGED) {
            MOVED_LOGGED = true;
            LogUtils.getLogger().info(
                    "[NewEraGeolosys] deep lava level moved to Y={} (mixin applied)", lavaLevel);
        }
        Aquifer.FluidStatus lava = new Aquifer.FluidStatus(lavaLevel, Blocks.LAVA.defaultBlockState());
        int seaLevel = settings.seaLevel(); // default water level
        Aquifer.FluidStatus water = new Aquifer.FluidStatus(seaLevel, settings.defaultFluid());
        // If the sea level is lower than the lava level, lava starts at the sea level instead.
        // With minY -256 and sea level 63, lava fills below Y -246.
        int lavaBelow = Math.min(lavaLevel, seaLevel);
        // Lava below the lower of the lava and sea levels, the default fluid above.
        cir.setReturnValue((x, y, z) -> y < lavaBelow ? lava : water);
    }

    /**
     * Replaces host rock in the chunk, using the biome at each position. Runs at the
     * RETURN of {@code buildSurface}, once a world seed is known.
     */
    @Inject(method = "buildSurface("
            + "Lnet/minecraft/server/level/WorldGenRegion;"
            + "Lnet/minecraft/world/level/StructureManager;"
            + "Lnet/minecraft/world/level/levelgen/RandomState;"
            + "Lnet/minecraft/world/level/chunk/ChunkAccess;"
            + ")V", at = @At("RETURN"), require = 0)
    private void newerageolosys$replaceHostsAfterSurface(
            WorldGenRegion level, StructureManager structures, RandomState random, ChunkAccess chunk, org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        // Errors are logged and swallowed, so the chunk keeps the host rock vanilla placed.
        try {
            // Don't touch the world without a known seed, and low-Y worlds only.
            if (!Geo.worldSeedKnown || chunk.getMinBuildHeight() > -200) return;
            NoiseBasedChunkGenerator self = (NoiseBasedChunkGenerator) (Object) this;
            Climate.Sampler sampler = random.sampler(); // noise sampler for the biome lookups
            // The biome source is read for each lookup, and block positions are converted to quart
            // coordinates first.
            GeologicalChunkProcessor.replaceHostsInGeneration(chunk,
                    p -> self.getBiomeSource().getNoiseBiome(QuartPos.fromBlock(p.getX()), QuartPos.fromBlock(p.getY()),
                            QuartPos.fromBlock(p.getZ()), sampler),
                    Geo.worldSeed);
            if (!SURFACE_LOGGED) {
                SURFACE_LOGGED = true;
                LogUtils.getLogger().info("[NewEraGeolosys] post-surface rock replacement is ACTIVE (chunk {})", chunk.getPos());
            }
        } catch (Throwable t) {
            // never break world generation
            LogUtils.getLogger().error("[NewEraGeolosys] post-surface rock replacement failed", t);
        }
    }

    // Cavern carving at the TAIL of the carvers pass, after vanilla carvers have run.
    // One-shot boot-log line marks it live.
    @Inject(method = "applyCarvers", at = @At("TAIL"), require = 0)
    private void newerageolosys$carveInGeneration(WorldGenRegion level, long seed, RandomState random,
                                                  BiomeManager biomeManager, StructureManager structures,
                                                  ChunkAccess chunk, GenerationStep.Carving step,
                                                  org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        // A failure is logged and the chunk keeps the vanilla carving only.
        try {
            // The cheap height check runs before the dimension lookup. Only overworld chunks with
            // a bottom at Y -200 or lower get caverns.
            if (chunk.getMinBuildHeight() > -200) return;
            if (!level.getLevel().dimension().equals(Level.OVERWORLD)) return;
            // The carving step is not checked, so this runs on every applyCarvers call for the
            // chunk.
            GeologicalChunkProcessor.carveInGeneration(level, chunk);
            if (!CARVERS_LOGGED) {
                CARVERS_LOGGED = true;
                LogUtils.getLogger().info(
                        "[NewEraGeolosys] generation-time cavern carving is ACTIVE (first chunk {})",
                        chunk.getPos());
            }
        } catch (Throwable t) {
            LogUtils.getLogger().error("[NewEraGeolosys] generation-time cavern carving failed", t);
        }
    }
}
