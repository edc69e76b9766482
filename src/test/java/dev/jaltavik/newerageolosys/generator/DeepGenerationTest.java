/*
 * Runs the deep generator over fixed chunks far from spawn and checks the blocks cell by cell
 * against the geology and terrain models: the lava sea and vanilla host rock are replaced, rock
 * follows Geo.column, magma bakes nearby rock, ruins are reskinned, formations sit on support, and
 * surface passes lay soils, slabs, ice, boulders and placers. count and rocks are shared helpers,
 * and plainOverworld gives a level with the plain generator for the fallback test. Tests that
 * change static state (Geo.worldMinY, a block tag, the generation hooks flag) restore it in
 * finally so later tests see the usual world.
 */
package dev.jaltavik.newerageolosys.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import dev.jaltavik.newerageolosys.block.BrittleIceBlock;
import dev.jaltavik.newerageolosys.block.CaveFloraBlock;
import dev.jaltavik.newerageolosys.block.GeoFormationBlock;
import dev.jaltavik.newerageolosys.block.IcicleBlock;
import dev.jaltavik.newerageolosys.block.SoilTurfBlock;
import dev.jaltavik.newerageolosys.block.TerrainSlabBlock;
import dev.jaltavik.newerageolosys.registry.ModBlocks;
import dev.jaltavik.newerageolosys.registry.ModGeoBlocks;
import dev.jaltavik.newerageolosys.registry.ModPlacer;
import host.Host;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import org.junit.jupiter.api.Test;

