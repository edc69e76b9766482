/*
 * Registers the mod's blocks and items with NeoForge deferred registers and keeps lookup tables
 * over them. Class initialization does all of the registering. The field initializers create a few
 * standalone blocks. The static block then builds one stone family per rock from GeologyData,
 * followed by loose falling blocks, mixed deposits, minerals and regional sandstones, and files
 * each holder into a map or list by kind. Those collections later drive addCreativeItems, which
 * fixes the creative tab order, and the lazily built identity caches that map a placed Block back
 * to its rock id. Anything that calls get() on these holders needs block registration to have
 * happened first.
 */
package dev.jaltavik.newerageolosys.registry;

import dev.jaltavik.newerageolosys.NewEraGeolosys;
import dev.jaltavik.newerageolosys.block.GeoFormationBlock;
import dev.jaltavik.newerageolosys.block.GeyserVentBlock;
import dev.jaltavik.newerageolosys.block.IcicleBlock;
import dev.jaltavik.newerageolosys.block.PotentSulfurBlock;
import dev.jaltavik.newerageolosys.block.SieveBlock;
import dev.jaltavik.newerageolosys.block.SurfaceStoneBlock;
import dev.jaltavik.newerageolosys.block.SurfaceVariantBlock;
import dev.jaltavik.newerageolosys.config.GeoConfig;
import dev.jaltavik.newerageolosys.data.Data;
import dev.jaltavik.newerageolosys.data.GeologyData;
import dev.jaltavik.newerageolosys.generator.RockHardness;
import dev.jaltavik.newerageolosys.item.GeologicalAtlasItem;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.util.ColorRGBA;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.ColoredFallingBlock;
import net.minecraft.world.level.block.InfestedBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    /**
     * Both registers use the mod namespace, so every id passed below is registered as
     * newerageolosys:<id>.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("newerageolosys");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("newerageolosys");
    /**
     * Shares the creative tab register owned by NewEraGeolosys instead of creating a second one
     * under the same namespace.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = NewEraGeolosys.CREATIVE_TABS;

    /**
     * Keyed by rock id in GeologyData order. The LinkedHashMap keeps that order for the creative
     * tab and for the cache build.
     */
    private static final Map<String, StoneFamily> STONES = new LinkedHashMap<>();
    private static final Map<String, DeferredBlock<ColoredFallingBlock>> LOOSE = new LinkedHashMap<>();
    private static final Map<String, DeferredBlock<Block>> SPECIAL_BLOCKS = new LinkedHashMap<>();
    private static final Map<String, DeferredBlock<Block>> GRASS_COVERED = new LinkedHashMap<>();
    private static final Map<String, DeferredBlock<Block>> SNOW_COVERED = new LinkedHashMap<>();
    /**
     * These two lists are filled only by caveBlock. A mineral entry also lands in CAVE_BLOCKS, so
     * MINERAL_BLOCKS never holds a holder that CAVE_BLOCKS lacks.
     */
    private static final List<DeferredBlock<? extends Block>> CAVE_BLOCKS = new ArrayList<>();
    private static final List<DeferredBlock<? extends Block>> MINERAL_BLOCKS = new ArrayList<>();
    /**
     * Holds just the bare full block of each mineral, keyed by mineral name; mineral(String) reads
     * it.
     */
    private static final Map<String, DeferredBlock<Block>> MINERALS = new LinkedHashMap<>();
    /** Rock-linked extra blocks (shapes, mossy, infested, plates, buttons) and sandstones. */
    private static final List<DeferredBlock<? extends Block>> EXTRA_BLOCKS = new ArrayList<>();

    /**
     * Field initializers run before the static block below, in declaration order; the block items
     * for these standalone blocks are added there.
     */
    public static final DeferredBlock<Block> GEOLOGICAL_SIEVE = BLOCKS.registerBlock("geological_sieve", SieveBlock::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_PLANKS).strength(2.0f).sound(SoundType.WOOD).noOcclusion());
    /**
     * The atlas is a plain item rather than a block item, so it is not passed to item();
     * stacksTo(1) keeps it from stacking.
     */
    public static final DeferredItem<Item> GEOLOGICAL_ATLAS = ITEMS.registerItem("geological_atlas",
            GeologicalAtlasItem::new, new Item.Properties().stacksTo(1));
    public static final DeferredBlock<Block> GEO_FORMATION =
            BLOCKS.registerBlock("geological_formation", GeoFormationBlock::new,
                    BlockBehaviour.Properties.ofFullCopy(Blocks.POINTED_DRIPSTONE).strength(1.2f, 3.0f));
    /**
     * Copies pointed dripstone but lowers the strength, requires the correct tool for drops, and
     * turns on random ticks so the block receives random tick calls.
     */
    public static final DeferredBlock<Block> ICICLE = BLOCKS.registerBlock("icicle", IcicleBlock::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.POINTED_DRIPSTONE)
                    .strength(0.35f, 0.35f).requiresCorrectToolForDrops().randomTicks());
    public static final DeferredBlock<Block> POTENT_SULFUR = BLOCKS.registerBlock("potent_sulfur",
            PotentSulfurBlock::new, BlockBehaviour.Properties.ofFullCopy(Blocks.STONE)
                    .mapColor(MapColor.COLOR_YELLOW).strength(1.4f, 3.0f)
                    .sound(SoundType.STONE).requiresCorrectToolForDrops());
    public static final DeferredBlock<Block> GEYSER_VENT = BLOCKS.registerBlock("geyser_vent",
            GeyserVentBlock::new, BlockBehaviour.Properties.ofFullCopy(Blocks.STONE)
                    .mapColor(MapColor.COLOR_BLACK).strength(2.0f, 6.0f)
                    .sound(SoundType.STONE).requiresCorrectToolForDrops());

    /**
     * Assigned in the static block before any stone is registered. registerStone reads it to
     * choose the block class and to decide on surface variants, so moving the assignment below the
     * rock loop would throw a NullPointerException.
     */
    private static final Set<String> GRASS_COVERED_IDS;

    static {
        // Block items for the standalone blocks, each under the block's own registration id.
        item(GEOLOGICAL_SIEVE);
        item(GEO_FORMATION);
        item(ICICLE);
        item(POTENT_SULFUR);
        item(GEYSER_VENT);

        // Rocks flagged with a surface variant are registered as SurfaceStoneBlock
        // and get grass- and snow-covered variants; the rest are plain blocks.
        GRASS_COVERED_IDS = GeologyData.rocks().stream()
                .filter(GeologyData.RockInfo::surfaceVariant)
                .map(GeologyData.RockInfo::id)
                .collect(Collectors.toUnmodifiableSet());
        // Each rock id becomes the prefix of every block in its family. A repeated id in
        // GeologyData would register the same name twice, which DeferredRegister rejects.
        for (GeologyData.RockInfo stone : GeologyData.rocks()) {
            registerStone(stone.id(), stone.red(), stone.green(), stone.blue());
        }
        // Loose deposits are registered in this order, and the creative tab lists them in the same
        // order because LOOSE is a LinkedHashMap.
        registerLoose("arkosic", 0xBC, 0x9D, 0x98);
        registerLoose("sharp_rubble", 0x73, 0x63, 0x5C);
        registerLoose("kaolinite", 0xDE, 0xDA, 0xCF);
        registerLoose("volcanic", 0x35, 0x37, 0x37);
        registerLoose("basaltic", 0x48, 0x4C, 0x4B);
        registerLoose("bentonite", 0x87, 0x70, 0x57);
        registerLoose("carbonate", 0xB7, 0xAF, 0x97);
        registerLoose("calcareous", 0xC2, 0xB4, 0x9A);
        registerLoose("ochre", 0xBA, 0x92, 0x43);
        registerLoose("quartz", 0xD8, 0xD8, 0xCE);
        registerLoose("gneissic", 0x77, 0x73, 0x6C);
        registerLoose("marine_blue_clay", 0x60, 0x77, 0x80);
        registerLoose("feldspathic", 0xB7, 0xAA, 0x97);
        registerLoose("fine_granite", 0x8F, 0x89, 0x84);
        registerLoose("glauconitic", 0x56, 0x77, 0x4E);
        registerLoose("micaceous", 0x67, 0x63, 0x5E);
        registerLoose("siliceous", 0xAA, 0xA4, 0x97);
        registerLoose("red_clay", 0x99, 0x55, 0x44);
        registerLoose("ferruginous", 0x85, 0x59, 0x3F);
        registerLoose("eclogitic", 0x6C, 0x5B, 0x53);
        registerLoose("illite", 0x7C, 0x7C, 0x78);
        registerLoose("olivine", 0x6F, 0x7C, 0x47);
        registerLoose("peridotitic", 0x56, 0x6B, 0x49);
        registerLoose("argillite_chips", 0x67, 0x59, 0x4B);
        registerLoose("siltic", 0x8D, 0x7D, 0x6B);
        registerLoose("syenitic", 0x97, 0x8F, 0x82);
        registerLoose("marl_loose", 0xB2, 0xA8, 0x90);
        registerLoose("shell", 0xCA, 0xC2, 0xAB);
        registerLoose("trachytic", 0x9F, 0x8E, 0x74);
        registerLoose("silty_clay", 0x9E, 0x8D, 0x79);
        registerLoose("dark_marine", 0x40, 0x4E, 0x4E);
        registerLoose("dacitic", 0x85, 0x87, 0x82);
        registerLoose("lake_mud_black", 0x39, 0x39, 0x35);
        registerLoose("fine_grained", 0x95, 0x8D, 0x80);
        registerLoose("rhyolitic", 0xB1, 0x94, 0x90);
        registerLoose("bog_peat", 0x49, 0x3E, 0x31);
        // Mixed deposits.
        registerSpecial("geological_breccia", 0x7C, 0x75, 0x68);
        // Both mixed deposits share specialProps and are stored in SPECIAL_BLOCKS under their id.
        registerSpecial("layered_sediment", 0xA4, 0x92, 0x77);

        // Minerals: full block + stairs/slab/wall per tier, plus a chiseled block,
        // all in the cave set.
        registerMineral("sulfur", MapColor.COLOR_YELLOW);
        // Each registerMineral call registers 13 blocks: a full block, stairs, slab and wall for
        // each of three tiers, plus a chiseled block.
        registerMineral("cinnabar", MapColor.COLOR_RED);

        // Regional sandstones.
        for (String kind : Data.SAND) {
            // Data.SAND supplies the region names. Each name yields a ten-block sandstone set that
            // goes into EXTRA_BLOCKS.
            registerSandstone(kind);
        }
    }

    /**
     * The class holds only static registrations and lookups, so it is never instantiated.
     */
    private ModBlocks() {
    }

    /**
     * Registers the block's item and adds it to the cave set, and also to the
     * mineral set if {@code mineral} is true.
     */
    private static void caveBlock(DeferredBlock<? extends Block> b, boolean mineral) {
        // The block item is registered here for every cave block, so the creative tab loop over
        // CAVE_BLOCKS can accept each one.
        item(b);
        CAVE_BLOCKS.add(b);
        if (mineral) {
            // Every current caller passes true, so each cave block is also a mineral block.
            MINERAL_BLOCKS.add(b);
        }
    }

    private static void registerMineral(String m, MapColor color) {
        // One Properties instance is shared by all 13 blocks of the mineral, so they break at the
        // same speed and follow the same drop rule.
        BlockBehaviour.Properties props = BlockBehaviour.Properties.ofFullCopy(Blocks.STONE)
                .mapColor(color).strength(1.5f, 6.0f).sound(SoundType.STONE)
                .requiresCorrectToolForDrops();
        // {registration id, shape base}: bare · polished · bricks (bricks singular).
        String[][] tiers = {{m, m}, {"polished_" + m, "polished_" + m}, {m + "_bricks", m + "_brick"}};
        // For "sulfur" the tier ids are sulfur, polished_sulfur and sulfur_bricks. The shapes are
        // named from the second entry, e.g. sulfur_stairs, polished_sulfur_slab and
        // sulfur_brick_wall.
        for (String[] t : tiers) {
            DeferredBlock<Block> full = BLOCKS.registerSimpleBlock(t[0], props);
            // The factory runs only when the register fires. full was registered earlier in the
            // same register, so full.get() resolves to this tier's block, whose default state the
            // stairs copy.
            DeferredBlock<StairBlock> stairs = BLOCKS.registerBlock(t[1] + "_stairs",
                    p -> new StairBlock(full.get().defaultBlockState(), p), props);
            DeferredBlock<SlabBlock> slab = BLOCKS.registerBlock(t[1] + "_slab", SlabBlock::new, props);
            DeferredBlock<WallBlock> wall = BLOCKS.registerBlock(t[1] + "_wall", WallBlock::new, props);
            caveBlock(full, true);
            caveBlock(stairs, true);
            caveBlock(slab, true);
            caveBlock(wall, true);
            // Only the first tier's id equals the bare mineral name, so MINERALS stores the plain
            // block, not the polished or brick one.
            if (t[0].equals(m)) {
                MINERALS.put(m, full);
            }
        }
        // The chiseled block gets no stairs, slab or wall of its own.
        caveBlock(BLOCKS.registerSimpleBlock("chiseled_" + m, props), true);
    }

    /** The full bare mineral block (e.g. sulfur, cinnabar). */
    public static Block mineral(String id) {
        // Throws a NullPointerException for any id other than "sulfur" or "cinnabar", since
        // MINERALS holds only those two. The holder's get() also needs block registration to be
        // complete.
        return MINERALS.get(id).get();
    }

    /** Whether {@code block} is one of the mineral blocks. */
    public static boolean isMineralBlock(Block block) {
        // Linear scan by identity over the 26 holders in MINERAL_BLOCKS. Each get() needs the
        // blocks to be registered.
        for (DeferredBlock<? extends Block> b : MINERAL_BLOCKS) {
            if (b.get() == block) {
                return true;
            }
        }
        return false;
    }

    /** Hardness tier for rocks without an explicit hardness value. */
    private static int tierFor(String id) {
        // Only strengthFor uses this, and only when RockHardness has no entry. Any id not named
        // here, including an unknown one, falls to tier 1.
        return switch (id) {
            case "pumice", "gypsum", "halite", "marl", "opoka", "siltstone",
                 "clay_shale", "limestone", "travertine", "argillite", "dolomite",
                 "breccia", "felsite", "liparite" -> 0; // soft
            case "eudialyte_syenite" -> 3; // hardest
            case "gabbro", "peridotite", "pyroxenite", "norite", "anorthosite",
                 "eclogite", "serpentinite", "amphibolite", "quartzite", "pegmatite",
                 "kimberlite", "granulite", "migmatite", "shungite", "diabase",
                 "tektite", "spodumene_pegmatite", "charnockite", "skarn" -> 2;
            default -> 1;
        };
    }

    /** Per-rock hardness from {@link RockHardness}, falling back to the tier
     *  for any rock not listed there. */
    public static float strengthFor(String id) {
        // A null from RockHardness means the rock has no explicit value, so the tier fallback
        // runs. A listed value is returned unchanged, with no clamping.
        Float hardness = RockHardness.get(id);
        if (hardness != null) {
            return hardness;
        }
        // Worked example: a "gabbro" missing from RockHardness is tier 2 and gets 2.8. An id
        // matched by no case is tier 1, which has no case here either and reaches default as 1.9.
        return switch (tierFor(id)) {
            case 0 -> 1.1f;
            case 2 -> 2.8f;
            case 3 -> 4.0f;
            default -> 1.9f;
        };
    }

    /** Stone strength + matching resistance, from the rock's hardness. */
    private static BlockBehaviour.Properties stoneProps(String id) {
        // Resistance is three times the hardness but not below 6.0. s = 1.1 gives 6.0, s = 2.8
        // gives 8.4 and s = 4.0 gives 12.0, so only rocks harder than 2.0 rise above the floor.
        float s = strengthFor(id);
        return BlockBehaviour.Properties.ofFullCopy(Blocks.STONE)
                .strength(s, Math.max(6.0f, s * 3.0f))
                .sound(SoundType.STONE).requiresCorrectToolForDrops();
    }

    /** Loose rock: gravel sound + per-rock crush hardness (soft silt vs hard chip). */
    private static BlockBehaviour.Properties looseProps(String id) {
        // Each loose block uses the same value for hardness and blast resistance.
        float s = switch (id) {
            case "bog_peat" -> 0.3f;
            case "bentonite", "marine_blue_clay", "red_clay", "ochre", "illite",
                 "kaolinite", "siltic", "silty_clay", "lake_mud_black", "marl_loose" -> 0.45f; // soft mud/silt
            case "micaceous", "gneissic", "eclogitic", "dacitic", "trachytic",
                 "volcanic", "basaltic", "rhyolitic", "olivine", "peridotitic",
                 "fine_granite", "syenitic", "sharp_rubble", "argillite_chips" -> 0.75f; // jagged/hard chip
            default -> 0.55f;
        };
        // Built from Properties.of() instead of a copy of stone, and without
        // requiresCorrectToolForDrops, so loose blocks drop their item whatever tool breaks them.
        return BlockBehaviour.Properties.of().strength(s, s).sound(SoundType.GRAVEL);
    }

    /** Mixed deposits: tool-requiring stone. */
    private static BlockBehaviour.Properties specialProps() {
        // Fixed hardness 2.0 and resistance 6.0 for every mixed deposit, independent of
        // RockHardness.
        return BlockBehaviour.Properties.ofFullCopy(Blocks.STONE)
                .strength(2.0f, 6.0f).sound(SoundType.STONE).requiresCorrectToolForDrops();
    }

    /**
     * Registers a plain block item under the block's id. The item reaches the creative tab only if
     * addCreativeItems also lists the block.
     */
    private static void item(DeferredBlock<? extends Block> block) {
        ITEMS.registerSimpleBlockItem(block);
    }

    /**
     * Builds one rock's blocks from a single Properties instance. These are the eleven StoneFamily
     * members, grass and snow variants for flagged rocks, shape sets for bricks, cobblestone and
     * polished blocks, a pressure plate and a button, mossy cobblestone and bricks with their
     * shapes, and five infested blocks. The family is put in STONES only after every registration
     * above it.
     */
    private static void registerStone(String id, int r, int g, int b) {
        BlockBehaviour.Properties props = stoneProps(id);
        // Flagged rocks become a SurfaceStoneBlock that receives the rock id; all other rocks
        // become a plain block from registerSimpleBlock.
        DeferredBlock<Block> stone = GRASS_COVERED_IDS.contains(id)
                ? BLOCKS.registerBlock(id, p -> new SurfaceStoneBlock(id, p), props)
                : BLOCKS.registerSimpleBlock(id, props);
        item(stone);
        DeferredBlock<Block> cobble = BLOCKS.registerSimpleBlock(id + "_cobblestone", props);
        item(cobble);
        // stone was registered just above, so stone.get() inside the factory resolves when the
        // register fires, and the stairs copy its default state.
        DeferredBlock<StairBlock> stairs = BLOCKS.registerBlock(id + "_stairs",
                p -> new StairBlock(stone.get().defaultBlockState(), p), props);
        item(stairs);
        DeferredBlock<SlabBlock> slab = BLOCKS.registerBlock(id + "_slab", SlabBlock::new, props);
        item(slab);
        DeferredBlock<WallBlock> wall = BLOCKS.registerBlock(id + "_wall", WallBlock::new, props);
        item(wall);
        DeferredBlock<Block> bricks = BLOCKS.registerSimpleBlock(id + "_stone_bricks", props);
        item(bricks);
        DeferredBlock<Block> crackedBricks = BLOCKS.registerSimpleBlock(id + "_cracked_stone_bricks", props);
        item(crackedBricks);
        DeferredBlock<Block> carved = BLOCKS.registerSimpleBlock(id + "_chiseled", props);
        item(carved);
        // RotatedPillarBlock lets the column be placed along any axis.
        DeferredBlock<RotatedPillarBlock> column = BLOCKS.registerBlock(id + "_column", RotatedPillarBlock::new, props);
        item(column);
        DeferredBlock<Block> polished = BLOCKS.registerSimpleBlock(id + "_polished", props);
        item(polished);
        DeferredBlock<Block> smooth = BLOCKS.registerSimpleBlock(id + "_smooth", props);
        item(smooth);
        // Grass- and snow-covered variants, only for rocks flagged with a surface variant.
        if (GRASS_COVERED_IDS.contains(id)) {
            // Both variants reuse the rock's stone props, so they mine like the bare rock. They
            // are keyed by rock id in GRASS_COVERED and SNOW_COVERED, which buildIdCaches reads.
            DeferredBlock<Block> grass = BLOCKS.registerBlock(id + "_grass",
                    p -> new SurfaceVariantBlock(id,
                            SurfaceVariantBlock.Variant.GRASS, p), props);
            item(grass);
            GRASS_COVERED.put(id, grass);
            DeferredBlock<Block> snow = BLOCKS.registerBlock(id + "_snow",
                    p -> new SurfaceVariantBlock(id,
                            SurfaceVariantBlock.Variant.SNOW, p), props);
            item(snow);
            SNOW_COVERED.put(id, snow);
        }

        // Extra shapes, plate and button, then mossy and infested variants.
        registerStoneExtras(id, bricks, cobble, polished);
        // The mossy blocks and everything after them go through extra(). They join EXTRA_BLOCKS,
        // are not StoneFamily members, and rockIdAnyVariant returns null for them.
        DeferredBlock<Block> mossyCobble = BLOCKS.registerSimpleBlock("mossy_" + id + "_cobblestone", props);
        extra(mossyCobble);
        registerShapes("mossy_" + id + "_cobblestone", mossyCobble, props);
        DeferredBlock<Block> mossyBricks = BLOCKS.registerSimpleBlock("mossy_" + id + "_stone_bricks", props);
        extra(mossyBricks);
        // The shape base for mossy bricks uses the singular "brick", giving names like
        // mossy_<id>_stone_brick_stairs.
        registerShapes("mossy_" + id + "_stone_brick", mossyBricks, props);
        // Each infested block reads its host block through get() when it is built, so every host
        // must be registered earlier in this method.
        extra(BLOCKS.registerBlock("infested_" + id, p -> new InfestedBlock(stone.get(), p), props));
        extra(BLOCKS.registerBlock("infested_" + id + "_cobblestone", p -> new InfestedBlock(cobble.get(), p), props));
        extra(BLOCKS.registerBlock("infested_" + id + "_stone_bricks", p -> new InfestedBlock(bricks.get(), p), props));
        extra(BLOCKS.registerBlock("infested_" + id + "_cracked_stone_bricks", p -> new InfestedBlock(crackedBricks.get(), p), props));
        extra(BLOCKS.registerBlock("infested_" + id + "_chiseled", p -> new InfestedBlock(carved.get(), p), props));

        // StoneFamily holds only the eleven core blocks. Surface, mossy, infested and extra-shape
        // blocks are kept in their own collections.
        STONES.put(id, new StoneFamily(stone, cobble, stairs, slab, wall, bricks, crackedBricks, carved, column, polished, smooth));
    }

    /** Register + creative-tab a block that is NOT in the cave set. */
    private static void extra(DeferredBlock<? extends Block> block) {
        // Registers the item the same way as item(). Membership in EXTRA_BLOCKS puts the block in
        // the creative tab after every stone family.
        item(block);
        EXTRA_BLOCKS.add(block);
    }

    /** Register + creative-tab a stairs/slab/wall set for component {@code base}.
     *  The three blocks share {@code props} so their break speed matches the source. */
    private static void registerShapes(String base, DeferredBlock<Block> src, BlockBehaviour.Properties props) {
        // The suffixes are appended to base, so a base of <id>_stone_brick yields
        // <id>_stone_brick_stairs, <id>_stone_brick_slab and <id>_stone_brick_wall.
        extra(BLOCKS.registerBlock(base + "_stairs", p -> new StairBlock(src.get().defaultBlockState(), p), props));
        extra(BLOCKS.registerBlock(base + "_slab", SlabBlock::new, props));
        extra(BLOCKS.registerBlock(base + "_wall", WallBlock::new, props));
    }

    /** Stairs/slab/wall sets for a rock's bricks, cobblestone and polished block,
     *  plus a stone pressure plate and button. */
    private static void registerStoneExtras(String id, DeferredBlock<Block> bricks, DeferredBlock<Block> cobble,
                                            DeferredBlock<Block> polished) {
        // Recomputes stoneProps, which gives the same hardness and resistance as the family blocks
        // passed in.
        BlockBehaviour.Properties props = stoneProps(id);
        registerShapes(id + "_stone_brick", bricks, props);
        registerShapes(id + "_cobblestone", cobble, props);
        registerShapes(id + "_polished", polished, props);

        // Plates have no collision, but forceSolidOn still marks them solid. A piston push
        // destroys them, and unlike the button they need the correct tool to drop.
        BlockBehaviour.Properties plateProps = BlockBehaviour.Properties.of()
                .forceSolidOn().noCollission().strength(0.5f).sound(SoundType.STONE)
                .requiresCorrectToolForDrops().pushReaction(PushReaction.DESTROY);
        BlockBehaviour.Properties buttonProps = BlockBehaviour.Properties.of()
                .noCollission().strength(0.5f).sound(SoundType.STONE).pushReaction(PushReaction.DESTROY);
        extra(BLOCKS.registerBlock(id + "_pressure_plate",
                p -> new PressurePlateBlock(BlockSetType.STONE, p), plateProps));
        // The 20 passed to ButtonBlock is the number of ticks the button stays pressed.
        extra(BLOCKS.registerBlock(id + "_button",
                p -> new ButtonBlock(BlockSetType.STONE, 20, p), buttonProps));
    }

    /** A regional sandstone: plain/cut/chiseled/smooth + stairs/slabs/wall,
     *  mirroring vanilla's sandstone family. */
    private static void registerSandstone(String kind) {
        // Every block in the sandstone set copies vanilla sandstone properties.
        BlockBehaviour.Properties props = BlockBehaviour.Properties.ofFullCopy(Blocks.SANDSTONE);
        DeferredBlock<Block> base = BLOCKS.registerSimpleBlock(kind + "_sandstone", props);
        extra(base);
        extra(BLOCKS.registerSimpleBlock(kind + "_cut_sandstone", props));
        extra(BLOCKS.registerSimpleBlock(kind + "_chiseled_sandstone", props));
        DeferredBlock<Block> smooth = BLOCKS.registerSimpleBlock(kind + "_smooth_sandstone", props);
        extra(smooth);
        // Only the plain and smooth blocks get stairs. Slabs exist for plain, smooth and cut, and
        // only the plain block gets a wall.
        extra(BLOCKS.registerBlock(kind + "_sandstone_stairs", p -> new StairBlock(base.get().defaultBlockState(), p), props));
        extra(BLOCKS.registerBlock(kind + "_smooth_sandstone_stairs", p -> new StairBlock(smooth.get().defaultBlockState(), p), props));
        extra(BLOCKS.registerBlock(kind + "_sandstone_slab", SlabBlock::new, props));
        extra(BLOCKS.registerBlock(kind + "_smooth_sandstone_slab", SlabBlock::new, props));
        extra(BLOCKS.registerBlock(kind + "_cut_sandstone_slab", SlabBlock::new, props));
        extra(BLOCKS.registerBlock(kind + "_sandstone_wall", WallBlock::new, props));
    }

    private static void registerLoose(String id, int r, int g, int b) {
        // Packs the channels as 0xRRGGBB, the layout the falling dust reads. For arkosic, 0xBC,
        // 0x9D, 0x98 gives 0xBC9D98. Each channel must be 0–255, or it spills into the
        // neighbouring byte.
        int color = (r << 16) | (g << 8) | b;
        // The factory captures the packed color, so each loose block gets its own dust colour.
        DeferredBlock<ColoredFallingBlock> block = BLOCKS.registerBlock(id,
                p -> new ColoredFallingBlock(new ColorRGBA(color), p), looseProps(id));
        item(block);
        LOOSE.put(id, block);
    }

    /** A mixed-deposit block with no loose/stone variants. */
    private static void registerSpecial(String id, int r, int g, int b) {
        // Stored in SPECIAL_BLOCKS under its id, and listed in the creative tab after the loose
        // blocks.
        DeferredBlock<Block> block = BLOCKS.registerSimpleBlock(id, specialProps());
        item(block);
        SPECIAL_BLOCKS.put(id, block);
    }

    public static StoneFamily getStone(String id) {
        // Returns null for an id that has no family.
        return STONES.get(id);
    }

    public static Map<String, StoneFamily> stones() {
        // Returns the backing map itself, so callers see the live contents in registration order.
        return STONES;
    }

    public static Map<String, DeferredBlock<ColoredFallingBlock>> loose() {
        return LOOSE;
    }

    public static Map<String, DeferredBlock<Block>> special() {
        return SPECIAL_BLOCKS;
    }

    /** Grass-covered surface variants, keyed by rock id; absent for rocks
     *  without a surface variant. */
    public static Map<String, DeferredBlock<Block>> grassCovered() {
        return GRASS_COVERED;
    }

    /** Snow-covered surface variants, keyed by rock id; the snowy sibling of
     *  {@link #grassCovered}. */
    public static Map<String, DeferredBlock<Block>> snowCovered() {
        return SNOW_COVERED;
    }

    /**
     * The three caches start null and are filled together by buildIdCaches. Only ANY_IDS is tested
     * to decide whether the build has run.
     */
    private static volatile IdentityHashMap<Block, String> SURFACE_IDS;
    private static volatile IdentityHashMap<Block, String> ANY_IDS;

    private static volatile IdentityHashMap<Block, String> NATURAL_SURFACE_IDS;

    /** Builds the block-to-rock-id caches once. SURFACE_IDS maps each base stone
     *  and grass/snow variant to its rock; ANY_IDS adds every other family block;
     *  NATURAL_SURFACE_IDS holds only the grass/snow variants. */
    private static void buildIdCaches() {
        // Double-checked locking. The null test is repeated under the class lock so only one
        // thread builds the maps. ANY_IDS is written last, so a reader that sees it non-null also
        // sees the two volatile fields assigned before it.
        synchronized (ModBlocks.class) {
            if (ANY_IDS != null) return;
            IdentityHashMap<Block, String> surf = new IdentityHashMap<>();
            IdentityHashMap<Block, String> any = new IdentityHashMap<>();
            IdentityHashMap<Block, String> natural = new IdentityHashMap<>();
            // Each family's base stone goes into surf, and its ten other core blocks go into any.
            for (Map.Entry<String, StoneFamily> e : STONES.entrySet()) {
                StoneFamily f = e.getValue();
                surf.put(f.stone().get(), e.getKey());
                for (DeferredBlock<? extends Block> d : List.of(f.cobblestone(), f.stairs(),
                        f.slab(), f.wall(), f.bricks(), f.crackedBricks(), f.carved(), f.column(),
                        f.polished(), f.smooth())) {
                    any.putIfAbsent(d.get(), e.getKey());
                }
            }
            // Grass and snow variants map to their rock in both surf and natural. putIfAbsent
            // keeps an existing surf entry for the same block.
            for (Map<String, DeferredBlock<Block>> m : List.of(GRASS_COVERED, SNOW_COVERED)) {
                for (Map.Entry<String, DeferredBlock<Block>> e : m.entrySet()) {
                    Block v = e.getValue().get();
                    surf.putIfAbsent(v, e.getKey());
                    natural.put(v, e.getKey());
                }
            }
            // Copies surf into any so that ANY_IDS also resolves base stones and surface variants.
            // Mossy, infested, extra-shape and sandstone blocks are in none of the maps.
            any.putAll(surf);
            SURFACE_IDS = surf;
            NATURAL_SURFACE_IDS = natural;
            ANY_IDS = any;
        }
    }

    /**
     * Returns the rock id for a base stone or a grass or snow variant, and null for any other
     * block, including cobblestone and stairs. The first call builds the caches, which needs
     * registration to be done.
     */
    public static String surfaceStoneId(Block block) {
        if (ANY_IDS == null) buildIdCaches();
        return SURFACE_IDS.get(block);
    }

    /** Whether {@code block} is one of the grass- or snow-covered rock variants. */
    public static boolean isNaturalSurfaceVariant(Block block) {
        // Resolved only from the grass and snow maps, so a base stone returns false.
        if (ANY_IDS == null) buildIdCaches();
        return NATURAL_SURFACE_IDS.containsKey(block);
    }

    /**
     * Resolves the rock id for a base stone, any of the ten other StoneFamily members, or a
     * surface variant; returns null for everything else.
     */
    public static String rockIdAnyVariant(Block block) {
        if (ANY_IDS == null) buildIdCaches();
        return ANY_IDS.get(block);
    }

    public static void addCreativeItems(CreativeModeTab.Output output) {
        // The atlas is listed only when GeoConfig enables it; it is registered either way.
        if (GeoConfig.atlasEnabled()) {
            output.accept(GEOLOGICAL_ATLAS.get());
        }
        output.accept(GEOLOGICAL_SIEVE.get());
        output.accept(ModSieve.SIEVE_RAKE.get());
        ModPlacer.addCreativeItems(output);

        // These loops set the tab order: eleven core blocks per rock, then every rock's extras in
        // one run, then loose, special and surface variants, then cave and mineral blocks,
        // interleaved with other registries' lists.
        for (StoneFamily family : STONES.values()) {
            output.accept(family.stone().get());
            output.accept(family.cobblestone().get());
            output.accept(family.stairs().get());
            output.accept(family.slab().get());
            output.accept(family.wall().get());
            output.accept(family.bricks().get());
            output.accept(family.crackedBricks().get());
            output.accept(family.carved().get());
            output.accept(family.column().get());
            output.accept(family.polished().get());
            output.accept(family.smooth().get());
        }
        for (DeferredBlock<? extends Block> block : EXTRA_BLOCKS) {
            output.accept(block.get());
        }
        for (DeferredBlock<ColoredFallingBlock> block : LOOSE.values()) {
            output.accept(block.get());
        }
        for (DeferredBlock<Block> block : SPECIAL_BLOCKS.values()) {
            output.accept(block.get());
        }
        for (DeferredBlock<Block> block : GRASS_COVERED.values()) {
            output.accept(block.get());
        }
        for (DeferredBlock<Block> block : SNOW_COVERED.values()) {
            output.accept(block.get());
        }
        output.accept(GEO_FORMATION.get());
        output.accept(ICICLE.get());
        ModIce.addCreativeItems(output);
        // Cave blocks include every mineral shape, so minerals appear here once and are not listed
        // through MINERAL_BLOCKS.
        for (DeferredBlock<? extends Block> block : CAVE_BLOCKS) {
            output.accept(block.get());
        }
        output.accept(POTENT_SULFUR.get());
        output.accept(GEYSER_VENT.get());
        ModGeoBlocks.addCreativeItems(output);
        ModPaleo.addCreativeItems(output);
        ModFlora.addCreativeItems(output);
        ModFluids.addCreativeItems(output);
        ModThermal.addCreativeItems(output);
        ModSoils.addCreativeItems(output);
        ModDesert.addCreativeItems(output);
    }

    /** One rock's family of blocks. */
    public record StoneFamily(
            DeferredBlock<? extends Block> stone,
            DeferredBlock<? extends Block> cobblestone,
            DeferredBlock<? extends Block> stairs,
            DeferredBlock<? extends Block> slab,
            DeferredBlock<? extends Block> wall,
            DeferredBlock<? extends Block> bricks,
            DeferredBlock<? extends Block> crackedBricks,
            DeferredBlock<? extends Block> carved,
            DeferredBlock<? extends Block> column,
            DeferredBlock<? extends Block> polished,
            DeferredBlock<? extends Block> smooth) {
    }

}
