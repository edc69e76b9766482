package dev.jaltavik.newerageolosys.caves;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jaltavik.newerageolosys.block.CaveFloraBlock;
import dev.jaltavik.newerageolosys.registry.ModBlocks;
import dev.jaltavik.newerageolosys.generator.Geo;
import host.Host;
import java.util.Set;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;
import org.junit.jupiter.api.Test;

/** Caverns, cave biomes and underground water, in chunks x 3000..4200 (away from spawn). */
class CaveGenerationTest {
    // Caverns are carved into rock the plain terrain left solid, and cave biomes grow their flora there.
    @Test
    void cavernsCarvedAndCaveBiomesDecorated() {
        Host host = Host.get();
        LevelChunk c = host.level.getChunk(200, 200);
        RandomState rs = host.level.getChunkSource().randomState();
        int carved = 0, flora = 0;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = 3200; x < 3216; x++) for (int z = 3200; z < 3216; z++) {
            int ground = rs.baseHeight(x, z);
            for (int y = -240; y < ground - 12; y++) {
                BlockState s = c.getBlockState(p.set(x, y, z));
                if (s.isAir() && !rs.isCave(x, y, z, ground)) carved++;
                if (s.getBlock() instanceof CaveFloraBlock) flora++;
            }
        }
        assertTrue(carved > 500, "carved cells: " + carved);
        assertTrue(flora > 5, "cave flora: " + flora);
    }

    // Cave types are drawn per region cell from depth- and climate-dependent weights.
    @Test
    void caveTypeFollowsDepthAndClimateWeights() {
        Function<BlockPos, Holder<Biome>> biomes = Geo.biomes(Host.get().level);
        Holder<Biome> warm = biomes.apply(new BlockPos(3000, 70, -2904)), cold = biomes.apply(new BlockPos(3096, 70, 72));
        // Deep warm cells (centre y -144): NONE 2.8, SULFUR 1.8, GEYSER 2.8, LIVING 0.15, DEAD 1.8, CRYSTAL 0.9, FUNGAL 0.25.
        double[] deepWarm = {2.8, 1.8, 0, 2.8, 0.15, 1.8, 0.9, 0.25};
        int[] n = shares(99L, p -> warm, -144);
        for (CaveType t : CaveType.values())
            assertEquals(deepWarm[t.ordinal()] / 10.5, n[t.ordinal()] / 1600.0, 0.035, t.name());
        // High cells (centre y 144): no sulfur, geyser or dead caves; cold only under a cold biome.
        int[] warmHigh = shares(100L, p -> warm, 144), coldHigh = shares(101L, p -> cold, 144);
        for (CaveType t : new CaveType[]{CaveType.SULFUR, CaveType.GEYSER, CaveType.DEAD, CaveType.COLD})
            assertEquals(0, warmHigh[t.ordinal()], t.name());
        assertEquals(3.4 / 6.8, coldHigh[CaveType.COLD.ordinal()] / 1600.0, 0.035);
    }

    private static int[] shares(long seed, Function<BlockPos, Holder<Biome>> biomes, int y) {
        int[] n = new int[CaveType.values().length];
        for (int cx = 0; cx < 40; cx++) for (int cz = 0; cz < 40; cz++)
            n[CaveRegions.typeAt(seed, biomes, cx * 144 + 72, y, cz * 144 + 72).ordinal()]++;
        return n;
    }

    // In a chunk chosen for it, the deep generator's underground-water pass leaves water on a cave floor by its calcite, tuffa or travertine bed.
    @Test
    void undergroundWaterFillsACaveInItsChunk() {
        Host host = Host.get();
        LevelChunk c = host.level.getChunk(192, 25);
        Set<Block> bed = Set.of(Blocks.CALCITE, ModBlocks.getStone("tuffa").stone().get(), ModBlocks.getStone("travertine").stone().get());
        int found = 0;
        for (BlockPos p : BlockPos.betweenClosed(3072, -52, 400, 3087, 56, 415)) {
            if (!host.level.getBlockState(p).is(Blocks.WATER)) continue;
            for (BlockPos q : BlockPos.betweenClosed(p.offset(-1, -1, -1), p.offset(1, -1, 1))) if (bed.contains(host.level.getBlockState(q).getBlock())) found++;
        }
        assertTrue(found > 0, "water on the pass's mineral bed");
    }
}
