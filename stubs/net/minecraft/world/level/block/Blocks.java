// Stand-in for Minecraft's Blocks (the host is not available here).
package net.minecraft.world.level.block;

import java.lang.reflect.Field;
import java.util.Locale;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.ColorRGBA;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.*;

/**
 * The vanilla blocks the mod names, each registered under minecraft:&lt;field name in lower case&gt;, and their
 * vanilla tags. Only the properties this host acts on are given (not hardness, sounds, map colours, pistons).
 */
public final class Blocks {
    private Blocks() {}

    public static final Block AIR = new Block(Properties.of().air().noCollission().noLootTable().replaceable());
    public static final Block AMETHYST_BLOCK = new Block(Properties.of().requiresCorrectToolForDrops());
    public static final Block AMETHYST_CLUSTER =
            StateBlock.of(Properties.of().noOcclusion().lightLevel(s -> 5), FACING, WATERLOGGED);
    public static final Block STONE = new Block(stone());
    public static final Block ANDESITE = new Block(stone());
    public static final Block ANDESITE_SLAB = slab(ANDESITE);
    public static final Block ANDESITE_STAIRS = stairs(ANDESITE);
    public static final Block ANDESITE_WALL = wall(ANDESITE);
    public static final Block ANVIL = StateBlock.of(stone(), HORIZONTAL_FACING);
    public static final Block AZALEA = new BushBlock(Properties.of().noOcclusion()) {
        @Override
        protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
            return state.is(CLAY) || super.mayPlaceOn(state, level, pos);
        }
    };
    public static final Block AZURE_BLUET = new BushBlock(plant());
    public static final Block BARREL = StateBlock.of(Properties.of(), FACING, OPEN);
    public static final Block BASALT = new RotatedPillarBlock(stone());
    public static final Block BEDROCK = new Block(Properties.of().noLootTable());
    public static final Block BLACKSTONE = new Block(stone());
    public static final Block BLACK_TERRACOTTA = new Block(stone());
    public static final Block BLAST_FURNACE =
            new BlastFurnaceBlock(stone().lightLevel(s -> s.getValue(AbstractFurnaceBlock.LIT) ? 13 : 0));
    public static final Block BLUE_CARPET = new Block(Properties.of());
    public static final Block GLASS = new Block(Properties.of().noOcclusion());
    /**
     * Vanilla ice takes random ticks to melt near light; none are set here.
     */
    public static final Block ICE =
            new HalfTransparentBlock(Properties.of().friction(0.98F).noOcclusion());
    public static final Block BLUE_ICE = new HalfTransparentBlock(Properties.of().friction(0.989F));
    public static final Block BLUE_ORCHID = new BushBlock(plant());
    public static final Block SAND = new ColoredFallingBlock(new ColorRGBA(0xDBD3A0), Properties.of());
    public static final Block BONE_BLOCK = new RotatedPillarBlock(stone());
    public static final Block BOOKSHELF = new Block(Properties.of());
    public static final Block BREWING_STAND = new Block(stone().lightLevel(s -> 1).noOcclusion());
    public static final Block BROWN_CARPET = new Block(Properties.of());
    public static final Block BROWN_MUSHROOM = new MushroomBlock(plant().lightLevel(s -> 1));
    public static final Block GRAVEL = new ColoredFallingBlock(new ColorRGBA(0x807C7B), Properties.of());
    public static final Block DIRT = new Block(Properties.of());
    public static final Block BROWN_MUSHROOM_BLOCK = new Block(Properties.of());
    /**
     * Vanilla budding amethyst takes random ticks to grow buds; none are set here.
     */
    public static final Block BUDDING_AMETHYST = new Block(Properties.of().requiresCorrectToolForDrops());
    public static final Block CACTUS = new CactusBlock(Properties.of().randomTicks());
    public static final Block CALCITE = new Block(stone());
    public static final Block PODZOL = StateBlock.of(Properties.of(), SNOWY);
    public static final Block CAMPFIRE =
            new CampfireBlock(Properties.of().lightLevel(s -> s.getValue(CampfireBlock.LIT) ? 15 : 0).noOcclusion());
    public static final Block CANDLE =
            StateBlock.of(Properties.of().noOcclusion().lightLevel(s -> s.getValue(LIT) ? 3 * s.getValue(CANDLES) : 0), CANDLES, LIT, WATERLOGGED);
    public static final Block CARTOGRAPHY_TABLE = new Block(Properties.of());
    public static final Block CAULDRON = new Block(stone().noOcclusion());
    public static final Block CAVE_AIR = new Block(Properties.of().air().noCollission().noLootTable().replaceable());
    /**
     * Vanilla cave vines take random ticks to grow and ripen berries; none are set here.
     */
    public static final Block CAVE_VINES =
            StateBlock.of(plant().lightLevel(s -> s.getValue(BERRIES) ? 14 : 0), AGE_25, BERRIES);
    public static final Block CAVE_VINES_PLANT =
            StateBlock.of(plant().lightLevel(s -> s.getValue(BERRIES) ? 14 : 0), BERRIES);
    public static final Block CHAIN = StateBlock.of(stone().noOcclusion(), AXIS, WATERLOGGED);
    public static final Block CHEST = new ChestBlock(Properties.of());
    public static final Block DEEPSLATE = new RotatedPillarBlock(stone());
    public static final Block CHISELED_DEEPSLATE = new Block(stone());
    public static final Block CHISELED_QUARTZ_BLOCK = new Block(stone());
    public static final Block CHISELED_STONE_BRICKS = new Block(stone());
    public static final Block CHISELED_TUFF = new Block(stone());
    public static final Block CHISELED_TUFF_BRICKS = new Block(stone());
    public static final Block CLAY = new Block(Properties.of());
    public static final Block COAL_BLOCK = new Block(stone());
    public static final Block COAL_ORE = ore(0, 2);
    public static final Block COARSE_DIRT = new Block(Properties.of());
    public static final Block COBBLED_DEEPSLATE = new Block(stone());
    public static final Block COBBLED_DEEPSLATE_SLAB = slab(COBBLED_DEEPSLATE);
    public static final Block COBBLED_DEEPSLATE_STAIRS = stairs(COBBLED_DEEPSLATE);
    public static final Block COBBLED_DEEPSLATE_WALL = wall(COBBLED_DEEPSLATE);
    public static final Block COBBLESTONE = new Block(stone());
    public static final Block COBBLESTONE_SLAB = slab(COBBLESTONE);
    public static final Block COBBLESTONE_STAIRS = stairs(COBBLESTONE);
    public static final Block COBBLESTONE_WALL = wall(COBBLESTONE);
    public static final Block COBWEB = new Block(Properties.of().noCollission().requiresCorrectToolForDrops());
    public static final Block COMPOSTER = new Block(Properties.of());
    public static final Block COPPER_BLOCK = new Block(stone());
    public static final Block COPPER_ORE = ore(0, 0);
    public static final Block CORNFLOWER = new BushBlock(plant());
    public static final Block CRACKED_DEEPSLATE_BRICKS = new Block(stone());
    public static final Block CRACKED_DEEPSLATE_TILES = new Block(stone());
    public static final Block CRACKED_STONE_BRICKS = new Block(stone());
    public static final Block CRAFTING_TABLE = new Block(Properties.of());
    public static final Block DANDELION = new BushBlock(plant());
    public static final Block DARK_OAK_FENCE = new FenceBlock(Properties.of());
    public static final Block DARK_OAK_PLANKS = new Block(Properties.of());
    public static final Block DARK_OAK_STAIRS = stairs(DARK_OAK_PLANKS);
    public static final Block DARK_PRISMARINE = new Block(stone());
    public static final Block DEAD_BUSH = new BushBlock(plant().replaceable()) {
        @Override
        protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
            return state.is(BlockTags.DEAD_BUSH_MAY_PLACE_ON);
        }
    };
    public static final Block DECORATED_POT = new DecoratedPotBlock(Properties.of().noOcclusion());
    public static final Block DEEPSLATE_BRICKS = new Block(stone());
    public static final Block DEEPSLATE_BRICK_SLAB = slab(DEEPSLATE_BRICKS);
    public static final Block DEEPSLATE_BRICK_STAIRS = stairs(DEEPSLATE_BRICKS);
    public static final Block DEEPSLATE_BRICK_WALL = wall(DEEPSLATE_BRICKS);
    public static final Block DEEPSLATE_COAL_ORE = ore(0, 2);
    public static final Block DEEPSLATE_COPPER_ORE = ore(0, 0);
    public static final Block DEEPSLATE_DIAMOND_ORE = ore(3, 7);
    public static final Block DEEPSLATE_EMERALD_ORE = ore(3, 7);
    public static final Block DEEPSLATE_GOLD_ORE = ore(0, 0);
    public static final Block DEEPSLATE_IRON_ORE = ore(0, 0);
    public static final Block DEEPSLATE_LAPIS_ORE = ore(2, 5);
    /**
     * Vanilla deepslate redstone ore is a redstone ore block with a LIT state and 1 to 5
     * experience; here it has no states and 0 experience.
     */
    public static final Block DEEPSLATE_REDSTONE_ORE = ore(0, 0);
    public static final Block DEEPSLATE_TILES = new Block(stone());
    public static final Block DEEPSLATE_TILE_SLAB = slab(DEEPSLATE_TILES);
    public static final Block DEEPSLATE_TILE_STAIRS = stairs(DEEPSLATE_TILES);
    public static final Block DEEPSLATE_TILE_WALL = wall(DEEPSLATE_TILES);
    public static final Block DIAMOND_ORE = ore(3, 7);
    public static final Block DIORITE = new Block(stone());
    public static final Block DIORITE_SLAB = slab(DIORITE);
    public static final Block DIORITE_STAIRS = stairs(DIORITE);
    public static final Block DIORITE_WALL = wall(DIORITE);
    public static final Block DIRT_PATH = new Block(Properties.of());
    public static final Block DRIPSTONE_BLOCK = new Block(stone());
    public static final Block EMERALD_BLOCK = new Block(stone());
    public static final Block EMERALD_ORE = ore(3, 7);
    public static final Block END_ROD = StateBlock.of(Properties.of().lightLevel(s -> 14).noOcclusion(), FACING);
    public static final Block END_STONE = new Block(stone());
    public static final Block EXPOSED_COPPER = new Block(stone());
    public static final Block FARMLAND = new FarmBlock(Properties.of().randomTicks());
    public static final Block FERN = new BushBlock(plant().replaceable());
    public static final Block FIRE = fire(15);
    public static final Block FLETCHING_TABLE = new Block(Properties.of());
    public static final Block FLOWERING_AZALEA = new BushBlock(Properties.of().noOcclusion()) {
        @Override
        protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
            return state.is(CLAY) || super.mayPlaceOn(state, level, pos);
        }
    };
    public static final Block FLOWER_POT = new Block(Properties.of().noOcclusion());
    public static final Block FURNACE =
            new FurnaceBlock(stone().lightLevel(s -> s.getValue(AbstractFurnaceBlock.LIT) ? 13 : 0));
    public static final Block GLASS_PANE = new IronBarsBlock(Properties.of().noOcclusion());
    public static final Block GLOWSTONE = new Block(Properties.of().lightLevel(s -> 15));
    /**
     * Vanilla glow lichen gives light 7 only while it covers some face; here every state gives 7.
     */
    public static final Block GLOW_LICHEN =
            new MultifaceBlock(Properties.of().replaceable().noCollission().lightLevel(s -> 7));
    public static final Block GOLD_BLOCK = new Block(stone());
    public static final Block GOLD_ORE = ore(0, 0);
    public static final Block GRANITE = new Block(stone());
    public static final Block GRANITE_SLAB = slab(GRANITE);
    public static final Block GRANITE_STAIRS = stairs(GRANITE);
    public static final Block GRANITE_WALL = wall(GRANITE);
    /**
     * Vanilla grass spreads and turns to dirt through random ticks; no randomTicks is set here.
     */
    public static final Block GRASS_BLOCK = StateBlock.of(Properties.of(), SNOWY);
    public static final Block GREEN_CARPET = new Block(Properties.of());
    public static final Block GRINDSTONE = StateBlock.of(stone(), ATTACH_FACE, HORIZONTAL_FACING);
    public static final Block HANGING_ROOTS = StateBlock.of(plant().replaceable(), WATERLOGGED);
    public static final Block INFESTED_COBBLESTONE = new InfestedBlock(COBBLESTONE, Properties.of());
    public static final Block INFESTED_DEEPSLATE = new InfestedBlock(DEEPSLATE, Properties.of());
    public static final Block INFESTED_STONE = new InfestedBlock(STONE, Properties.of());
    public static final Block STONE_BRICKS = new Block(stone());
    public static final Block INFESTED_STONE_BRICKS = new InfestedBlock(STONE_BRICKS, Properties.of());
    public static final Block IRON_BARS =
            new IronBarsBlock(Properties.of().requiresCorrectToolForDrops().noOcclusion());
    public static final Block IRON_BLOCK = new Block(stone());
    public static final Block IRON_ORE = ore(0, 0);
    public static final Block LADDER = StateBlock.of(Properties.of().noOcclusion(), HORIZONTAL_FACING, WATERLOGGED);
    public static final Block LANTERN = StateBlock.of(stone().lightLevel(s -> 15).noOcclusion(), HANGING, WATERLOGGED);
    public static final Block LAPIS_BLOCK = new Block(stone());
    public static final Block LAPIS_ORE = ore(2, 5);
    public static final Block LARGE_AMETHYST_BUD =
            StateBlock.of(Properties.of().noOcclusion().lightLevel(s -> 4), FACING, WATERLOGGED);
    public static final Block LARGE_FERN = new DoublePlantBlock(plant().replaceable());
    /**
     * Vanilla lava also takes random ticks, which can set fire nearby; none are set here.
     */
    public static final Block LAVA =
            new LiquidBlock(Fluids.LAVA, Properties.of().noCollission().lightLevel(s -> 15).noLootTable().replaceable().liquid());
    public static final Block LAVA_CAULDRON = new Block(stone().noOcclusion().lightLevel(s -> 15));
    /**
     * Vanilla lecterns also have a HAS_BOOK property, which this one lacks.
     */
    public static final Block LECTERN = StateBlock.of(Properties.of(), HORIZONTAL_FACING, POWERED);
    public static final Block LIGHT_GRAY_CONCRETE = new Block(stone());
    public static final Block LIGHT_GRAY_WOOL = new Block(Properties.of());
    public static final Block LOOM = StateBlock.of(Properties.of(), HORIZONTAL_FACING);
    public static final Block MAGMA_BLOCK = new Block(stone().lightLevel(s -> 3));
    public static final Block MEDIUM_AMETHYST_BUD =
            StateBlock.of(Properties.of().noOcclusion().lightLevel(s -> 2), FACING, WATERLOGGED);
    public static final Block MOSSY_COBBLESTONE = new Block(stone());
    public static final Block MOSSY_COBBLESTONE_SLAB = slab(MOSSY_COBBLESTONE);
    public static final Block MOSSY_COBBLESTONE_STAIRS = stairs(MOSSY_COBBLESTONE);
    public static final Block MOSSY_COBBLESTONE_WALL = wall(MOSSY_COBBLESTONE);
    public static final Block MOSSY_STONE_BRICKS = new Block(stone());
    public static final Block MOSSY_STONE_BRICK_SLAB = slab(MOSSY_STONE_BRICKS);
    public static final Block MOSSY_STONE_BRICK_STAIRS = stairs(MOSSY_STONE_BRICKS);
    public static final Block MOSSY_STONE_BRICK_WALL = wall(MOSSY_STONE_BRICKS);
    public static final Block MOSS_BLOCK = new Block(Properties.of());
    public static final Block MOSS_CARPET = new Block(Properties.of());
    public static final Block MUD = new Block(Properties.of());
    public static final Block MUSHROOM_STEM = new Block(Properties.of());
    /**
     * Vanilla mycelium also spreads on random ticks; none are set here.
     */
    public static final Block MYCELIUM = StateBlock.of(Properties.of(), SNOWY);
    public static final Block NETHERRACK = new Block(stone());
    public static final Block OAK_FENCE = new FenceBlock(Properties.of());
    public static final Block OAK_LOG = new RotatedPillarBlock(Properties.of());
    public static final Block OAK_PLANKS = new Block(Properties.of());
    public static final Block OAK_SIGN = new StandingSignBlock(Properties.of().noCollission());
    public static final Block ORANGE_STAINED_GLASS = new Block(Properties.of().noOcclusion());
    public static final Block ORANGE_TERRACOTTA = new Block(stone());
    public static final Block OXEYE_DAISY = new BushBlock(plant());
    public static final Block OXIDIZED_COPPER = new Block(stone());
    public static final Block PACKED_ICE = new Block(Properties.of().friction(0.98F));
    public static final Block PACKED_MUD = new Block(Properties.of());
    public static final Block PINK_PETALS = new PinkPetalsBlock(plant());
    /**
     * Vanilla pointed dripstone takes random ticks to drip and grow; none are set in these
     * properties.
     */
    public static final Block POINTED_DRIPSTONE = new PointedDripstoneBlock(Properties.of().noOcclusion());
    public static final Block POLISHED_ANDESITE = new Block(stone());
    public static final Block POLISHED_ANDESITE_SLAB = slab(POLISHED_ANDESITE);
    public static final Block POLISHED_ANDESITE_STAIRS = stairs(POLISHED_ANDESITE);
    public static final Block POLISHED_BLACKSTONE = new Block(stone());
    public static final Block POLISHED_BLACKSTONE_BRICKS = new Block(stone());
    public static final Block POLISHED_BLACKSTONE_BRICK_SLAB = slab(POLISHED_BLACKSTONE_BRICKS);
    public static final Block POLISHED_DEEPSLATE = new Block(stone());
    public static final Block POLISHED_DEEPSLATE_SLAB = slab(POLISHED_DEEPSLATE);
    public static final Block POLISHED_DEEPSLATE_STAIRS = stairs(POLISHED_DEEPSLATE);
    public static final Block POLISHED_DEEPSLATE_WALL = wall(POLISHED_DEEPSLATE);
    public static final Block POLISHED_DIORITE = new Block(stone());
    public static final Block POLISHED_DIORITE_SLAB = slab(POLISHED_DIORITE);
    public static final Block POLISHED_DIORITE_STAIRS = stairs(POLISHED_DIORITE);
    public static final Block POLISHED_GRANITE = new Block(stone());
    public static final Block POLISHED_GRANITE_SLAB = slab(POLISHED_GRANITE);
    public static final Block POLISHED_GRANITE_STAIRS = stairs(POLISHED_GRANITE);
    public static final Block POLISHED_TUFF = new Block(stone());
    public static final Block POLISHED_TUFF_SLAB = slab(POLISHED_TUFF);
    public static final Block POLISHED_TUFF_STAIRS = stairs(POLISHED_TUFF);
    public static final Block POLISHED_TUFF_WALL = wall(POLISHED_TUFF);
    public static final Block POPPY = new BushBlock(plant());
    /**
     * Vanilla snow layers take random ticks to melt and need the correct tool to drop; neither is
     * set here.
     */
    public static final Block SNOW = new SnowLayerBlock(Properties.of().replaceable());
    public static final Block POWDER_SNOW = new Block(Properties.of().noOcclusion().noCollission());
    public static final Block PRISMARINE = new Block(stone());
    public static final Block PRISMARINE_BRICKS = new Block(stone());
    public static final Block QUARTZ_BRICKS = new Block(stone());
    public static final Block QUARTZ_PILLAR = new RotatedPillarBlock(stone());
    public static final Block RAW_COPPER_BLOCK = new Block(stone());
    public static final Block RAW_GOLD_BLOCK = new Block(stone());
    public static final Block RAW_IRON_BLOCK = new Block(stone());
    public static final Block REDSTONE_BLOCK = new Block(stone());
    public static final Block REDSTONE_LAMP =
            StateBlock.of(Properties.of().lightLevel(s -> s.getValue(LIT) ? 15 : 0), LIT);
    /**
     * Vanilla redstone ore is its own block type with a LIT state that glows when touched and
     * drops 1 to 5 experience; here it has no states and 0 experience.
     */
    public static final Block REDSTONE_ORE = ore(0, 0);
    public static final Block REDSTONE_TORCH =
            StateBlock.of(Properties.of().noCollission().lightLevel(s -> s.getValue(LIT) ? 7 : 0), LIT);
    public static final Block REDSTONE_WALL_TORCH =
            StateBlock.of(Properties.of().noCollission().lightLevel(s -> s.getValue(LIT) ? 7 : 0), HORIZONTAL_FACING, LIT);
    public static final Block RED_CARPET = new Block(Properties.of());
    public static final Block RED_MUSHROOM = new MushroomBlock(plant());
    public static final Block RED_MUSHROOM_BLOCK = new Block(Properties.of());
    public static final Block RED_SAND = new ColoredFallingBlock(new ColorRGBA(0xA95821), Properties.of());
    public static final Block RED_SANDSTONE = new Block(stone());
    public static final Block RED_SANDSTONE_SLAB = slab(RED_SANDSTONE);
    public static final Block RED_TERRACOTTA = new Block(stone());
    public static final Block RED_WOOL = new Block(Properties.of());
    public static final Block ROOTED_DIRT = new Block(Properties.of());
    public static final Block SANDSTONE = new Block(stone());
    public static final Block SANDSTONE_SLAB = slab(SANDSTONE);
    public static final Block SEA_LANTERN = new Block(Properties.of().lightLevel(s -> 15));
    public static final Block SHORT_GRASS = new BushBlock(plant().replaceable());
    public static final Block SHROOMLIGHT = new Block(Properties.of().lightLevel(s -> 15));
    public static final Block SKELETON_SKULL = new SkullBlock(Properties.of());
    public static final Block SMALL_AMETHYST_BUD =
            StateBlock.of(Properties.of().noOcclusion().lightLevel(s -> 1), FACING, WATERLOGGED);
    public static final Block SMITHING_TABLE = new Block(Properties.of());
    public static final Block SMOKER =
            new SmokerBlock(stone().lightLevel(s -> s.getValue(AbstractFurnaceBlock.LIT) ? 13 : 0));
    public static final Block SMOOTH_BASALT = new Block(stone());
    public static final Block SMOOTH_QUARTZ = new Block(stone());
    public static final Block SMOOTH_STONE = new Block(stone());
    public static final Block SMOOTH_STONE_SLAB = slab(SMOOTH_STONE);
    public static final Block SNOW_BLOCK = new Block(Properties.of().requiresCorrectToolForDrops());
    public static final Block SOUL_CAMPFIRE =
            new CampfireBlock(Properties.of().lightLevel(s -> s.getValue(CampfireBlock.LIT) ? 10 : 0).noOcclusion());
    public static final Block SOUL_FIRE = fire(10);
    public static final Block SOUL_LANTERN =
            StateBlock.of(stone().lightLevel(s -> 10).noOcclusion(), HANGING, WATERLOGGED);
    public static final Block SOUL_SOIL = new Block(Properties.of());
    public static final Block SOUL_TORCH = new Block(Properties.of().noCollission().lightLevel(s -> 10));
    public static final Block SOUL_WALL_TORCH =
            StateBlock.of(Properties.of().noCollission().lightLevel(s -> 10), HORIZONTAL_FACING);
    public static final Block SPORE_BLOSSOM = new Block(plant());
    public static final Block SPRUCE_LOG = new RotatedPillarBlock(Properties.of());
    public static final Block SPRUCE_PLANKS = new Block(Properties.of());
    public static final Block SPRUCE_SLAB = slab(SPRUCE_PLANKS);
    public static final Block SPRUCE_STAIRS = stairs(SPRUCE_PLANKS);
    public static final Block STONECUTTER = StateBlock.of(stone(), HORIZONTAL_FACING);
    public static final Block STONE_BRICK_SLAB = slab(STONE_BRICKS);
    public static final Block STONE_BRICK_STAIRS = stairs(STONE_BRICKS);
    public static final Block STONE_BRICK_WALL = wall(STONE_BRICKS);
    public static final Block STONE_SLAB = slab(STONE);
    public static final Block STONE_STAIRS = stairs(STONE);
    public static final Block STRIPPED_DARK_OAK_LOG = new RotatedPillarBlock(Properties.of());
    public static final Block STRIPPED_SPRUCE_LOG = new RotatedPillarBlock(Properties.of());
    public static final Block SUSPICIOUS_GRAVEL =
            new BrushableBlock(GRAVEL, SoundEvents.BRUSH_GRAVEL, SoundEvents.BRUSH_GRAVEL_COMPLETED, Properties.of());
    public static final Block SUSPICIOUS_SAND =
            new BrushableBlock(SAND, SoundEvents.BRUSH_SAND, SoundEvents.BRUSH_SAND_COMPLETED, Properties.of());
    public static final Block TERRACOTTA = new Block(stone());
    public static final Block TORCH = new Block(Properties.of().noCollission().lightLevel(s -> 14));
    public static final Block TUFF = new Block(stone());
    public static final Block TUFF_BRICKS = new Block(stone());
    public static final Block TUFF_BRICK_SLAB = slab(TUFF_BRICKS);
    public static final Block TUFF_BRICK_STAIRS = stairs(TUFF_BRICKS);
    public static final Block TUFF_BRICK_WALL = wall(TUFF_BRICKS);
    public static final Block TUFF_SLAB = slab(TUFF);
    public static final Block TUFF_STAIRS = stairs(TUFF);
    public static final Block TUFF_WALL = wall(TUFF);
    public static final Block VOID_AIR = new Block(Properties.of().air().noCollission().noLootTable().replaceable());
    public static final Block WALL_TORCH =
            StateBlock.of(Properties.of().noCollission().lightLevel(s -> 14), HORIZONTAL_FACING);
    public static final Block WATER =
            new LiquidBlock(Fluids.WATER, Properties.of().noCollission().noLootTable().replaceable().liquid());
    public static final Block WATER_CAULDRON = new LayeredCauldronBlock(stone().noOcclusion());
    public static final Block WEATHERED_COPPER = new Block(stone());
    public static final Block WHEAT = new CropBlock(plant().randomTicks());
    public static final Block WHITE_WOOL = new Block(Properties.of());

    static {
        Registry<Block> r = BuiltInRegistries.BLOCK;
        try {
            // Vanilla registers each block as its field is set, in declaration order; here
            // registration waits until every field is built, so no block is registered inside
            // these initialisers, and Class.getFields returns fields in no set order, so
            // registration need not follow the field order.
            for (Field f : Blocks.class.getFields())
                Registry.register(r, f.getName().toLowerCase(Locale.ROOT), (Block) f.get(null));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Vanilla fills block tags from data pack files; here they are set in code and hold only
        // the blocks listed.
        r.addToTag(BlockTags.DIRT, DIRT, GRASS_BLOCK, PODZOL, COARSE_DIRT, MYCELIUM, ROOTED_DIRT, MOSS_BLOCK, MUD);
        r.addToTag(BlockTags.SAND, SAND, RED_SAND, SUSPICIOUS_SAND);
        r.addToTag(BlockTags.TERRACOTTA, TERRACOTTA, RED_TERRACOTTA, ORANGE_TERRACOTTA, BLACK_TERRACOTTA);
        r.includeInTag(BlockTags.DEAD_BUSH_MAY_PLACE_ON, BlockTags.SAND, BlockTags.TERRACOTTA, BlockTags.DIRT);
        r.addToTag(BlockTags.LOGS, OAK_LOG, SPRUCE_LOG, STRIPPED_SPRUCE_LOG, STRIPPED_DARK_OAK_LOG);
        r.addToTag(BlockTags.BASE_STONE_OVERWORLD, STONE, GRANITE, DIORITE, ANDESITE, TUFF, DEEPSLATE);
        r.addToTag(BlockTags.CAMPFIRES, CAMPFIRE, SOUL_CAMPFIRE);
        r.addToTag(BlockTags.FLOWERS, DANDELION, POPPY, BLUE_ORCHID, AZURE_BLUET, OXEYE_DAISY, CORNFLOWER,
                FLOWERING_AZALEA, PINK_PETALS);
        r.addToTag(BlockTags.SAPLINGS, AZALEA, FLOWERING_AZALEA);
        r.addToTag(BlockTags.SNOW, SNOW, SNOW_BLOCK, POWDER_SNOW);
        // Vanilla's pickaxe tag holds far more, such as stone bricks, iron block and the stone
        // slabs and stairs; many blocks built with stone() here are left out.
        r.addToTag(BlockTags.MINEABLE_WITH_PICKAXE, STONE, GRANITE, DIORITE, ANDESITE, TUFF, DEEPSLATE, COBBLESTONE,
                COBBLED_DEEPSLATE, CALCITE, BASALT, BLACKSTONE, NETHERRACK, END_STONE);
        r.addToTag(BlockTags.MINEABLE_WITH_SHOVEL, DIRT, GRASS_BLOCK, PODZOL, COARSE_DIRT, MYCELIUM, ROOTED_DIRT, MUD,
                FARMLAND, DIRT_PATH, CLAY, SAND, RED_SAND, GRAVEL, SNOW, SNOW_BLOCK, SOUL_SOIL);
        ores("coal", COAL_ORE, DEEPSLATE_COAL_ORE);
        ores("copper", COPPER_ORE, DEEPSLATE_COPPER_ORE);
        ores("diamond", DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE);
        ores("emerald", EMERALD_ORE, DEEPSLATE_EMERALD_ORE);
        ores("gold", GOLD_ORE, DEEPSLATE_GOLD_ORE);
        ores("iron", IRON_ORE, DEEPSLATE_IRON_ORE);
        ores("lapis", LAPIS_ORE, DEEPSLATE_LAPIS_ORE);
        ores("redstone", REDSTONE_ORE, DEEPSLATE_REDSTONE_ORE);
        r.addToTag(BlockTags.REPLACEABLE, AIR, CAVE_AIR, VOID_AIR, WATER, LAVA, SHORT_GRASS, FERN, LARGE_FERN,
                DEAD_BUSH, SNOW, FIRE, SOUL_FIRE, GLOW_LICHEN, HANGING_ROOTS);
    }

    /** The ores of one resource: mined with a pickaxe, and in NeoForge's c:ores/&lt;resource&gt; tag. */
    private static void ores(String resource, Block... ores) {
        BuiltInRegistries.BLOCK.addToTag(BlockTags.MINEABLE_WITH_PICKAXE, ores);
        BuiltInRegistries.BLOCK.addToTag(TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("c", "ores/" + resource)), ores);
    }

    /** Fire: no collision, lit, and gone once the block under it is no longer sturdy. */
    private static Block fire(int light) {
        // Vanilla fire also survives beside a flammable block, ages and spreads, and soul fire
        // survives only on soul fire base blocks such as soul soil; here both need only a sturdy
        // top face below.
        return new Block(Properties.of().noCollission().lightLevel(s -> light).noLootTable().replaceable()) {
            @Override
            protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
                return level.getBlockState(pos.below()).isFaceSturdy(level, pos.below(), Direction.UP);
            }

            @Override
            protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                             LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
                return state.canSurvive(level, pos) ? state : AIR.defaultBlockState();
            }
        };
    }

    private static Properties stone() {
        return Properties.of().requiresCorrectToolForDrops();
    }

    private static Properties plant() {
        return Properties.of().noCollission();
    }

    private static Block stairs(Block base) {
        return new StairBlock(base.defaultBlockState(), Properties.ofFullCopy(base));
    }

    private static Block slab(Block base) {
        return new SlabBlock(Properties.ofFullCopy(base));
    }

    private static Block wall(Block base) {
        return new WallBlock(Properties.ofFullCopy(base));
    }

    private static Block ore(int xpMin, int xpMax) {
        return new DropExperienceBlock(UniformInt.of(xpMin, xpMax), stone());
    }
}
