/*
 * Declares and registers this mod's rock, loose, special, mineral, sandstone and cave blocks, each
 * with a block item, during class initialisation. Every static helper registers into the BLOCKS
 * and ITEMS deferred registers. Each helper also records its holders in insertion-ordered maps and
 * lists. Those collections are the shared state read later by the lookups, which map a block back
 * to its rock id, and by addCreativeItems, which emits the blocks in registration order. The
 * lookups call get() on holders, so they are only usable once the registry event has bound them.
 */
package dev.jaltavik.newerageolosys;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ColoredFallingBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    /**
     * Queues block entries under the namespace newerageolosys. Each returned DeferredBlock is a
     * handle whose get() yields the block only after the registry event has populated it.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("newerageolosys");
    /**
     * Items share the namespace. item() adds one simple block item per block, which the creative
     * tab output relies on to show the block.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("newerageolosys");
    /**
     * Same register instance as NewEraGeolosys.CREATIVE_TABS, exposed here under this class rather
     * than created anew.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = NewEraGeolosys.CREATIVE_TABS;

    /**
     * The eleven blocks registered per rock by registerStone, in constructor order. Stairs, slab
     * and wall are shaped from the raw stone, while the extra shapes for bricks, cobblestone and
     * polished are kept only in EXTRA_BLOCKS and are not part of the family.
     */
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
            DeferredBlock<? extends Block> smooth
    ) { }

    /**
     * Rock id to its family. Insertion order is kept, so stones() and the creative tab follow the
     * order of the registerStone calls.
     */
    private static final Map<String, StoneFamily> STONES = new LinkedHashMap<>();
    /**
     * Loose id to its falling block, in registration order.
     */
    private static final Map<String, DeferredBlock<ColoredFallingBlock>> LOOSE = new LinkedHashMap<>();
    /**
     * Copies pointed dripstone's properties, then overrides hardness to 1.2 and blast resistance
     * to 3.0. Its item is added by the static block below, and addCreativeItems lists it directly
     * rather than through CAVE_BLOCKS.
     */
    public static final DeferredBlock<Block> GEO_FORMATION = BLOCKS.registerBlock(
            "geological_formation", GeoFormationBlock::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.POINTED_DRIPSTONE).strength(1.2f, 3.0f));

    // hanging icicle
    public static final DeferredBlock<Block> ICICLE = BLOCKS.registerBlock(
            "icicle", IcicleBlock::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.POINTED_DRIPSTONE)
                    .strength(0.35f, 0.35f)
                    .requiresCorrectToolForDrops()
                    .randomTicks());

    /**
     * Stone properties shown yellow on the map. Because it requires the correct tool, it drops
     * nothing when broken by hand.
     */
    public static final DeferredBlock<Block> POTENT_SULFUR = BLOCKS.registerBlock(
            "potent_sulfur", PotentSulfurBlock::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.STONE)
                    .mapColor(net.minecraft.world.level.material.MapColor.COLOR_YELLOW)
                    .strength(1.4f, 3.0f)
                    .sound(net.minecraft.world.level.block.SoundType.STONE)
                    .requiresCorrectToolForDrops());

    /**
     * Same pattern as POTENT_SULFUR but black on the map and tougher: 2.0 hardness and 6.0
     * resistance.
     */
    public static final DeferredBlock<Block> GEYSER_VENT = BLOCKS.registerBlock(
            "geyser_vent", GeyserVentBlock::new,
            BlockBehaviour.Properties.ofFullCopy(Blocks.STONE)
                    .mapColor(net.minecraft.world.level.material.MapColor.COLOR_BLACK)
                    .strength(2.0f, 6.0f)
                    .sound(net.minecraft.world.level.block.SoundType.STONE)
                    .requiresCorrectToolForDrops());
    static { item(GEO_FORMATION); item(ICICLE); item(POTENT_SULFUR); item(GEYSER_VENT); }
    /**
     * Id to special block, filled by registerSpecial in call order.
     */
    private static final Map<String, DeferredBlock<Block>> SPECIAL_BLOCKS = new LinkedHashMap<>();
    /**
     * Rock id to its grass-covered variant, filled only for ids in GRASS_COVERED_IDS.
     */
    private static final Map<String, DeferredBlock<Block>> GRASS_COVERED = new LinkedHashMap<>();
    private static final Map<String, DeferredBlock<Block>> SNOW_COVERED = new LinkedHashMap<>();
    /**
     * Ids whose base stone becomes a SurfaceStoneBlock and that get _grass and _snow variants. All
     * 50 ids passed to registerStone are listed. Set.of rejects duplicate elements, so repeating
     * an id here fails class initialisation.
     */
    private static final Set<String> GRASS_COVERED_IDS = Set.of(
        "gabbro","peridotite","syenite","rhyolite","dacite","trachyte","pyroxenite","latite",
        "gneiss","quartzite","phyllite","eclogite","serpentinite","amphibolite",
        "marble","limestone","argillite","dolomite","conglomerate","travertine",
        "norite","anorthosite","pegmatite","pumice","kimberlite",
        "siltstone","clay_shale","marl","gypsum","anhydrite","halite",
        "breccia","opoka",
        "mica_schist","chlorite_schist","granulite","migmatite",
        "tonalite","monzonite","phonolite",
        "shungite","diabase","tektite",
        "pyroclastic_tuff",
        "spodumene_pegmatite","eudialyte_syenite","charnockite",
        "felsite","skarn","liparite");

    /**
     * Mineral name to its raw full block only; the polished, bricks and chiseled blocks are not
     * keyed here.
     */
    private static final Map<String, DeferredBlock<Block>> MINERALS = new LinkedHashMap<>();

    // cave items; also holds every mineral block family
    private static final List<DeferredBlock<? extends Block>> CAVE_BLOCKS = new ArrayList<>();
    /**
     * Every block of the mineral families: 13 per mineral (four per tier over three tiers, plus
     * chiseled), so 26 for the two minerals registered.
     */
    private static final List<DeferredBlock<? extends Block>> MINERAL_BLOCKS = new ArrayList<>();

    private ModBlocks() {
    }

    /**
     * Gives the block an item and lists it for the cave part of the creative tab.
     */
    private static void cave(DeferredBlock<? extends Block> b) {
        item(b);
        CAVE_BLOCKS.add(b);
    }

    // a mineral block family: full, stairs, slab and wall for each tier (raw, polished, bricks) plus a chiseled block
    private static void registerMineral(String m, MapColor color) {
        // One properties object shared by all 13 blocks of the family, so every shape breaks and
        // sounds alike.
        var props = BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.STONE)
                .mapColor(color)
                .strength(1.5f, 6.0f)
                .sound(net.minecraft.world.level.block.SoundType.STONE)
                .requiresCorrectToolForDrops();
        // Each tier pairs the full block name with the prefix used for its shapes; only the bricks
        // tier differs. For sulfur that gives the full block sulfur_bricks with
        // sulfur_brick_stairs, sulfur_brick_slab and sulfur_brick_wall.
        String[][] tiers = {{m, m}, {"polished_" + m, "polished_" + m}, {m + "_bricks", m + "_brick"}};
        for (String[] t : tiers) {
            DeferredBlock<Block> full = BLOCKS.registerSimpleBlock(t[0], props);
            // The lambda reads full.get() only when the registry builds the stair, so the stair
            // copies the full block's default state without that block existing at this call.
            DeferredBlock<net.minecraft.world.level.block.StairBlock> stairs = BLOCKS.registerBlock(t[1] + "_stairs", p -> new net.minecraft.world.level.block.StairBlock(full.get().defaultBlockState(), p), props);
            DeferredBlock<net.minecraft.world.level.block.SlabBlock> slab = BLOCKS.registerBlock(t[1] + "_slab", net.minecraft.world.level.block.SlabBlock::new, props);
            DeferredBlock<net.minecraft.world.level.block.WallBlock> wall = BLOCKS.registerBlock(t[1] + "_wall", net.minecraft.world.level.block.WallBlock::new, props);
            cave(full);
            cave(stairs);
            cave(slab);
            cave(wall);
            MINERAL_BLOCKS.add(full);
            MINERAL_BLOCKS.add(stairs);
            MINERAL_BLOCKS.add(slab);
            MINERAL_BLOCKS.add(wall);
            // Only the first tier has t[0] equal to m, so MINERALS gets the raw block, e.g. sulfur
            // rather than polished_sulfur or sulfur_bricks.
            if (t[0].equals(m)) MINERALS.put(m, full);
        }
        // chiseled variant
        DeferredBlock<Block> chiseled = BLOCKS.registerSimpleBlock("chiseled_" + m, props);
        cave(chiseled);
        MINERAL_BLOCKS.add(chiseled);
    }

    /**
     * Expects a name passed to registerMineral, here sulfur or cinnabar. For any other id,
     * MINERALS.get returns null and the chained get() throws NullPointerException.
     */
    public static Block mineral(String id) {
        return MINERALS.get(id).get();
    }

    // true only for blocks of the mineral families
    public static boolean isMineralBlock(Block b) {
        // Linear identity scan over the 26 mineral holders. Each get() must already be bound, so
        // call this only after registration.
        for (DeferredBlock<? extends Block> d : MINERAL_BLOCKS) {
            if (d.get() == b) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tier per rock id: 0, 2 or 3 for the listed ids, and 1 for any id not listed, e.g. latite or
     * marble. Only eudialyte_syenite reaches 3.
     */
    private static int tierFor(String id) {
        return switch (id) {
            case "gabbro", "peridotite", "pyroxenite", "norite", "anorthosite", "eclogite",
                 "serpentinite", "amphibolite", "quartzite", "pegmatite", "kimberlite",
                 "granulite", "migmatite", "shungite", "diabase", "tektite",
                 "spodumene_pegmatite", "charnockite", "skarn" -> 2;
            case "eudialyte_syenite" -> 3;
            case "limestone", "travertine", "argillite", "breccia", "marl", "halite",
                 "gypsum", "siltstone", "clay_shale", "dolomite", "pumice",
                 "opoka", "felsite", "liparite" -> 0;
            default -> 1;
        };
    }

    /**
     * Maps a tier to break hardness. The default arm covers tier 1 and any other value.
     */
    private static float strengthFor(String id) {
        return switch (tierFor(id)) {
            case 0 -> 1.1f;
            case 2 -> 2.8f;
            case 3 -> 4.0f;
            default -> 1.9f;
        };
    }

    /**
     * Blast resistance is three times the hardness but never under 6. For tier 1, 1.9 × 3 = 5.7 is
     * raised to 6. Tier 2 gives 2.8 and about 8.4, and eudialyte_syenite gives 4.0 and 12.0. Each
     * call builds a fresh properties object.
     */
    private static BlockBehaviour.Properties stoneProps(String id) {
        float hardness = strengthFor(id);
        return BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.STONE)
                .strength(hardness, Math.max(6f, hardness * 3f))
                .sound(net.minecraft.world.level.block.SoundType.STONE)
                .requiresCorrectToolForDrops();
    }

    private static BlockBehaviour.Properties looseProps(String id) {
        // Hardness doubles as resistance. Ids not listed, such as arkosic or quartz, fall to 0.55,
        // and bog_peat is the softest at 0.3.
        float hardness = switch (id) {
            case "lake_mud_black", "bentonite", "illite", "kaolinite", "marine_blue_clay",
                 "red_clay", "silty_clay", "ochre", "siltic", "marl_loose" -> 0.45f;
            case "bog_peat" -> 0.3f;
            case "sharp_rubble", "argillite_chips", "fine_granite", "volcanic", "basaltic",
                 "dacitic", "rhyolitic", "trachytic", "eclogitic", "olivine", "peridotitic",
                 "gneissic", "syenitic", "micaceous" -> 0.75f;
            default -> 0.55f;
        };
        // Built from empty properties rather than a copy of a vanilla block, with gravel sounds.
        return BlockBehaviour.Properties.of()
                .strength(hardness, hardness)
                .sound(net.minecraft.world.level.block.SoundType.GRAVEL);
    }

    /**
     * Every block registered in this class gets its item through here, directly or via cave() and
     * extra(). The item takes the block's registry name.
     */
    private static void item(DeferredBlock<? extends Block> block) {
        ITEMS.registerSimpleBlockItem(block);
    }

    /**
     * Registers the eleven family blocks, then nine extra shapes plus a pressure plate and a
     * button through registerStoneExtras. A surfaced id also gets a grass and a snow variant,
     * making 24 blocks in total. STONES.put runs last, after every holder exists.
     */
    private static void registerStone(String id, int r, int g, int b) {
        BlockBehaviour.Properties props = stoneProps(id);
        // Surfaced ids get a SurfaceStoneBlock that carries its own rock id; other ids get a plain
        // block.
        DeferredBlock<Block> stone = GRASS_COVERED_IDS.contains(id)
                ? BLOCKS.registerBlock(id, p -> new SurfaceStoneBlock(id, p), props)
                : BLOCKS.registerSimpleBlock(id, props);
        item(stone);
        DeferredBlock<Block> cobble = BLOCKS.registerSimpleBlock(id + "_cobblestone", props);
        item(cobble);
        // Stone stairs take the raw stone's default state, read lazily inside the lambda.
        DeferredBlock<net.minecraft.world.level.block.StairBlock> stairs = BLOCKS.registerBlock(id + "_stairs", p -> new net.minecraft.world.level.block.StairBlock(stone.get().defaultBlockState(), p), props);
        item(stairs);
        DeferredBlock<net.minecraft.world.level.block.SlabBlock> slab = BLOCKS.registerBlock(id + "_slab", net.minecraft.world.level.block.SlabBlock::new, props);
        item(slab);
        DeferredBlock<net.minecraft.world.level.block.WallBlock> wall = BLOCKS.registerBlock(id + "_wall", net.minecraft.world.level.block.WallBlock::new, props);
        item(wall);
        // Names are the id plus a suffix, e.g. gabbro_stone_bricks. Each name must stay unique
        // across the whole register, which is why the extra shapes use longer bases such as
        // gabbro_stone_brick_stairs beside gabbro_stairs.
        DeferredBlock<Block> brick = BLOCKS.registerSimpleBlock(id + "_stone_bricks", props);
        item(brick);
        DeferredBlock<Block> cracked = BLOCKS.registerSimpleBlock(id + "_cracked_stone_bricks", props);
        item(cracked);
        DeferredBlock<Block> carved = BLOCKS.registerSimpleBlock(id + "_chiseled", props);
        item(carved);
        DeferredBlock<net.minecraft.world.level.block.RotatedPillarBlock> column = BLOCKS.registerBlock(id + "_column", net.minecraft.world.level.block.RotatedPillarBlock::new, props);
        item(column);
        DeferredBlock<Block> polished = BLOCKS.registerSimpleBlock(id + "_polished", props);
        item(polished);
        DeferredBlock<Block> smooth = BLOCKS.registerSimpleBlock(id + "_smooth", props);
        item(smooth);
        // surfaced stones also get grass-covered and snow-covered variants
        if (GRASS_COVERED_IDS.contains(id)) {
            // The variant keeps the rock id and its kind. Storing it in GRASS_COVERED lets
            // surfaceStoneId map the block back to the id.
            DeferredBlock<Block> grass = BLOCKS.registerBlock(id + "_grass", p -> new SurfaceVariantBlock(id, SurfaceVariantBlock.Variant.GRASS, p), props);
            item(grass);
            GRASS_COVERED.put(id, grass);

            DeferredBlock<Block> snow = BLOCKS.registerBlock(id + "_snow", p -> new SurfaceVariantBlock(id, SurfaceVariantBlock.Variant.SNOW, p), props);
            item(snow);
            SNOW_COVERED.put(id, snow);
        }
        // stairs, slabs and walls for bricks, cobblestone and polished, plus pressure plate and button
        registerStoneExtras(id, brick, cobble, polished);
        // Arguments follow the record's component order. Swapping two holders would mislabel them
        // for rockIdAnyVariant and reorder the creative tab.
        STONES.put(id, new StoneFamily(stone, cobble, stairs, slab, wall, brick, cracked, carved, column, polished, smooth));
    }

    /**
     * Declared before the static block that fills it through extra(). Static initialisers run in
     * textual order, so declared after that block it would still be null when registerStone runs.
     */
    private static final java.util.List<DeferredBlock<? extends Block>> EXTRA_BLOCKS = new java.util.ArrayList<>();

    // runs after every map and list above has been initialised
    static {
        // The call order here sets registration order and, through the ordered maps and lists, the
        // order shown in the creative tab.
        registerStone("gabbro", 65, 67, 68);
        registerStone("peridotite", 77, 91, 61);
        registerStone("syenite", 143, 138, 129);
        registerStone("rhyolite", 174, 147, 145);
        registerStone("dacite", 133, 135, 131);
        registerStone("trachyte", 157, 141, 117);
        registerStone("pyroxenite", 70, 63, 50);
        registerStone("latite", 116, 112, 105);
        registerStone("gneiss", 106, 105, 99);
        registerStone("quartzite", 190, 190, 184);
        registerStone("phyllite", 78, 80, 79);
        registerStone("eclogite", 83, 74, 74);
        registerStone("serpentinite", 80, 106, 72);
        registerStone("amphibolite", 61, 70, 64);
        registerStone("marble", 211, 208, 197);
        registerStone("limestone", 191, 175, 147);
        registerStone("argillite", 104, 88, 72);
        registerStone("dolomite", 196, 188, 166);
        registerStone("conglomerate", 118, 112, 103);
        registerStone("travertine", 202, 190, 163);
        registerStone("norite", 73, 72, 66);
        registerStone("anorthosite", 164, 164, 158);
        registerStone("pegmatite", 207, 197, 175);
        registerStone("pumice", 173, 170, 156);
        registerStone("kimberlite", 86, 81, 75);
        registerStone("siltstone", 127, 107, 88);
        registerStone("clay_shale", 83, 79, 74);
        registerStone("marl", 178, 169, 146);
        registerStone("gypsum", 214, 211, 192);
        registerStone("anhydrite", 172, 171, 164);
        registerStone("halite", 201, 194, 180);
        registerStone("breccia", 121, 104, 90);
        registerStone("opoka", 192, 188, 173);
        registerStone("mica_schist", 87, 82, 79);
        registerStone("chlorite_schist", 85, 100, 77);
        registerStone("granulite", 94, 95, 90);
        registerStone("migmatite", 123, 113, 99);
        registerStone("tonalite", 137, 137, 132);
        registerStone("monzonite", 165, 144, 130);
        registerStone("phonolite", 80, 83, 80);
        registerStone("shungite", 42, 43, 42);
        registerStone("diabase", 67, 77, 70);
        registerStone("tektite", 59, 78, 70);
        registerStone("pyroclastic_tuff", 137, 132, 120);
        registerStone("spodumene_pegmatite", 185, 194, 168);
        registerStone("eudialyte_syenite", 139, 82, 72);
        registerStone("charnockite", 103, 95, 82);
        registerStone("felsite", 180, 151, 143);
        registerStone("skarn", 103, 103, 73);
        registerStone("liparite", 191, 169, 151);
        // Each loose block gets its hardness from looseProps by id and its colour packed by
        // registerLoose.
        registerLoose("arkosic", 188, 157, 152);
        registerLoose("sharp_rubble", 115, 99, 92);
        registerLoose("kaolinite", 222, 218, 207);
        registerLoose("volcanic", 53, 55, 55);
        registerLoose("basaltic", 72, 76, 75);
        registerLoose("bentonite", 135, 112, 87);
        registerLoose("carbonate", 183, 175, 151);
        registerLoose("calcareous", 194, 180, 154);
        registerLoose("ochre", 186, 146, 67);
        registerLoose("quartz", 216, 216, 206);
        registerLoose("gneissic", 119, 115, 108);
        registerLoose("marine_blue_clay", 96, 119, 128);
        registerLoose("feldspathic", 183, 170, 151);
        registerLoose("fine_granite", 143, 137, 132);
        registerLoose("glauconitic", 86, 119, 78);
        registerLoose("micaceous", 103, 99, 94);
        registerLoose("siliceous", 170, 164, 151);
        registerLoose("red_clay", 153, 85, 68);
        registerLoose("ferruginous", 133, 89, 63);
        registerLoose("eclogitic", 108, 91, 83);
        registerLoose("illite", 124, 124, 120);
        registerLoose("olivine", 111, 124, 71);
        registerLoose("peridotitic", 86, 107, 73);
        registerLoose("argillite_chips", 103, 89, 75);
        registerLoose("siltic", 141, 125, 107);
        registerLoose("syenitic", 151, 143, 130);
        registerLoose("marl_loose", 178, 168, 144);
        registerLoose("shell", 202, 194, 171);
        registerLoose("trachytic", 159, 142, 116);
        registerLoose("silty_clay", 158, 141, 121);
        registerLoose("dark_marine", 64, 78, 78);
        registerLoose("dacitic", 133, 135, 130);
        registerLoose("lake_mud_black", 57, 57, 53);
        registerLoose("fine_grained", 149, 141, 128);
        registerLoose("rhyolitic", 177, 148, 144);
        registerLoose("bog_peat", 73, 62, 49);
        registerSpecial("geological_breccia", 124, 117, 104);
        registerSpecial("layered_sediment", 164, 146, 119);
        // Each call adds 13 blocks to both CAVE_BLOCKS and MINERAL_BLOCKS.
        registerMineral("sulfur", MapColor.COLOR_YELLOW);
        registerMineral("cinnabar", MapColor.COLOR_RED);
        // One ten-block sandstone set per entry of Data.SAND, all added to EXTRA_BLOCKS.
        for (String sand : Data.SAND) {
            registerSandstone(sand);
        }
    }

    /**
     * Registers the item and queues the block for the creative tab, listed after the rock
     * families.
     */
    private static void extra(DeferredBlock<? extends Block> block) {
        item(block);
        EXTRA_BLOCKS.add(block);
    }

    // stair/slab/wall for a stone base
    private static void registerShapes(String base, DeferredBlock<Block> src, BlockBehaviour.Properties props) {
        // With base gabbro_polished this gives gabbro_polished_stairs, gabbro_polished_slab and
        // gabbro_polished_wall. The stairs read src lazily inside the lambda.
        extra(BLOCKS.registerBlock(base + "_stairs", p -> new net.minecraft.world.level.block.StairBlock(src.get().defaultBlockState(), p), props));
        extra(BLOCKS.registerBlock(base + "_slab", net.minecraft.world.level.block.SlabBlock::new, props));
        extra(BLOCKS.registerBlock(base + "_wall", net.minecraft.world.level.block.WallBlock::new, props));
    }

    // slabs/walls for the regular stone variants + a stone pressure plate and button
    private static void registerStoneExtras(String id, DeferredBlock<Block> brick, DeferredBlock<Block> cobble, DeferredBlock<Block> polished) {
        // Rebuilds the same properties the family uses, so the extra shapes match it.
        BlockBehaviour.Properties props = stoneProps(id);
        registerShapes(id + "_stone_brick", brick, props);
        registerShapes(id + "_cobblestone", cobble, props);
        registerShapes(id + "_polished", polished, props);
        // The plate has no collision but is forced solid, and is destroyed rather than moved when
        // pushed. Unlike the button, it drops only with the correct tool.
        BlockBehaviour.Properties plate = BlockBehaviour.Properties.of().forceSolidOn().noCollission()
                .strength(0.5f).sound(net.minecraft.world.level.block.SoundType.STONE).requiresCorrectToolForDrops()
                .pushReaction(net.minecraft.world.level.material.PushReaction.DESTROY);
        BlockBehaviour.Properties button = BlockBehaviour.Properties.of().noCollission().strength(0.5f)
                .sound(net.minecraft.world.level.block.SoundType.STONE)
                .pushReaction(net.minecraft.world.level.material.PushReaction.DESTROY);
        extra(BLOCKS.registerBlock(id + "_pressure_plate", p -> new net.minecraft.world.level.block.PressurePlateBlock(net.minecraft.world.level.block.state.properties.BlockSetType.STONE, p), plate));
        // 20 is how many ticks the button stays pressed, the same value as the vanilla stone
        // button.
        extra(BLOCKS.registerBlock(id + "_button", p -> new net.minecraft.world.level.block.ButtonBlock(net.minecraft.world.level.block.state.properties.BlockSetType.STONE, 20, p), button));
    }

    // per-sand sandstone family using the vanilla sandstone properties
    private static void registerSandstone(String sand) {
        // Copies vanilla sandstone for all ten blocks of the set.
        BlockBehaviour.Properties props = BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.SANDSTONE);
        DeferredBlock<Block> base = BLOCKS.registerSimpleBlock(sand + "_sandstone", props);
        extra(base);
        extra(BLOCKS.registerSimpleBlock(sand + "_cut_sandstone", props));
        extra(BLOCKS.registerSimpleBlock(sand + "_chiseled_sandstone", props));
        DeferredBlock<Block> smooth = BLOCKS.registerSimpleBlock(sand + "_smooth_sandstone", props);
        extra(smooth);
        // Each stairs block takes its own base: plain stairs from the sandstone, smooth stairs
        // from the smooth block. Cut and chiseled sandstone get no stairs.
        extra(BLOCKS.registerBlock(sand + "_sandstone_stairs", p -> new net.minecraft.world.level.block.StairBlock(base.get().defaultBlockState(), p), props));
        extra(BLOCKS.registerBlock(sand + "_smooth_sandstone_stairs", p -> new net.minecraft.world.level.block.StairBlock(smooth.get().defaultBlockState(), p), props));
        extra(BLOCKS.registerBlock(sand + "_sandstone_slab", net.minecraft.world.level.block.SlabBlock::new, props));
        extra(BLOCKS.registerBlock(sand + "_smooth_sandstone_slab", net.minecraft.world.level.block.SlabBlock::new, props));
        extra(BLOCKS.registerBlock(sand + "_cut_sandstone_slab", net.minecraft.world.level.block.SlabBlock::new, props));
        extra(BLOCKS.registerBlock(sand + "_sandstone_wall", net.minecraft.world.level.block.WallBlock::new, props));
    }

    private static void registerLoose(String id, int r, int g, int b) {
        // Packs the channels as 0xRRGGBB, the layout the falling dust reads. For arkosic (188, 157,
        // 152) this gives 0xBC9D98. A channel over 255 would spill into the next one.
        int color = (r << 16) | (g << 8) | b;
        // The block's dust colour is a ColorRGBA built from the packed int. The holder is then
        // keyed by id in LOOSE.
        DeferredBlock<ColoredFallingBlock> block = BLOCKS.registerBlock(id,
                p -> new ColoredFallingBlock(new net.minecraft.util.ColorRGBA(color), p), looseProps(id));
        item(block);
        LOOSE.put(id, block);
    }

    private static void registerSpecial(String id, int r, int g, int b) {
        // Every special block uses the same fixed stone properties from specialProps.
        DeferredBlock<Block> block = BLOCKS.registerSimpleBlock(id, specialProps());
        item(block);
        SPECIAL_BLOCKS.put(id, block);
    }

    private static BlockBehaviour.Properties specialProps() {
        return BlockBehaviour.Properties.ofFullCopy(net.minecraft.world.level.block.Blocks.STONE)
                .strength(2.0f, 6.0f)
                .sound(net.minecraft.world.level.block.SoundType.STONE)
                .requiresCorrectToolForDrops();
    }

    public static StoneFamily getStone(String id) {
        // Plain map lookup, so an unknown id returns null.
        return STONES.get(id);
    }

    public static Map<String, StoneFamily> stones() {
        // Returns the live map itself, not a copy. Changes made through it alter what the lookups
        // and the creative tab see. The accessors below do the same.
        return STONES;
    }

    public static Map<String, DeferredBlock<ColoredFallingBlock>> loose() {
        return LOOSE;
    }

    public static Map<String, DeferredBlock<Block>> special() {
        return SPECIAL_BLOCKS;
    }

    public static Map<String, DeferredBlock<Block>> grassCovered() {
        return GRASS_COVERED;
    }

    public static Map<String, DeferredBlock<Block>> snowCovered() {
        return SNOW_COVERED;
    }

    /**
     * Returns the rock id for any family's base stone, or for a grass or snow variant. Base stones
     * are checked first, then grass, then snow. Any other block returns null, e.g.
     * gabbro_cobblestone.
     */
    public static String surfaceStoneId(Block block) {
        for (var entry : STONES.entrySet()) {
            if (entry.getValue().stone().get() == block) {
                return entry.getKey();
            }
        }
        for (var map : java.util.List.of(GRASS_COVERED, SNOW_COVERED)) {
            for (var entry : map.entrySet()) {
                if (entry.getValue().get() == block) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    // resolve a rock id from any block variant of that rock (stone, grass/snow, cobble, stairs, slab, wall,
    // bricks, cracked bricks, chiseled, column, polished, smooth)
    public static String rockIdAnyVariant(Block block) {
        // Base stones and surface variants resolve first; only when that gives null does the loop
        // test the other ten family members. Extra shapes, pressure plates, buttons and sandstone
        // are not family members and yield null.
        String surfaced = surfaceStoneId(block);
        if (surfaced != null) {
            return surfaced;
        }
        for (var entry : STONES.entrySet()) {
            var f = entry.getValue();
            if (f.cobblestone().get() == block || f.stairs().get() == block || f.slab().get() == block
                    || f.wall().get() == block || f.bricks().get() == block || f.crackedBricks().get() == block
                    || f.carved().get() == block || f.column().get() == block
                    || f.polished().get() == block || f.smooth().get() == block) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Emits blocks in a fixed order: rock families member by member, then extras, loose, special,
     * grass and snow blocks, then the cave group, and finally flora and fluids from their own
     * classes. Every block accepted here has an item from item().
     */
    public static void addCreativeItems(net.minecraft.world.item.CreativeModeTab.Output output) {
        for (StoneFamily f : STONES.values()) {
            output.accept(f.stone().get());
            output.accept(f.cobblestone().get());
            output.accept(f.stairs().get());
            output.accept(f.slab().get());
            output.accept(f.wall().get());
            output.accept(f.bricks().get());
            output.accept(f.crackedBricks().get());
            output.accept(f.carved().get());
            output.accept(f.column().get());
            output.accept(f.polished().get());
            output.accept(f.smooth().get());
        }
        for (DeferredBlock<? extends net.minecraft.world.level.block.Block> e : EXTRA_BLOCKS) {
            output.accept(e.get());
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
        // cave blocks
        output.accept(GEO_FORMATION.get());
        output.accept(ICICLE.get());
        // Mineral families come between ICICLE and POTENT_SULFUR, in registerMineral call order.
        for (DeferredBlock<? extends net.minecraft.world.level.block.Block> b : CAVE_BLOCKS) {
            output.accept(b.get());
        }
        output.accept(POTENT_SULFUR.get());
        output.accept(GEYSER_VENT.get());
        ModFlora.addCreativeItems(output);
        ModFluids.addCreativeItems(output);
    }
}
