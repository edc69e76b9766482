/*
 * Holds the per-soil rules, each keyed by a soil name string such as "silt" or "peat", with
 * unknown names falling to neutral defaults. earthTick is the random-tick step that rewrites an
 * earth block when water sits above or beside it. canSustain and growth answer plant questions for
 * a soil: the first decides by the plant's block class, the second by substrings of the plant's
 * registry path. scorchedOf maps vanilla and mod ground blocks to their scorched counterpart. The
 * only shared state is the MAGIC_CROPS tag, read by both canSustain and growth.
 */
package dev.jaltavik.newerageolosys.soil;

import dev.jaltavik.newerageolosys.block.SoilEarthBlock;
import dev.jaltavik.newerageolosys.block.SoilFallingEarthBlock;
import dev.jaltavik.newerageolosys.block.SoilFarmBlock;
import dev.jaltavik.newerageolosys.block.SoilTurfBlock;
import dev.jaltavik.newerageolosys.registry.ModSoils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.CocoaBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FungusBlock;
import net.minecraft.world.level.block.MushroomBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.RootsBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.util.TriState;

/**
 * Soil behaviour rules: earth ticks, which plants a soil sustains, per-soil growth multipliers
 * and conversion of ground to its scorched form.
 */
public final class SoilRules {
    private SoilRules() {}

    /** Plants counted as "magic" crops: sustained on scorched soil and favoured by ash soil. */
    public static final TagKey<Block> MAGIC_CROPS = TagKey.create(Registries.BLOCK,
            ResourceLocation.fromNamespaceAndPath("newerageolosys", "magic_crops"));

    // ---------------- earth / weathering tick ----------------

    public static void earthTick(String soil, ServerLevel level, BlockPos pos, RandomSource r) {
        BlockState above = level.getBlockState(pos.above());
        // Reading the fluid state rather than the block means a waterlogged block above also
        // counts as water.
        boolean water = above.getFluidState().is(FluidTags.WATER);
        switch (soil) {
            // Silt: under flowing water, washes down to sandy earth and gives up a trace nugget.
            case "silt" -> {
                // Needs flowing water, since source blocks are excluded, then a 25% roll; the
                // block becomes sandy earth and the nugget is dropped at that same position.
                if (water && !above.getFluidState().isSource() && r.nextFloat() < 0.25f) {
                    level.setBlockAndUpdate(pos, ModSoils.earth("sandy").defaultBlockState());
                    Block.popResource(level, pos, nugget(r));
                }
            }
            // Clayey: water above turns it to clay.
            case "clayey" -> {
                // Any water above, source or flowing, converts the block with a 1 in 3 chance per
                // tick.
                if (water && r.nextInt(3) == 0) level.setBlockAndUpdate(pos, Blocks.CLAY.defaultBlockState());
            }
            // Salt: water alongside leaches it back to silt or mud.
            case "salt" -> {
                // All six faces are checked, above and below included. The first water found
                // triggers one conversion, split evenly between silt earth and mud, and the break
                // stops further checks on the block that was just replaced.
                for (Direction d : Direction.values())
                    if (level.getFluidState(pos.relative(d)).is(FluidTags.WATER)) {
                        level.setBlockAndUpdate(pos, (r.nextBoolean() ? ModSoils.earth("silt") : Blocks.MUD).defaultBlockState());
                        break;
                    }
            }
            // Other soils have no tick behaviour.
            default -> {}
        }
    }

    /** A trace nugget: iron, gold or copper (this mod's copper_nugget when registered, else raw copper). */
    public static ItemStack nugget(RandomSource r) {
        // nextInt(3) gives 0, 1 or 2 with equal odds, so each metal makes up a third of the drops.
        int which = r.nextInt(3);
        if (which == 0) return new ItemStack(Items.IRON_NUGGET);
        if (which == 1) return new ItemStack(Items.GOLD_NUGGET);
        // The copper result depends on the optional item: when the id is absent from the registry,
        // a raw copper item is given instead.
        return BuiltInRegistries.ITEM
                .getOptional(ResourceLocation.fromNamespaceAndPath("newerageolosys", "copper_nugget"))
                .map(ItemStack::new).orElse(new ItemStack(Items.RAW_COPPER));
    }

