/*
 * Carves ellipsoid caves into one chunk, then places small lava ponds on the floors of some deep
 * caves. Space is split into 96×64×96 cells, and a hash of each cell decides whether it holds a
 * cave, with a 24-in-100 chance, and fixes its center and radii. carve visits every cell whose
 * cave could reach the chunk and clears blocks inside a noise-bent ellipsoid. Carving stays above
 * a flat floor and at least 10 blocks under the surface, and leaves air, bedrock, fluids and
 * fluid-adjacent blocks alone. pondsOf repeats carve's cave math, so the two must change together
 * or ponds drift away from their caves.
 */
package dev.jaltavik.newerageolosys.caves;

import dev.jaltavik.newerageolosys.generator.Geo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Прорубает для каждого чанка дискретные эллипсоидные пещеры,
 * а также редкие подземные пруды — неглубокие бассейны с лавой
 * на дне глубоких пещер.
 */
public final class CaveCarvers {
    private static final int CELL_XZ = 96;
    private static final int CELL_Y = 64;
    /**
     * Margin added around the chunk when choosing cells, so that caves centered in neighbouring
     * cells that reach into this chunk are still carved.
     */
    private static final int MAX_R = 34;

    private CaveCarvers() {
    }

    /**
     * Live-world entry: writes go through setBlock with only UPDATE_CLIENTS, so clients see the
     * change but the neighbour-update flag is not set.
     */
    public static void carve(ServerLevel level, int chunkX, int chunkZ) {
        LevelChunk chunk = level.getChunk(chunkX, chunkZ);
        carve(chunk, level.getSeed(), Heightmap.Types.WORLD_SURFACE,
                (p, s) -> level.setBlock(p, s, Block.UPDATE_CLIENTS));
    }

    /**
     * Generation entry: writes go straight into the chunk; the caller picks the heightmap.
     */
    public static void carve(ChunkAccess chunk, long seed, Heightmap.Types heightmap) {
        carve(chunk, seed, heightmap, (p, s) -> chunk.setBlockState(p, s, false));
    }

    /** Куда класть состояния: в живой мир либо прямо в {@link ChunkAccess}. */
    private interface Sink { void set(BlockPos pos, BlockState state); }

