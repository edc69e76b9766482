package dev.jaltavik.newerageolosys.generator;

import dev.jaltavik.newerageolosys.registry.ModIce;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * <h3>Brittle ice</h3>
 *
 * <p>Turns part of a chunk's water and ice into <b>brittle ice</b>: still water sources with air or
 * snow above in cold columns, and regular, packed or blue ice lying next to water. Which blocks
 * convert is decided by a seeded per-block hash, so the result is the same for a given world seed.
 */
public final class BrittleIceGen {

    private BrittleIceGen() {
    }

    /** Base temperature at or below which a column counts as cold. */
    private static final float COLD = 0.15F;

    private static boolean icy(BlockState s) {
        return s.is(Blocks.ICE) || s.is(Blocks.PACKED_ICE) || s.is(Blocks.BLUE_ICE);
    }

    /**
     * Converts water and ice in one chunk to brittle ice. {@code biomes} resolves the biome at a
     * position; {@code seed} varies the scatter between worlds.
     */
    public static void generate(ChunkAccess chunk, Function<BlockPos, Holder<Biome>> biomes, long seed) {
        int cx = chunk.getPos().x;
        int cz = chunk.getPos().z;
        BlockState brittle = ModIce.BRITTLE_ICE.get().defaultBlockState();
        // Coldness per 4x4 column cell, sampled lazily: only once a section with water or ice is found.
        boolean[] cold = null;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();

        for (int si = 0; si < chunk.getSectionsCount(); si++) {
            LevelChunkSection sec = chunk.getSection(si);
            // Skip sections that cannot hold water or ice.
            if (sec.hasOnlyAir() || !sec.maybeHas(s -> s.is(Blocks.WATER) || icy(s))) continue;
            if (cold == null) {
                cold = new boolean[16];
                for (int i = 0; i < 16; i++) {
                    // Cell i covers a 4x4 column block: (i & 3) picks the x cell and (i >> 2) the
                    // z cell, and +2 samples its centre at y = 64. For example, i = 6 gives x
                    // offset 10 and z offset 6.
                    BlockPos bp = new BlockPos((cx << 4) + (i & 3) * 4 + 2, 64, (cz << 4) + (i >> 2) * 4 + 2);
                    cold[i] = biomes.apply(bp).value().getBaseTemperature() <= COLD;
                }
            }
            int baseY = chunk.getSectionYFromSectionIndex(si) << 4;
            for (int ly = 0; ly < 16; ly++) for (int lz = 0; lz < 16; lz++) for (int lx = 0; lx < 16; lx++) {
                BlockState s = sec.getBlockState(lx, ly, lz);
                // Water sources only.
                boolean water = s.is(Blocks.WATER) && s.getFluidState().isSource();
                // Regular, packed or blue ice.
                boolean ice = !water && icy(s);
                if (!(water || ice)) continue;
                int y = baseY + ly;
                int x = (cx << 4) + lx;
                int z = (cz << 4) + lz;
                // The hash depends only on seed and position, so the same block converts or not on
                // every run with that seed.
                long h = Geo.hash3D(seed, x, y, z, 45518);
                // floorMod keeps the remainder non-negative even for a negative hash, so r lies in
                // [0, 1). For example, h = -12345 gives 7655 and r = 0.7655.
                double r = Math.floorMod(h, 10000L) / 10000.0;
                if (water) {
                    // Cold water with air or snow above; at a section top the block above is read
                    // through the chunk.
                    if (!cold[(lz >> 2) * 4 + (lx >> 2)] || r >= 0.30) continue;
                    p.set(x, y + 1, z);
                    BlockState above = ly < 15 ? sec.getBlockState(lx, ly + 1, lz) : chunk.getBlockState(p);
                    // Writes go straight into the section without locking.
                    if (above.isAir() || above.is(Blocks.SNOW)) sec.setBlockState(lx, ly, lz, brittle, false);
                } else {
                    // Ice touching water converts; plain ice less often than packed or blue ice.
                    double chance = s.is(Blocks.ICE) ? 0.22 : 0.45;
                    if (r >= chance) continue;
                    boolean wet = false;
                    for (Direction d : Direction.values()) {
                        int nx = lx + d.getStepX();
                        int ny = y + d.getStepY();
                        int nz = lz + d.getStepZ();
                        // Only sideways steps can leave the chunk; up and down neighbours are
                        // always read.
                        if (nx < 0 || nx > 15 || nz < 0 || nz > 15) continue; // neighbours outside this chunk are skipped
                        if (chunk.getBlockState(p.set(x + d.getStepX(), ny, z + d.getStepZ()))
                                .is(Blocks.WATER)) {
                            wet = true;
                            break;
                        }
                    }
                    if (wet) sec.setBlockState(lx, ly, lz, brittle, false);
                }
            }
        }
    }
}
