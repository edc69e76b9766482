// Stand-in for Minecraft's NoiseBasedChunkGenerator (the host is not available here).
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.neoforged.neoforge.common.Tags;

/**
 * Plain deterministic terrain from the world seed: a height field of stone (deepslate below y 0)
 * with noise caves, bedrock floor, water up to the sea level, lava in caves below y -54, and
 * grass and dirt, sand or gravel on top by biome (bare rock in the Nether).
 */
public class NoiseBasedChunkGenerator extends ChunkGenerator {
    public static final MapCodec<NoiseBasedChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                    BiomeSource.CODEC.fieldOf("biome_source").forGetter(g -> g.biomeSource),
                    NoiseGeneratorSettings.CODEC.fieldOf("settings").forGetter(g -> g.settings))
            .apply(i, NoiseBasedChunkGenerator::new));

    private final Holder<NoiseGeneratorSettings> settings;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource);
        this.settings = settings;
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        return CODEC;
    }

    @Override
    public int getSeaLevel() {
        return settings.value().seaLevel();
    }

    /** Lava below y -54 (or the sea level if lower), the settings' fluid up to the sea level. */
    private static Aquifer.FluidPicker createFluidPicker(NoiseGeneratorSettings s) {
        Aquifer.FluidStatus lava = new Aquifer.FluidStatus(-54, Blocks.LAVA.defaultBlockState());
        Aquifer.FluidStatus water = new Aquifer.FluidStatus(s.seaLevel(), s.defaultFluid());
        int lavaBelow = Math.min(-54, s.seaLevel());
        return (x, y, z) -> y < lavaBelow ? lava : water;
    }

    @Override
    public void fillFromNoise(RandomState randomState, ChunkAccess chunk) {
        // Minecraft fills the chunk from the settings' density functions and aquifers and returns
        // a future. This stub lays a plain height field column by column and places the bedrock
        // floor here, where Minecraft leaves bedrock to the surface rules.
        NoiseGeneratorSettings s = settings.value();
        Aquifer.FluidPicker fluids = createFluidPicker(s);
        BlockState deepslate = Blocks.DEEPSLATE.defaultBlockState(), bedrock = Blocks.BEDROCK.defaultBlockState();
        RandomSource random = RandomSource.create(chunk.getPos().toLong() * 0x2545F4914F6CDD1DL);
        int minY = chunk.getMinBuildHeight();
        for (int lx = 0; lx < 16; lx++) for (int lz = 0; lz < 16; lz++) {
            int x = chunk.getPos().getMinBlockX() + lx, z = chunk.getPos().getMinBlockZ() + lz;
            int ground = Math.min(randomState.baseHeight(x, z), chunk.getMaxBuildHeight() - 1);
            int floor = minY + random.nextInt(5);
            for (int y = minY; y < chunk.getMaxBuildHeight(); y++) {
                BlockState state;
                if (y <= floor) state = bedrock;
                else if (y <= ground && !randomState.isCave(x, y, z, ground)) state = y < 0 ? deepslate : s.defaultBlock();
                else if (y <= ground) state = y < -54 ? fluids.computeFluid(x, y, z).at(y) : Blocks.AIR.defaultBlockState();
                else state = fluids.computeFluid(x, y, z).at(y);
                if (state.isAir()) continue;
                LevelChunkSection section = chunk.getSection(chunk.getSectionIndex(y));
                section.setBlockState(lx, y & 15, lz, state, false);
            }
        }
    }

    /** Covers the stone top of each column: grass over dirt, sand in deserts and on beaches, gravel under water. */
    @Override
    public void buildSurface(WorldGenRegion region, StructureManager structures, RandomState randomState, ChunkAccess chunk) {
        // Minecraft applies the settings' surface rules here. This stub has no surface rule and
        // picks the few blocks below from biome tags alone.
        int sea = getSeaLevel();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int lx = 0; lx < 16; lx++) for (int lz = 0; lz < 16; lz++) {
            int x = chunk.getPos().getMinBlockX() + lx, z = chunk.getPos().getMinBlockZ() + lz;
            int y = chunk.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, lx, lz);
            if (y < chunk.getMinBuildHeight() || !chunk.getBlockState(p.set(x, y, z)).is(settings.value().defaultBlock().getBlock())) continue;
            Holder<Biome> biome = chunk.getNoiseBiome(x >> 2, y >> 2, z >> 2);
            if (biome.is(Tags.Biomes.IS_MOUNTAIN_PEAK) || biome.is(Tags.Biomes.IS_NETHER)) continue;
            boolean sandy = biome.is(Tags.Biomes.IS_DESERT) || biome.is(BiomeTags.IS_BADLANDS) || biome.is(BiomeTags.IS_BEACH);
            BlockState top, under;
            if (sandy) {
                top = under = Blocks.SAND.defaultBlockState();
            } else if (y < sea - 1) {
                top = under = Blocks.GRAVEL.defaultBlockState();
            } else {
                top = Blocks.GRASS_BLOCK.defaultBlockState();
                under = Blocks.DIRT.defaultBlockState();
            }
            for (int d = 0; d < 4 && y - d > chunk.getMinBuildHeight(); d++) {
                if (!chunk.getBlockState(p.set(x, y - d, z)).is(settings.value().defaultBlock().getBlock())) break;
                chunk.setBlockState(p, d == 0 ? top : under, false);
            }
            if (biome.is(Tags.Biomes.IS_SNOWY) && y >= sea && y + 1 < chunk.getMaxBuildHeight())
                chunk.setBlockState(p.set(x, y + 1, z), Blocks.SNOW.defaultBlockState(), false);
        }
    }

    /** The stand-in terrain has its caves from the noise; there are no carvers to run. */
    @Override
    public void applyCarvers(WorldGenRegion region, long seed, RandomState randomState, BiomeManager biomeManager,
                             StructureManager structures, ChunkAccess chunk, GenerationStep.Carving step) {
    }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) {
        // Minecraft samples the noise column for this height. This stub reads the same height
        // field that fillFromNoise uses, so caves are never seen, and for non-floor types the
        // water up to the sea level counts as the top.
        int ground = Math.min(randomState.baseHeight(x, z), level.getMaxBuildHeight() - 1);
        boolean floor = type == Heightmap.Types.OCEAN_FLOOR_WG || type == Heightmap.Types.OCEAN_FLOOR;
        return (floor ? ground : Math.max(ground, getSeaLevel() - 1)) + 1;
    }
}
