package dev.jaltavik.newerageolosys.paleo;

import dev.jaltavik.newerageolosys.command.DebugGeoLocateCommand;

import java.util.Locale;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkAccess;

import org.jetbrains.annotations.Nullable;

/**
 * Finds the paleontological complexes that {@link PaleoComplexGenerator} builds: the same
 * origin hashes, variants and plans, so a found site is where the generator put it.
 */
public final class GeoDungeons {
    private GeoDungeons() {}

    /** Where a player lands in a complex (its spawn spot), and which complex it is. */
    public record PaleoLocation(BlockPos position, String displayName, String id, int chunkX, int chunkZ) {}

    /**
     * The generation pass run just before {@link PaleoComplexGenerator#generate}. The complexes
     * themselves are built there, so this pass places nothing of its own.
     */
    public static void generate(ChunkAccess chunk, long seed, Function<BlockPos, Holder<Biome>> biomeAt) {
    }

    /**
     * Nearest complex to {@code origin} within {@code radiusChunks} chunks, searched ring by ring;
     * {@code id} null means any variant. Null when none is found.
     */
    public static @Nullable PaleoLocation findNearestPaleoMuseum(ServerLevel level, BlockPos origin,
            @Nullable String id, int radiusChunks) {
        long seed = level.getSeed();
        PaleoComplexGenerator.Terrain terrain = PaleoComplexGenerator.Terrain.of(
                level.getChunkSource().getGenerator(), level, level.getChunkSource().randomState());
        int cx = origin.getX() >> 4;
        int cz = origin.getZ() >> 4;
        PaleoLocation best = null;
        double bestDist = Double.MAX_VALUE;
        for (int r = 0; r <= radiusChunks && best == null; r++) {
            for (int dz = -r; dz <= r; dz++) {
                for (int dx = -r; dx <= r; dx++) {
                    // Only the ring at Chebyshev distance r; inner chunks were searched before.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    PaleoLocation found = at(seed, cx + dx, cz + dz, id, terrain);
                    if (found == null) continue;
                    double d = found.position().distSqr(origin);
                    if (d < bestDist) {
                        bestDist = d;
                        best = found;
                    }
                }
            }
        }
        return best;
    }

    private static @Nullable PaleoLocation at(long seed, int chunkX, int chunkZ, @Nullable String id,
            PaleoComplexGenerator.Terrain terrain) {
        long hash = PaleoComplexGenerator.originHash(seed, chunkX, chunkZ);
        if (hash == -1L) return null;
        String siteId = DebugGeoLocateCommand.PALEO_IDS[PaleoComplexGenerator.variantOf(hash)];
        if (id != null && !id.equals(siteId)) return null;
        PaleoComplexGenerator.Plan plan = PaleoComplexGenerator.plan(chunkX, chunkZ, hash, terrain);
        if (plan == null) return null;
        int[] s = PaleoSites.spawn(plan.variant(), hash);
        BlockPos pos = new BlockPos(plan.x() + s[0], plan.y() + s[1], plan.z() + s[2]);
        // "paleo_dino_museum" reads "Dino Museum".
        StringBuilder name = new StringBuilder();
        for (String w : siteId.substring("paleo_".length()).split("_")) {
            if (name.length() > 0) name.append(' ');
            name.append(w.substring(0, 1).toUpperCase(Locale.ROOT)).append(w.substring(1));
        }
        return new PaleoLocation(pos, name.toString(), siteId, chunkX, chunkZ);
    }
}
