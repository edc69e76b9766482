/*
 * Hooks the end of biome decoration in noise-based generators so that, in overworld chunks whose
 * bottom is at Y -200 or lower, a geological processor decorates the chunk. It hands the processor
 * a per-position biome lookup built from the generator's biome source and the level's climate
 * sampler, plus terrain data from the same random state. Any throwable is caught and logged, so a
 * failure skips that chunk's decoration without stopping generation.
 */
package dev.jaltavik.newerageolosys.mixin;

import com.mojang.logging.LogUtils;

import dev.jaltavik.newerageolosys.generator.GeologicalChunkProcessor;
import dev.jaltavik.newerageolosys.paleo.PaleoComplexGenerator;

import net.minecraft.core.QuartPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Decorates an overworld chunk with ores and rocks distributed from the scaled geology at the end of
 * {@code applyBiomeDecoration}.
 *
 * Placed only in worlds whose bottom is at Y &lt;= -200, so vanilla worlds are untouched.
 */
@Mixin(ChunkGenerator.class)
public abstract class ChunkGeneratorMixin {

    /**
     * Static, so shared by every generator in the JVM; it is flipped once so the activation
     * message is logged only for the first decorated chunk.
     */
    private static boolean DECORATION_LOGGED = false;

    @Inject(method = "applyBiomeDecoration", at = @At("TAIL"), require = 0)
    private void newerageolosys$decorateInGeneration(
            WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager, CallbackInfo ci) {
        try {
            // The cast through Object lets the mixin test its target at runtime: other
            // ChunkGenerator subclasses return here, and the pattern variable supplies the biome
            // source and terrain below.
            if (!((Object) this instanceof NoiseBasedChunkGenerator self)) return;
            // positive gate first: only low-Y worlds (bottom at Y -200 or lower)
            if (chunk.getMinBuildHeight() > -200) return;
            ServerLevel server = level.getLevel();
            if (!server.dimension().equals(Level.OVERWORLD)) return;

            Climate.Sampler sampler = server.getChunkSource().randomState().sampler();
            BiomeSource source = self.getBiomeSource();

            // The lambda converts each block position to quart coordinates before asking the biome
            // source, e.g. block X 37 becomes quart 9.
            GeologicalChunkProcessor.decorateInGeneration(level, chunk,
                    p -> source.getNoiseBiome(QuartPos.fromBlock(p.getX()), QuartPos.fromBlock(p.getY()),
                            QuartPos.fromBlock(p.getZ()), sampler),
                    PaleoComplexGenerator.Terrain.of(self, level, server.getChunkSource().randomState()));

            if (!DECORATION_LOGGED) {
                DECORATION_LOGGED = true;
                LogUtils.getLogger().info("[NewEraGeolosys] generation-time decoration is ACTIVE (first chunk {})",
                        chunk.getPos());
            }
        } catch (Throwable t) {
            // Catching Throwable keeps a decoration failure from aborting chunk generation; the
            // chunk keeps whatever decoration had already been applied.
            LogUtils.getLogger().error("[NewEraGeolosys] generation-time decoration failed for chunk "
                    + chunk.getPos(), t);
        }
    }
}