    /**
     * Both entry points end here; only the sink differs, so carving and ponds come out the same
     * whether writing into a live level or a chunk being generated.
     */
    private static void carve(ChunkAccess chunk, long seed, Heightmap.Types heightmap, Sink sink) {
        int chunkX = chunk.getPos().x;
        int chunkZ = chunk.getPos().z;
        // Shifting by 4 multiplies by 16: chunkX -2 gives minX -32.
        int minX = chunkX << 4;
        int minZ = chunkZ << 4;
        int minY = chunk.getMinBuildHeight();

        int[][] surface = new int[16][16];
        int maxSurface = minY;
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                // The chunk height query already gives the top block.
                surface[lx][lz] = chunk.getHeight(heightmap, lx, lz);
                // The tallest column caps the vertical cell range, so no cells above the highest
                // surface are visited.
                maxSurface = Math.max(maxSurface, surface[lx][lz]);
            }
        }

        Geo.N noise = Geo.noise(seed);

        // With minX 0: gx0 = floorDiv(-34, 96) = -1 and gx1 = floorDiv(49, 96) = 0, so two cells
        // per axis are checked.
        int gx0 = Math.floorDiv(minX - MAX_R, CELL_XZ);
        int gx1 = Math.floorDiv(minX + 15 + MAX_R, CELL_XZ);
        int gz0 = Math.floorDiv(minZ - MAX_R, CELL_XZ);
        int gz1 = Math.floorDiv(minZ + 15 + MAX_R, CELL_XZ);
        // The lower bound matches the floor cutoff below; with minY -64, gy0 = floorDiv(-50, 64) =
        // -1.
        int gy0 = Math.floorDiv(minY + 14, CELL_Y);
        int gy1 = Math.floorDiv(maxSurface, CELL_Y);

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int gx = gx0; gx <= gx1; gx++) {
            for (int gz = gz0; gz <= gz1; gz++) {
                for (int gy = gy0; gy <= gy1; gy++) {
                    // The salt 831461 must match the one in pondsOf so that ponds see the same
                    // caves.
                    long h = Geo.mix(Geo.hash3D(seed, gx, gy, gz, 831461));
                    if (Math.floorMod(h, 100) >= 24) {
                        continue;
                    }

                    // The fractions lie in [0, 0.999], so the center falls 20 to about 76 blocks
                    // into the cell on X and Z, and 10 to about 54 on Y.
                    double fx = Math.floorMod(Geo.mix(h ^ 0x11L), 1000) / 1000.0;
                    double fy = Math.floorMod(Geo.mix(h ^ 0x22L), 1000) / 1000.0;
                    double fz = Math.floorMod(Geo.mix(h ^ 0x33L), 1000) / 1000.0;
                    double cxw = gx * CELL_XZ + 20 + fx * 56.0;
                    double czw = gz * CELL_XZ + 20 + fz * 56.0;
                    double cyw = gy * CELL_Y + 10 + fy * 44.0;
                    // Horizontal radii lie in [14, 33) and the vertical radius in [7, 16), giving
                    // wide, low caves.
                    double rx = 14.0 + (Math.floorMod(Geo.mix(h ^ 0x44L), 1000) / 1000.0) * 19.0;
                    double rz = 14.0 + (Math.floorMod(Geo.mix(h ^ 0x55L), 1000) / 1000.0) * 19.0;
                    double ry = 7.0 + (Math.floorMod(Geo.mix(h ^ 0x66L), 1000) / 1000.0) * 9.0;

                    // Caves whose lower part would come within 14 blocks of the build floor are
                    // dropped whole, not clipped.
                    if (cyw - ry * 0.6 < minY + 14) {
                        continue;
                    }
                    // Плоский пол: ниже 0.55·ry под центром пещера не прорезается.
                    double floorY = cyw - ry * 0.55;

                    // The box is the ellipse plus 3 blocks, clipped to the chunk; it is empty when
                    // the cave misses this chunk.
                    int x0 = (int) Math.max(minX, Math.floor(cxw - rx - 3));
                    int x1 = (int) Math.min(minX + 15, Math.ceil(cxw + rx + 3));
                    int z0 = (int) Math.max(minZ, Math.floor(czw - rz - 3));
                    int z1 = (int) Math.min(minZ + 15, Math.ceil(czw + rz + 3));
                    if (x0 > x1 || z0 > z1) {
                        continue;
                    }

                    for (int x = x0; x <= x1; x++) {
                        for (int z = z0; z <= z1; z++) {
                            int lx = x - minX;
                            int lz = z - minZ;
                            double dx = (x + 0.5 - cxw) / rx;
                            double dz = (z + 0.5 - czw) / rz;
                            double flat = dx * dx + dz * dz;
                            // Cheap column reject before the per-block test; 1.4 leaves room for
                            // the noise term to widen the shape.
                            if (flat > 1.4) {
                                continue;
                            }
                            // Keeps a roof at least 10 blocks thick under this column's heightmap
                            // height.
                            int top = surface[lx][lz] - 10;
                            // Never carves below minY+12 or under the flat floor.
                            int yLo = (int) Math.max(minY + 12, Math.ceil(floorY));
                            int yHi = (int) Math.min(top, Math.floor(cyw + ry + 2));
                            for (int y = yLo; y <= yHi; y++) {
                                double dy = (y + 0.5 - cyw) / ry;
                                // Noise scaled by 0.3 bends the ellipsoid wall; inputs are
                                // stretched by 9 horizontally and 7 vertically.
                                double wob = noise.jit.getValue(x / 9.0, y / 7.0, z / 9.0) * 0.3;
                                // With flat 0.5 and dy 0.6 the sum is 0.86, so the block is
                                // cleared only while wob stays below 0.14.
                                if (flat + dy * dy + wob >= 1.0) {
                                    continue;
                                }
                                pos.set(x, y, z);
                                BlockState st = chunk.getBlockState(pos);
                                // Air needs no work, bedrock must stay, and any block holding
                                // fluid, waterlogged ones included, is kept.
                                if (st.isAir() || st.is(Blocks.BEDROCK)
                                        || !st.getFluidState().isEmpty()) {
                                    continue;
                                }
                                // Не трогаем блоки, соседние с жидкостью внутри чанка.
                                if (touchesFluid(chunk, pos, lx, lz)) {
                                    continue;
                                }
                                sink.set(pos, Blocks.AIR.defaultBlockState());
                            }
                        }
                    }
                }
            }
        }

        // Ponds come after carving because they need air above them, which carving has just made.
        placePonds(sink, chunk, seed, minY, gx0, gx1, gz0, gz1, gy0, gy1, noise);
    }

    /**
     * A pond is a disc of radius r centered at (x, z), filled with lava at height y.
     */
    private record Pond(int x, int z, double r, int y) {
    }

    /** Кандидаты-пруды пещеры в ячейке (gx,gy,gz). Чистая детерминированная функция. */
    private static void pondsOf(long seed, int minY, int gx, int gy, int gz, List<Pond> out) {
        long h = Geo.mix(Geo.hash3D(seed, gx, gy, gz, 831461));
        if (Math.floorMod(h, 100) >= 24) {
            // Keep this reject and the derivations that follow identical to carve's.
            return; // в этой ячейке нет пещеры — нет и пруда
        }
        double fx = Math.floorMod(Geo.mix(h ^ 0x11L), 1000) / 1000.0;
        double fy = Math.floorMod(Geo.mix(h ^ 0x22L), 1000) / 1000.0;
        double fz = Math.floorMod(Geo.mix(h ^ 0x33L), 1000) / 1000.0;
        double cxw = gx * CELL_XZ + 20 + fx * 56.0;
        double czw = gz * CELL_XZ + 20 + fz * 56.0;
        double cyw = gy * CELL_Y + 10 + fy * 44.0;
        double rx = 14.0 + (Math.floorMod(Geo.mix(h ^ 0x44L), 1000) / 1000.0) * 19.0;
        double rz = 14.0 + (Math.floorMod(Geo.mix(h ^ 0x55L), 1000) / 1000.0) * 19.0;
        double ry = 7.0 + (Math.floorMod(Geo.mix(h ^ 0x66L), 1000) / 1000.0) * 9.0;

        if (cyw - ry * 0.6 < minY + 14) {
            return;
        }
        double floorY = cyw - ry * 0.55;
        // Same floor height carve uses; the pond sits one block lower, at yLo-1, in the block
        // under the cave floor.
        int yLo = (int) Math.max(minY + 12, Math.ceil(floorY));
        // Пруды только в пещерах, чей пол не выше y = -64.
        if (yLo > -64) return;
        // Пруд есть примерно в 65% подходящих пещер.
        if (Math.floorMod(Geo.mix(h ^ 0x77L), 100) >= 65) return;

        // The hash yields 0 or 1, so each deep cave gets one or two ponds.
        int count = 1 + Math.floorMod(Geo.mix(h ^ 0x88L), 2); // 1..2 пруда на пещеру
        for (int k = 0; k < count; k++) {
            // Each pond gets its own hash from h, salted by its index k.
            long hk = Geo.mix(h ^ (0x99L + k * 31L));
            // Offsets span ±0.55 of the cave radius, keeping ponds near the middle of the floor;
            // radii lie in [2.5, 6).
            double ax = ((Math.floorMod(hk, 1000) / 1000.0) - 0.5) * 2.0 * rx * 0.55;
            double az = ((Math.floorMod(Geo.mix(hk ^ 5L), 1000) / 1000.0) - 0.5) * 2.0 * rz * 0.55;
            double pr = 2.5 + (Math.floorMod(Geo.mix(hk ^ 10L), 1000) / 1000.0) * 3.5;
            out.add(new Pond((int) Math.round(cxw + ax), (int) Math.round(czw + az), pr, yLo - 1));
        }
    }

    /**
     * The squared distance is compared with r² scaled by noise-driven wob, so pond edges are
     * uneven yet the same for every caller with the same seed.
     */
    private static boolean inPond(Geo.N noise, Pond p, int x, int z) {
        double dx = x - p.x();
        double dz = z - p.z();
        double wob = 1.0 + noise.jit.getValue(x / 4.0, p.y() / 4.0, z / 4.0) * 0.5; // слегка волнистые края
        return dx * dx + dz * dz < p.r() * p.r() * wob;
    }

    /**
     * Чистая функция: лежит ли точка {@code (x, y, z)} в лавовом пруду
     * по правилам {@link #pondsOf} + {@link #inPond}.
     */
    public static boolean isPondLava(long seed, int minY, int x, int y, int z) {
        // Пруды бывают только на уровне y ≤ -65.
        if (y > -65) return false;
        // Noise comes from the seed in the same way as in carve, so the edges here match the ponds
        // that were placed.
        Geo.N noise = Geo.noise(seed);
        // Проверяем 27 соседних ячеек (3*3*3) вокруг точки: пруд может
        // принадлежать пещере соседней ячейки.
        List<Pond> ps = new ArrayList<>();
        int cx = Math.floorDiv(x, CELL_XZ);
        int cz = Math.floorDiv(z, CELL_XZ);
        // Uses y+1, the cave floor above the pond, to pick the center cell; the 3×3×3 search
        // covers caves whose floor lies in a neighbouring cell.
        int cy = Math.floorDiv(y + 1, CELL_Y);
        for (int gx = cx - 1; gx <= cx + 1; gx++) {
            for (int gz = cz - 1; gz <= cz + 1; gz++) {
                for (int gy = cy - 1; gy <= cy + 1; gy++) {
                    ps.clear();
                    pondsOf(seed, minY, gx, gy, gz, ps);
                    for (Pond p : ps) {
                        // A point counts only at its pond's exact height.
                        if (p.y() != y) continue;
                        if (inPond(noise, p, x, z)) return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reuses carve's cell range, so every cave visited for carving is also checked for ponds.
     */
    private static void placePonds(Sink sink, ChunkAccess chunk, long seed, int minY,
                                   int gx0, int gx1, int gz0, int gz1, int gy0, int gy1,
                                   Geo.N noise) {
        int minX = chunk.getPos().getMinBlockX();
        int minZ = chunk.getPos().getMinBlockZ();
        List<Pond> ps = new ArrayList<>();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos np = new BlockPos.MutableBlockPos();

        for (int gx = gx0; gx <= gx1; gx++) {
            for (int gz = gz0; gz <= gz1; gz++) {
                for (int gy = gy0; gy <= gy1; gy++) {
                    ps.clear();
                    pondsOf(seed, minY, gx, gy, gz, ps);
                    for (Pond p : ps) {
                        // The scan reaches 1.6r+1 to allow for noisy edges: r=3 gives ex =
                        // ceil(4.8)+1 = 6.
                        int ex = (int) Math.ceil(p.r() * 1.6) + 1;
                        int x0 = Math.max(minX, p.x() - ex);
                        int x1 = Math.min(minX + 15, p.x() + ex);
                        int z0 = Math.max(minZ, p.z() - ex);
                        int z1 = Math.min(minZ + 15, p.z() + ex);
                        for (int x = x0; x <= x1; x++) {
                            for (int z = z0; z <= z1; z++) {
                                if (!inPond(noise, p, x, z)) continue;
                                pos.set(x, p.y(), z);
                                BlockState here = chunk.getBlockState(pos);
                                // Only a solid floor block is replaced; air, fluid and bedrock are
                                // skipped.
                                if (here.isAir() || !here.getFluidState().isEmpty()
                                        || here.is(Blocks.BEDROCK)) continue;
                                // Только если сверху воздух.
                                if (!chunk.getBlockState(np.set(x, p.y() + 1, z)).isAir()) continue;
                                // Герметичность: соседние клетки вне пруда (в пределах чанка)
                                // должны быть плотными — без воздуха и жидкости.
                                boolean leaks = false;
                                // Every in-chunk side neighbour outside the pond must be neither
                                // air nor fluid, or lava could flow out; one leak drops just this
                                // block.
                                for (int[] d : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                                    int nx = x + d[0];
                                    int nz = z + d[1];
                                    // Neighbours across the chunk edge are not read, so they never
                                    // count as leaks.
                                    if (nx < minX || nx > minX + 15 || nz < minZ || nz > minZ + 15) continue;
                                    if (inPond(noise, p, nx, nz)) continue;
                                    BlockState ns = chunk.getBlockState(np.set(nx, p.y(), nz));
                                    if (ns.isAir() || !ns.getFluidState().isEmpty()) {
                                        leaks = true;
                                        break;
                                    }
                                }
                                if (leaks) continue;
                                sink.set(pos, Blocks.LAVA.defaultBlockState());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports fluid in any of the six faces of pos; vertical neighbours are always read.
     */
    private static boolean touchesFluid(ChunkAccess chunk, BlockPos pos, int lx, int lz) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int[] d : new int[][]{{0, 1, 0}, {0, -1, 0}, {1, 0, 0}, {-1, 0, 0}, {0, 0, 1}, {0, 0, -1}}) {
            int nx = lx + d[0];
            int nz = lz + d[2];
            // Side neighbours beyond this chunk are skipped, so fluid just across a chunk border
            // is not detected.
            if (nx < 0 || nx > 15 || nz < 0 || nz > 15) {
                continue;
            }
            p.set(pos.getX() + d[0], pos.getY() + d[1], pos.getZ() + d[2]);
            if (!chunk.getBlockState(p).getFluidState().isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
