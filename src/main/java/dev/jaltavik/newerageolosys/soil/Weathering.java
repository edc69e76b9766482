package dev.jaltavik.newerageolosys.soil;

import dev.jaltavik.newerageolosys.registry.ModBlocks;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ColoredFallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * Slow weathering of rock: granitic stones kaolinize into loose kaolinite and soluble (karst) stones
 * dissolve away. Speed via {@code -Dnewerageolosys.weathering.speed=N} (default 1.0, 0 or less disables;
 * an unparseable value falls back to 1.0).
 *
 * Gates:
 *   GRANITIC rock, sky-exposed or wet: base 1 in 450 per tick, x3 when rained on, x2 when wet.
 *   KARST rock, base 1 in 350 per tick weighted by solubility:
 *     sky-exposed and wet or rained on: dissolves when a cavity lies below through karst rock;
 *     not sky-exposed and wet: dissolves half the time, if more than 8 above the minimum build height.
 */
public final class Weathering {
    private Weathering() {}

    /**
     * Read once when the class loads. Setting the property later has no effect.
     */
    public static final double SPEED = parse(System.getProperty("newerageolosys.weathering.speed", "1.0"));

    /**
     * 1/450 per tick.
     */
    private static final double KAOLIN_CHANCE = 0.0022222222222222222;
    /**
     * 1/350 per tick, scaled below by the solubility weight.
     */
    private static final double KARST_CHANCE = 0.002857142857142857;
    private static final int CAVITY_SEARCH = 14;

    private static final Set<String> GRANITIC = Set.of(
            "white_granite", "black_granite", "pegmatite", "potassium_feldspar", "felsite", "tonalite");
    /**
     * Solubility weights. For example, halite at 2.5 gives about 1 in 140 per tick and marble at
     * 0.35 about 1 in 1000.
     */
    private static final Map<String, Double> KARST = Map.ofEntries(
            Map.entry("limestone", 1.0), Map.entry("dolomite", 0.6),
            Map.entry("chalk", 1.2), Map.entry("oolite", 1.0),
            Map.entry("coquina", 1.2), Map.entry("calcarenite", 1.0),
            Map.entry("wackestone", 1.0), Map.entry("travertine", 0.8),
            Map.entry("marble", 0.35), Map.entry("gypsum", 1.6),
            Map.entry("anhydrite", 0.8), Map.entry("halite", 2.5));

    /**
     * "NaN" parses without error and fails the SPEED > 0 test, so it disables weathering just like
     * 0.
     */
    private static double parse(String s) { try { return Double.parseDouble(s); } catch (NumberFormatException e) { return 1.0; } }

    public static boolean relevant(String stoneId) {
        return SPEED > 0 && (GRANITIC.contains(stoneId) || KARST.containsKey(stoneId));
    }

    public static void tick(ServerLevel level, BlockPos pos, String stoneId, RandomSource random) {
        if (!relevant(stoneId)) return;
        // A stone ID in both sets would be treated as granitic.
        if (GRANITIC.contains(stoneId)) kaolinize(level, pos, random);
        else karst(level, pos, KARST.get(stoneId), random);
    }

    private static boolean touchesWater(ServerLevel level, BlockPos pos) {
        for (Direction d : Direction.values())
            if (level.getFluidState(pos.relative(d)).is(FluidTags.WATER)) return true;
        return false;
    }

    private static void kaolinize(ServerLevel level, BlockPos pos, RandomSource random) {
        boolean sky = level.canSeeSky(pos.above());
        boolean wet = touchesWater(level, pos);
        if (!sky && !wet) return;
        // Rain and water stack. Sky-exposed, raining and wet at speed 1 gives 6/450 = 1 in 75. At
        // high speed the chance can exceed 1 and the roll then always passes.
        double chance = KAOLIN_CHANCE * SPEED
                * (sky && level.isRainingAt(pos.above()) ? 3.0 : 1.0)
                * (wet ? 2.0 : 1.0);
        if (random.nextDouble() >= chance) return;
        DeferredBlock<ColoredFallingBlock> kaolin = ModBlocks.loose().get("kaolinite");
        // Nothing happens if no loose kaolinite is registered.
        if (kaolin == null) return;
        level.setBlock(pos, kaolin.get().defaultBlockState(), Block.UPDATE_ALL);
    }

    private static void karst(ServerLevel level, BlockPos pos, double solubility, RandomSource random) {
        // The roll comes first so the sky and water lookups run only on the rare ticks that pass.
        if (random.nextDouble() >= KARST_CHANCE * SPEED * solubility) return;
        boolean sky = level.canSeeSky(pos.above());
        boolean wet = touchesWater(level, pos);
        // Sky-exposed rock never dissolves without a cavity below, however wet it is.
        if (sky && (wet || level.isRainingAt(pos.above()))) {
            if (hasCavityBelow(level, pos))
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        } else if (!sky && wet && random.nextBoolean()
                && pos.getY() > level.getMinBuildHeight() + 8) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    /** True when air or fluid lies within CAVITY_SEARCH blocks below, reached through karst rock only. */
    private static boolean hasCavityBelow(ServerLevel level, BlockPos pos) {
        // Checks the 14 blocks below, one at a time. Any fluid, lava included, counts as a cavity.
        // A non-karst block, or going under the build limit, ends the search with false.
        BlockPos.MutableBlockPos p = pos.mutable();
        for (int i = 1; i <= CAVITY_SEARCH; i++) {
            p.setY(pos.getY() - i);
            if (p.getY() < level.getMinBuildHeight()) return false;
            BlockState s = level.getBlockState(p);
            if (s.isAir() || !s.getFluidState().isEmpty()) return true;
            String id = ModBlocks.surfaceStoneId(s.getBlock());
            if (id == null || !KARST.containsKey(id)) return false;
        }
        return false;
    }
}