/** World generation through the deep generator, in chunks x 3000..4200 (away from spawn). */
public class DeepGenerationTest {
    /**
     * Scans every column of the chunk from y0 to y1 inclusive through one mutable position,
     * turning the 0..15 offsets into world coordinates; chunk 250 starts at block 4000.
     */
    public static int count(LevelChunk c, int y0, int y1, Predicate<BlockState> what) {
        int n = 0;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) for (int y = y0; y <= y1; y++)
            if (what.test(c.getBlockState(p.set(c.getPos().getMinBlockX() + x, y, c.getPos().getMinBlockZ() + z)))) n++;
        return n;
    }

    /**
     * The base stone block of each family in ModBlocks.stones(), without the family's other
     * blocks.
     */
    static Set<Block> rocks() {
        Set<Block> s = new HashSet<>();
        for (ModBlocks.StoneFamily f : ModBlocks.stones().values()) s.add(f.stone().get());
        return s;
    }

    /** A second overworld on the host's server with the plain terrain generator (none of the mod's generation hooks). */
    public static ServerLevel plainOverworld() {
        // Reuses the host level's biome source with the "overworld" noise settings, so terrain
        // shapes match the host's but come from a separate generator.
        Host host = Host.get();
        NoiseBasedChunkGenerator plain = new NoiseBasedChunkGenerator(host.level.getChunkSource().getGenerator().getBiomeSource(),
                Registry.root(Registries.NOISE_SETTINGS).getHolderOrThrow(ResourceKey.create(Registries.NOISE_SETTINGS,
                        ResourceLocation.withDefaultNamespace("overworld"))));
        // The new level shares the host's server and dimension type.
        return new ServerLevel(host.server, Level.OVERWORLD, host.level.dimensionType(), plain);
    }

    // The plain terrain's lava sea below y -54 is gone, and every host rock is the regional geology's rock.
    @Test
    void deepLavaSeaClearedAndHostRockIsRegionalGeology() {
        Host host = Host.get();
        // Chunk (250, 250) covers x and z 4000..4015, the range scanned below.
        LevelChunk c = host.level.getChunk(250, 250);
        RandomState rs = host.level.getChunkSource().randomState();
        Geo.N n = Geo.noise(host.level.getSeed());
        Geo.Climate climate = new Geo.Climate(Geo.biomes(host.level), 250, 250);
        Set<Block> rocks = rocks();
        int seaCells = 0, lavaLeft = 0, rock = 0, asModel = 0;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = 4000; x < 4016; x++) for (int z = 4000; z < 4016; z++) {
            int ground = rs.baseHeight(x, z);
            Geo.Col col = Geo.column(n, climate, x, z);
            // Only cells below the terrain model's ground height are checked, from y -246 up.
            for (int y = -246; y < ground; y++) {
                BlockState s = c.getBlockState(p.set(x, y, z));
                // A cell at or below -55 that the terrain model marks as cave is where the plain
                // terrain holds its lava sea; lava still there is counted.
                if (y <= -55 && rs.isCave(x, y, z, ground)) {
                    seaCells++;
                    if (s.is(Blocks.LAVA)) lavaLeft++;
                }
                // Any cell below ground fails the test if it is plain stone or deepslate.
                assertFalse(s.is(Blocks.STONE) || s.is(Blocks.DEEPSLATE), "vanilla host rock left at " + p);
                if (rocks.contains(s.getBlock())) {
                    rock++;
                    // Counts rock cells whose block equals what the column model predicts at that
                    // height.
                    if (col.rockAt(y) == s.getBlock()) asModel++;
                }
            }
        }
        // Guards the premise: without enough sea cells the zero-lava check would prove little.
        assertTrue(seaCells > 200, "the plain terrain has a lava sea here: " + seaCells);
        assertEquals(0, lavaLeft);
        // More than 85% must match, e.g. 900 rock cells need more than 765, leaving room for cells
        // changed later, such as the baked rock checked in
        // contactMetamorphismBakesRockAroundMagma.
        assertTrue(asModel > rock * 0.85, asModel + " of " + rock + " rock cells follow Geo");
    }

    // The geology model is fixed per seed, differs between seeds, and bands the deep rock by relative depth.
    @Test
    void geologyIsDeterministicPerSeedAndBandedByDepth() {
        // A constant biome function makes every column see plains, so differences come only from
        // the noise argument and position.
        Holder<Biome> plains = Geo.biomes(Host.get().level).apply(new BlockPos(3000, 70, -2904));
        Geo.Climate cl = new Geo.Climate(p -> plains, 0, 0);
        // a and a2 are built from the same value, b from a different one.
        Geo.N a = new Geo.N(7L), a2 = new Geo.N(7L), b = new Geo.N(8L);
        List<String> top = List.of("clay_shale", "gypsum", "halite", "marl", "pumice", "mold", "white_mold",
                "black_mold", "phosphorite", "coquina", "diamicite");
        int differ = 0, checked = 0, scaled = 0;
        int oldMin = Geo.worldMinY;
        try {
            // Samples 21 x values and 20 z values, 420 columns spread over 8000 blocks each way.
            for (int x = -4000; x < 4000; x += 397) for (int z = -4000; z < 4000; z += 401) {
                Geo.Col c = Geo.column(a, cl, x, z), c2 = Geo.column(a2, cl, x, z);
                // Every ninth height from -250 to 197, 50 samples per column.
                for (int y = -250; y < 200; y += 9) {
                    assertEquals(c.rockAt(y), c2.rockAt(y));
                    if (c.rockAt(y) != Geo.column(b, cl, x, z).rockAt(y)) differ++;
                }
                // Columns with faultV under 0.03 get only the determinism checks, not the band
                // checks below.
                if (c.faultV < 0.03) continue;
                checked++;
                assertEquals(Geo.block("eudialyte_syenite"), c.rockAt(-252), "oldest band at the floor");
                assertTrue(top.contains(Geo.idOf(c.rockAt(-66))), "youngest deep band just below -65");
                // Only columns with a warp magnitude under 3 check the floor scaling.
                if (Math.abs(c.warp) < 3) {
                    // rockAt reads Geo.worldMinY at call time: the same column object c answers
                    // differently once the floor moves to -128, so the bands are worked out from
                    // the current floor.
                    Geo.worldMinY = -128;
                    assertEquals(Geo.block("eudialyte_syenite"), c.rockAt(-126), "bands follow a shallower floor");
                    assertTrue(List.of("monzonite", "syenite", "tonalite", "white_granite", "black_granite")
                            .contains(Geo.idOf(c.rockAt(-96))), "and are stretched over its span");
                    // Restored at once so the next check sees the original bands; finally also
                    // restores it if an assertion fails in between.
                    Geo.worldMinY = oldMin;
                    assertNotEquals(Geo.block("eudialyte_syenite"), c.rockAt(-126));
                    scaled++;
                }
            }
        } finally {
            Geo.worldMinY = oldMin;
        }
        // Of 420 columns × 50 heights, more than 100 samples must differ across the two values,
        // more than 100 columns must pass the band checks and more than 3 the floor scaling.
        assertTrue(differ > 100 && checked > 100 && scaled > 3, differ + " " + checked + " " + scaled);
    }

    // Lava and magma bake the carbonate and pelitic rock around them (skarn, hornfels, jasperoid).
    @Test
    void contactMetamorphismBakesRockAroundMagma() {
        Host host = Host.get();
        // Chunk (251, 251) covers x and z 4016..4031.
        LevelChunk c = host.level.getChunk(251, 251);
        Geo.N n = Geo.noise(host.level.getSeed());
        Geo.Climate climate = new Geo.Climate(Geo.biomes(host.level), 251, 251);
        Set<Block> baked = Set.of(Geo.block("skarn"), Geo.block("hornfels"), Geo.block("jasperoid"));
        int heat = 0, bakedHere = 0;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = 4016; x < 4032; x++) for (int z = 4016; z < 4032; z++) for (int y = -250; y < 100; y++) {
            BlockState s = c.getBlockState(p.set(x, y, z));
            if (s.is(Blocks.MAGMA_BLOCK) || s.is(Blocks.LAVA)) heat++;
            else if (baked.contains(s.getBlock()) && Geo.column(n, climate, x, z).rockAt(y) != s.getBlock()) bakedHere++;
        }
        // heat confirms the chunk has magma or lava to bake beside.
        assertTrue(heat > 20, "magma in this chunk: " + heat);
        assertTrue(bakedHere > 10, "baked cells beside magma: " + bakedHere);
    }

    // The cobblestone and stone bricks of a dead-cave ruin are reskinned into the local rock's variants.
    @Test
    void structureStoneReskinsCaveRuins() {
        // Chunk (201, 201) covers x and z 3216..3231.
        LevelChunk c = Host.get().level.getChunk(201, 201);
        Set<Block> vanilla = Set.of(Blocks.COBBLESTONE, Blocks.MOSSY_COBBLESTONE, Blocks.STONE_BRICKS, Blocks.CRACKED_STONE_BRICKS);
        // Not one vanilla cobblestone or stone brick block may remain anywhere from y -250 to 200.
        assertEquals(0, count(c, -250, 200, s -> vanilla.contains(s.getBlock())));
        // Reskinned blocks are recognised by namespace and a path ending in "_cobblestone" or
        // "stone_bricks".
        assertTrue(count(c, -250, 200, s -> {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(s.getBlock());
            return id.getNamespace().equals("newerageolosys") && (id.getPath().endsWith("_cobblestone") || id.getPath().endsWith("stone_bricks"));
        }) > 20);
        // The ruin's chest got the dead-cave loot while the chunk generated.
        var chests = c.blockEntityList().stream()
                .filter(b -> b instanceof net.minecraft.world.level.block.entity.ChestBlockEntity)
                .map(b -> (net.minecraft.world.level.block.entity.ChestBlockEntity) b).toList();
        assertFalse(chests.isEmpty());
        for (var chest : chests) {
            // unpackLootTable rolls a pending loot table into the slots if one is set; then at
            // least one slot must hold an item.
            chest.unpackLootTable();
            assertTrue(java.util.stream.IntStream.range(0, chest.getContainerSize()).anyMatch(i -> !chest.getItem(i).isEmpty()));
        }
    }

    // Stalactites/stalagmites of the host rock's material grow on rock (cave biomes add only sulfur ones); icicles form in cold caves.
    @Test
    void formationsAndIciclesGrowOnTheirSupport() {
        Host host = Host.get();
        int hostMaterial = 0;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Scans chunks (251, 250) and (251, 251), i.e. x 4016..4031 and z 4000..4031.
        for (int cz = 250; cz <= 251; cz++) {
            LevelChunk c = host.level.getChunk(251, cz);
            for (int x = 4016; x < 4032; x++) for (int z = cz * 16; z < cz * 16 + 16; z++) for (int y = -250; y < 120; y++) {
                BlockState s = c.getBlockState(p.set(x, y, z));
                if (!(s.getBlock() instanceof GeoFormationBlock)) continue;
                // Each formation must pass its own survival check where it generated.
                assertTrue(s.canSurvive(host.level, p), "unsupported at " + p);
                // Sulfur formations are left out, so the count shows formations of host-rock
                // material.
                if (s.getValue(GeoFormationBlock.MATERIAL) != GeoFormationBlock.Material.SULFUR) hostMaterial++;
            }
        }
        assertTrue(hostMaterial > 0);
        // Chunk (193, 4) is the cold-cave sample; one icicle is enough.
        assertTrue(count(host.level.getChunk(193, 4), -250, 200, s -> s.getBlock() instanceof IcicleBlock) > 0);
    }

    // Soils with turf, terrain slabs on steps, brittle ice on cold water, grass/snow-covered rock on peaks, an erratic boulder, placers.
    @Test
    void surfacePassesLaySoilsSlabsAndBrittleIce() {
        Host host = Host.get();
        LevelChunk c = host.level.getChunk(250, 251);
        int turf = 0;
        for (int x = 4000; x < 4016; x++) for (int z = 4016; z < 4032; z++) {
            // The chunk's heightmap takes in-chunk coordinates, hence x & 15; e.g. 4003 & 15 is 3.
            int top = c.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x & 15, z & 15);
            // Looks at the heightmap cell and the two cells below it.
            for (int y = top; y > top - 3; y--)
                if (c.getBlockState(new BlockPos(x, y, z)).getBlock() instanceof SoilTurfBlock) turf++;
        }
        assertTrue(turf > 20, "soil turf at the surface: " + turf);
        // Each check below uses one chunk picked for its feature: salt soil in (192, -196), slabs
        // in the chunk above, brittle ice in (187, -11), natural surface variants in (193, -56)
        // between y 60 and 319.
        assertTrue(count(host.level.getChunk(192, -196), 40, 200, s -> s.getBlock() instanceof SoilTurfBlock t && t.soil().equals("salt")) > 0, "salt soil in the desert");
        assertTrue(count(c, 40, 200, s -> s.getBlock() instanceof TerrainSlabBlock) > 0);
        assertTrue(count(host.level.getChunk(187, -11), 40, 200, s -> s.getBlock() instanceof BrittleIceBlock) > 0);
        assertTrue(count(host.level.getChunk(193, -56), 60, 319, s -> ModBlocks.isNaturalSurfaceVariant(s.getBlock())) > 0);
        LevelChunk forest = host.level.getChunk(242, 251);
        RandomState rs = host.level.getChunkSource().randomState();
        Set<Block> rocks = rocks();
        int boulder = 0;
        // Chunk (242, 251) is x 3872..3887; a boulder cell is a host rock block resting directly
        // on grass, looked for above the terrain model's ground up to y 159.
        for (int x = 3872; x < 3888; x++) for (int z = 4016; z < 4032; z++) for (int y = rs.baseHeight(x, z) + 1; y < 160; y++)
            if (rocks.contains(forest.getBlockState(new BlockPos(x, y, z)).getBlock()) && forest.getBlockState(new BlockPos(x, y - 1, z)).is(Blocks.GRASS_BLOCK)) boulder++;
        assertTrue(boulder > 0, "erratic boulder on the forest's grass");
        Block sand = ModPlacer.PLACER_SAND.get(), gravel = ModPlacer.PLACER_GRAVEL.get();
        // A placer bed is any placer sand or gravel between y 40 and 80 in chunk (188, 22).
        assertTrue(count(host.level.getChunk(188, 22), 40, 80, s -> s.is(sand) || s.is(gravel)) > 0, "placer bed");
    }

    // The climate_features modifier adds the salt dome to hot arid biomes only; generated desert and badlands chunks hold domes (oil shale by the halite stock).
    @Test
    void saltDomeReachesHotAridBiomesAndBuildsItsStock() {
        Host host = Host.get();
        // The salt_dome placed feature, looked up to compare against a biome's feature list.
        Holder<PlacedFeature> dome = Registry.root(Registries.PLACED_FEATURE).getHolderOrThrow(
                ResourceKey.create(Registries.PLACED_FEATURE, ResourceLocation.parse("newerageolosys:salt_dome")));
        // The biome at (4000, 70, 4000), the first test's area, must not list the dome among its
        // UNDERGROUND_ORES features.
        assertFalse(Geo.biomes(host.level).apply(new BlockPos(4000, 70, 4000)).value().getFeatures(GenerationStep.Decoration.UNDERGROUND_ORES).contains(dome));
        Block oil = ModGeoBlocks.BLOCKS.get("oil_shale").get();
        // Oil shale between y -110 and 10 marks a dome; desert chunk (187, -197), badlands chunk
        // (194, -205).
        assertTrue(count(host.level.getChunk(187, -197), -110, 10, s -> s.is(oil)) > 0, "dome in the desert");
        assertTrue(count(host.level.getChunk(194, -205), -110, 10, s -> s.is(oil)) > 0, "dome in the badlands");
    }

    // A feature behind requires_external_ore places only when another mod provides that ore (c:ores tag).
    @Test
    void requiresExternalOrePlacesOnlyForProvidedOres() {
        Host host = Host.get();
        LevelChunk c = host.level.getChunk(188, -188);
        TagKey<Block> cobalt = TagKey.create(Registries.BLOCK, ResourceLocation.parse("c:ores/cobalt"));
        // The same salt_dome feature behind one requires_external_ore placement, decoded twice
        // with a different ore name filled in.
        String json = "{\"feature\":\"newerageolosys:salt_dome\",\"placement\":[{\"type\":"
                + "\"newerageolosys:requires_external_ore\",\"ore\":\"%s\"}]}";
        PlacedFeature nickel = PlacedFeature.DIRECT_CODEC.decode(JsonParser.parseString(json.formatted("nickel")));
        PlacedFeature viaTag = PlacedFeature.DIRECT_CODEC.decode(JsonParser.parseString(json.formatted("cobalt")));
        // A region over chunk (188, -188), spanning x 3008..3023 and z -3008..-2993, which holds
        // the position below.
        WorldGenRegion region = new WorldGenRegion(host.level, c);
        BlockPos at = new BlockPos(3016, -70, -3000);
        // The fixed seed 1 gives both attempts the same random sequence; nickel, which no tag
        // provides here, must not place.
        assertFalse(nickel.place(region, host.level.getChunkSource().getGenerator(), RandomSource.create(1), at));
        // Putting emerald ore into c:ores/cobalt makes cobalt count as provided.
        BuiltInRegistries.BLOCK.addToTag(cobalt, Blocks.EMERALD_ORE);
        try {
            assertTrue(viaTag.place(region, host.level.getChunkSource().getGenerator(), RandomSource.create(1), at));
        } finally {
            // Empties the tag again so later tests see cobalt unprovided.
            BuiltInRegistries.BLOCK.clearTag(cobalt);
        }
    }

    // With the generation hooks idle, a fresh overworld chunk gets the carving and cave passes a few ticks after it loads.
    @Test
    void freshChunkFallbackRunsWhenGenerationHooksIdle() {
        Host host = Host.get();
        ServerLevel side = plainOverworld();
        // Saved so the flag goes back to whatever it was.
        boolean was = GeologicalChunkProcessor.generationHooksActive;
        // The hooks flag being off is the condition under which the queued fallback pass runs.
        GeologicalChunkProcessor.generationHooksActive = false;
        try {
            LevelChunk c = side.getChunk(200, 200);
            Predicate<BlockState> cave = s -> s.getBlock() instanceof CaveFloraBlock || s.getBlock() instanceof GeoFormationBlock;
            // Baselines: air from y -200 to 0, and cave decoration over the whole height, which
            // must start at zero.
            int air = count(c, -200, 0, BlockState::isAir), before = count(c, -250, 200, cave);
            assertEquals(0, before);
            // Six host ticks must be enough for the queued pass to run.
            host.tick(6);
            assertTrue(count(c, -250, 200, cave) > 0, "cave decoration after the queued pass");
            // More than 100 new air cells between y -200 and 0 show that carving happened.
            assertTrue(count(c, -200, 0, BlockState::isAir) > air + 100, "caverns carved");
        } finally {
            GeologicalChunkProcessor.generationHooksActive = was;
        }
    }
}