    /**
     * Scans the full cube from pos-r to pos+r on each axis, so r = 2 checks 5x5x5 = 125 positions
     * and r = 0 checks only pos itself; it returns at the first lava found.
     */
    public static boolean lavaNear(LevelReader level, BlockPos pos, int r) {
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-r, -r, -r), pos.offset(r, r, r)))
            if (level.getFluidState(p).is(FluidTags.LAVA)) return true;
        return false;
    }

    /** Whether a soil sustains a plant: TRUE = allowed, FALSE = refused, DEFAULT = vanilla rules. */
    public static TriState canSustain(String soil, BlockState plant) {
        Block b = plant.getBlock();
        // Ordinary crops, which this method grants on every soil except salt, where only the salt
        // arm's result applies.
        boolean crop = b instanceof CropBlock || b instanceof StemBlock || b instanceof SweetBerryBushBlock
                || b instanceof CocoaBlock || b instanceof SaplingBlock;
        // Nether-style plants; only the scorched arm reads this flag.
        boolean hell = b instanceof NetherWartBlock || b instanceof FungusBlock || b instanceof RootsBlock
                || b instanceof MushroomBlock;
        // Example: a wheat CropBlock on peat is TRUE by the crop flag. On scorched, the hell,
        // magic and crop tests all yield TRUE, so scorched allows a superset of what unknown soils
        // allow.
        return switch (soil) {
            case "peat" -> (crop || b instanceof MushroomBlock) ? TriState.TRUE
                    : TriState.DEFAULT;
            // Salt refuses every BushBlock outright; other plants keep vanilla rules.
            case "salt" -> b instanceof BushBlock ? TriState.FALSE
                    : TriState.DEFAULT;
            case "scorched" -> (hell || plant.is(MAGIC_CROPS)) ? TriState.TRUE
                    : crop ? TriState.TRUE
                    : TriState.DEFAULT;
            default -> crop ? TriState.TRUE : TriState.DEFAULT;
        };
    }

    /**
     * Plain substring test with no word boundaries: any key appearing anywhere in the path counts,
     * e.g. "carrots" matches "carrot". With no keys it returns false.
     */
    private static boolean has(String path, String... keys) {
        for (String k : keys) if (path.contains(k)) return true;
        return false;
    }

    /** Growth multiplier of a soil for a plant, by categories guessed from the plant's registry path. */
    public static float growth(String soil, BlockState plant, BlockGetter level, BlockPos cropPos) {
        // Only the path is used, so blocks from any namespace are categorised alike by their name.
        String path = BuiltInRegistries.BLOCK
                .getKey(plant.getBlock()).getPath();
        // The flags overlap: cassava is both root and tropical, and berry names set both berry and
        // shrub. Which flag wins depends on the order each switch arm tests them.
        boolean magic = plant.is(MAGIC_CROPS) || has(path, "nether_wart");
        boolean cereal = has(path, "wheat", "oat", "barley", "rye", "rice", "corn", "maize", "millet", "sorghum", "grain");
        boolean root = has(path, "potato", "carrot", "beet", "turnip", "radish", "parsnip", "onion", "garlic", "rutabaga", "yam", "cassava");
        boolean berry = has(path, "berry", "berries", "currant", "raspberr");
        boolean tropical = has(path, "melon", "cocoa", "bamboo", "banana", "pineapple", "mango", "papaya", "coconut", "cassava");
        boolean shrub = has(path, "tea", "coffee", "bush", "berry", "berries", "fruit", "grape", "vine");
        boolean grape = has(path, "grape", "vine");
        boolean wet = has(path, "rice", "cocoa", "cane", "reed");
        // Worked example: wheat on peat fails the berry test, matches cereal, and then checks the
        // soil block below the crop. With no chalky neighbour it grows at 0.75; with one it grows
        // at 1.0.
        return switch (soil) {
            // A factor of 0 stops non-magic plants on scorched soil.
            case "scorched" -> magic ? 1.0f : 0.0f;            // only magic crops grow
            case "olivine" -> berry || shrub ? 1.25f : 1.0f;
            case "red_earth" -> shrub ? 1.35f : 1.0f;          // tea, coffee, berry shrubs, grapes
            case "laterite" -> tropical ? 1.35f : 1.0f;
            case "phosphate" -> 2.0f;
            case "silt" -> wet ? 1.25f : 1.0f;
            case "sandy" -> 0.4f;                              // sandy soil is poor
            case "pebble" -> grape ? 1.3f : 0.7f;
            case "ash" -> magic ? 1.75f : 1.0f;                // ash soil accelerates magic crops
            // berries grow faster in peat; cereals and roots need a chalky neighbour to grow normally
            case "peat" -> berry ? 1.4f
                    : cereal || root ? (limeNeighbour(level, cropPos.below()) ? 1.0f : 0.75f) : 1.0f;
            // Cereal is tested first, so a path matching both a cereal and a root key gets 0.8.
            case "clayey" -> cereal ? 0.8f : root ? 1.3f : 1.0f;
            case "black" -> 1.5f;                              // fertile all-round
            default -> 1.0f;
        };
    }

    /**
     * Looks only at the four horizontal neighbours of the soil block, not diagonals, above or
     * below. Chalky farmland or chalky earth qualifies; other soil blocks such as turf do not.
     */
    private static boolean limeNeighbour(BlockGetter level, BlockPos soilPos) {
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockState s = level.getBlockState(soilPos.relative(d));
            if (s.getBlock() instanceof SoilFarmBlock f
                    && f.soil().equals("chalky")) return true;
            if (s.getBlock() instanceof SoilEarthBlock e
                    && e.soil().equals("chalky")) return true;
        }
        return false;
    }

    /**
     * Vanilla grass, podzol and mycelium become scorched turf, dirt kinds become scorched earth,
     * and farmland becomes scorched farmland. Mod soil blocks keep their kind, except falling
     * earth, which becomes plain scorched earth. Returns null for anything already scorched or
     * unmapped, so callers must check for null before placing.
     */
    public static BlockState scorchedOf(BlockState s) {
        Block b = s.getBlock();
        if (b == Blocks.GRASS_BLOCK || b == Blocks.PODZOL || b == Blocks.MYCELIUM)
            return ModSoils.turf("scorched").defaultBlockState();
        if (b == Blocks.DIRT || b == Blocks.COARSE_DIRT || b == Blocks.ROOTED_DIRT)
            return ModSoils.earth("scorched").defaultBlockState();
        if (b == Blocks.FARMLAND) return ModSoils.farm("scorched").defaultBlockState();
        if (b instanceof SoilTurfBlock t && !t.soil().equals("scorched"))
            return ModSoils.turf("scorched").defaultBlockState();
        if (b instanceof SoilEarthBlock e && !e.soil().equals("scorched"))
            return ModSoils.earth("scorched").defaultBlockState();
        if (b instanceof SoilFallingEarthBlock t && !t.soil().equals("scorched"))
            return ModSoils.earth("scorched").defaultBlockState();
        if (b instanceof SoilFarmBlock f && !f.soil().equals("scorched"))
            return ModSoils.farm("scorched").defaultBlockState();
        return null;
    }
}
