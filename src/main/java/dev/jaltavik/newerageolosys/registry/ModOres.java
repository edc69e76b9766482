package dev.jaltavik.newerageolosys.registry;

import dev.jaltavik.newerageolosys.data.Data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Every ore deposit block in one place, together with the resource items, raw storage
 * blocks and processed metal forms that belong to each ore.
 *
 * Each modeled rock gets one block per known ore, and each vanilla host stone gets one
 * block per known ore unless a vanilla ore block already covers that combination.
 */
public final class ModOres {

    private ModOres() {}

    /** "&lt;host&gt;_&lt;ore&gt;_ore" -&gt; block (rock tiers + vanilla host tiers). */
    public static final Map<String, DeferredBlock<Block>> ORES = new LinkedHashMap<>();
    /** Every non-ore resource item (drops, dusts, fertilizer) for the creative tab. */
    private static final List<DeferredItem<Item>> RESOURCE_ITEMS = new ArrayList<>();

    /**
     * minCount and maxCount are inclusive bounds of the drop count before Fortune. xp is the
     * experience range handed to the block.
     */
    private record OreSpec(Supplier<? extends Item> drop, int minCount, int maxCount, UniformInt xp) {}

    /** "&lt;name&gt;_block" raw storage blocks. */
    public static final Map<String, DeferredBlock<Block>> RAW_BLOCKS = new LinkedHashMap<>();
    /** "&lt;metal&gt;_block" storage blocks — derived from each metal's raw material. */
    public static final Map<String, DeferredBlock<Block>> METAL_BLOCKS = new LinkedHashMap<>();
    /** All processed-metal items (ingots/nuggets/plates/dusts) for the creative tab. */
    private static final List<DeferredItem<Item>> METAL_ITEMS = new ArrayList<>();

    private static final Map<String, OreSpec> SPECS = new LinkedHashMap<>();

    // Vanilla ores and their vanilla drops.
    static {
        // The drops are suppliers, so vanilla items are read when a block drops rather than when
        // this class loads.
        SPECS.put("coal", new OreSpec(() -> Items.COAL, 1, 1, UniformInt.of(0, 2)));
        SPECS.put("iron", new OreSpec(() -> Items.RAW_IRON, 1, 1, UniformInt.of(0, 0)));
        SPECS.put("copper", new OreSpec(() -> Items.RAW_COPPER, 2, 5, UniformInt.of(0, 0)));
        SPECS.put("gold", new OreSpec(() -> Items.RAW_GOLD, 1, 1, UniformInt.of(0, 0)));
        SPECS.put("redstone", new OreSpec(() -> Items.REDSTONE, 4, 5, UniformInt.of(1, 5)));
        SPECS.put("lapis", new OreSpec(() -> Items.LAPIS_LAZULI, 4, 9, UniformInt.of(2, 5)));
        SPECS.put("diamond", new OreSpec(() -> Items.DIAMOND, 1, 1, UniformInt.of(3, 7)));
        SPECS.put("emerald", new OreSpec(() -> Items.EMERALD, 1, 1, UniformInt.of(3, 7)));
    }

    /** Vanilla host stones. */
    public static final String[] VANILLA_HOSTS = {
            "stone", "granite", "diorite", "andesite",
            "tuff", "deepslate",
            "netherrack", "blackstone", "basalt", "end_stone"
    };

    /**
     * Vanilla host+ore combos already provided by an actual vanilla ore block.
     */
    private static final Set<String> STONE_VANILLA_DUPLICATES =
            Set.of("coal", "iron", "copper", "gold", "redstone");
    private static final Set<String> DEEPSLATE_VANILLA_DUPLICATES =
            Set.of("coal", "iron", "copper", "gold", "redstone", "lapis", "diamond", "emerald");

    private static boolean isVanillaDuplicate(String host, String ore) {
        if (host.equals("stone")) return STONE_VANILLA_DUPLICATES.contains(ore);
        if (host.equals("deepslate")) return DEEPSLATE_VANILLA_DUPLICATES.contains(ore);
        return false;
    }

    public static void bootstrap() {
        // Resource ores: drop item, count range and XP range for each.
        registerResourceOre("tin", "raw_tin", 1, 1, 0, 2);
        registerResourceOre("lead", "raw_lead", 1, 1, 0, 2);
        registerResourceOre("silver", "raw_silver", 1, 1, 1, 3);
        registerResourceOre("uranium", "raw_uranium", 1, 1, 2, 5);
        registerResourceOre("aluminum", "raw_aluminum", 1, 2, 0, 1);
        registerResourceOre("platinum", "raw_platinum", 1, 1, 3, 7);
        registerResourceOre("iridium", "raw_iridium", 1, 1, 4, 8);
        registerResourceOre("amber", "amber_gem", 1, 2, 1, 4);
        registerResourceOre("mercury", "mercury_drop", 1, 1, 1, 3);
        registerResourceOre("aquamarine", "aquamarine", 1, 2, 2, 5);
        registerResourceOre("yellorite", "raw_yellorite", 1, 2, 2, 5);
        registerResourceOre("titanium", "raw_titanium", 1, 1, 2, 5);
        registerResourceOre("tungsten", "raw_tungsten", 1, 1, 2, 5);
        registerResourceOre("nickel", "raw_nickel", 1, 1, 0, 2);
        registerResourceOre("osmium", "raw_osmium", 1, 1, 2, 5);
        registerResourceOre("cadmium", "raw_cadmium", 1, 1, 1, 4);
        registerResourceOre("chromium", "raw_chromium", 1, 1, 1, 4);
        registerResourceOre("manganese", "raw_manganese", 1, 1, 0, 2);
        registerResourceOre("palladium", "raw_palladium", 1, 1, 3, 7);
        registerResourceOre("thorium", "raw_thorium", 1, 1, 2, 5);
        registerResourceOre("zinc", "raw_zinc", 1, 1, 0, 2);
        registerResourceOre("cobalt", "raw_cobalt", 1, 1, 1, 4);
        registerResourceOre("lithium", "raw_lithium", 1, 2, 0, 2);
        registerResourceOre("sulfur", "sulfur_chunk", 2, 4, 1, 3);
        registerResourceOre("saltpeter", "saltpeter", 2, 4, 0, 2);
        registerResourceOre("vanadium", "raw_vanadium", 1, 1, 2, 5);
        registerResourceOre("mithril", "raw_mithril", 1, 1, 4, 8);
        registerResourceOre("magnesium", "raw_magnesium", 1, 2, 0, 2);
        registerResourceOre("spinel", "spinel", 1, 2, 3, 6);
        registerResourceOre("sapphire", "sapphire", 1, 2, 3, 7);
        registerResourceOre("ruby", "ruby", 1, 2, 3, 7);
        registerResourceOre("germanium", "raw_germanium", 1, 1, 2, 5);
        registerResourceOre("arsenic", "raw_arsenic", 1, 1, 1, 3);
        registerResourceOre("barium", "raw_barium", 1, 2, 0, 2);
        registerResourceOre("bismuth", "raw_bismuth", 1, 1, 1, 3);
        registerResourceOre("hafnium", "raw_hafnium", 1, 1, 2, 5);
        registerResourceOre("gallium", "raw_gallium", 1, 1, 1, 3);
        registerResourceOre("gadolinium", "raw_gadolinium", 1, 1, 2, 5);
        registerResourceOre("neodymium", "raw_neodymium", 1, 1, 2, 5);
        registerResourceOre("molybdenum", "raw_molybdenum", 1, 1, 2, 5);
        registerResourceOre("yttrium", "raw_yttrium", 1, 1, 2, 5);
        registerResourceOre("niobium", "raw_niobium", 1, 1, 2, 5);
        registerResourceOre("strontium", "raw_strontium", 1, 2, 0, 2);
        registerResourceOre("zirconium", "raw_zirconium", 1, 1, 1, 3);
        registerResourceOre("galena", "raw_galena", 1, 2, 1, 3);
        registerResourceOre("sphalerite", "raw_sphalerite", 1, 2, 1, 3);
        registerResourceOre("antimony", "raw_antimony", 1, 1, 1, 3);
        registerResourceOre("cerium", "raw_cerium", 1, 1, 2, 5);
        registerResourceOre("tantalum", "raw_tantalum", 1, 1, 2, 5);
        registerResourceOre("rhenium", "raw_rhenium", 1, 1, 3, 6);
        registerResourceOre("lanthanum", "raw_lanthanum", 1, 1, 2, 5);
        registerResourceOre("adamantium", "raw_adamantium", 1, 1, 4, 8);
        registerResourceOre("unobtainium", "raw_unobtainium", 1, 1, 4, 8);
        registerResourceOre("vibranium", "raw_vibranium", 1, 1, 4, 8);
        registerResourceOre("uru", "raw_uru", 1, 1, 4, 8);
        registerResourceOre("dargonite", "raw_dargonite", 1, 1, 4, 8);
        registerResourceOre("lignite", "lignite", 1, 2, 0, 2);
        registerResourceOre("anthracite", "anthracite", 1, 1, 1, 4);
        registerResourceOre("quartz", "rock_quartz", 1, 3, 2, 5);
        registerResourceOre("draconium", "draconium_dust", 2, 5, 3, 7);

        // Crystals and samples named after other mods' materials, with an optional
        // storage block and dust.
        registerCompatOre("fluorite", "fluorite_crystal", true, true, 1, 1, 1, 3);
        registerCompatOre("apatite", "apatite_crystal", true, true, 1, 1, 1, 3);
        registerCompatOre("beryl", "beryl_crystal", true, true, 1, 1, 2, 5);
        registerCompatOre("certus_quartz", "certus_quartz_crystal", true, true, 1, 1, 1, 3);
        registerCompatOre("charged_certus_quartz", "charged_certus_quartz_crystal", true, false, 1, 1, 2, 5);
        registerCompatOre("pyrite", "pyrite_sample", false, true, 1, 1, 0, 1);
        registerCompatOre("chalcopyrite", "chalcopyrite_sample", false, true, 1, 1, 1, 3);
        registerCompatOre("auricupride", "auricupride_sample", false, true, 1, 1, 1, 3);
        registerCompatOre("laterite", "laterite_sample", false, true, 1, 1, 0, 1);
        registerCompatOre("pentlandite", "pentlandite_sample", false, true, 1, 1, 1, 3);
        registerCompatOre("wolframite", "wolframite_sample", false, true, 1, 1, 2, 5);

        RESOURCE_ITEMS.add(ModBlocks.ITEMS.registerItem("mineral_fertilizer",
                MineralFertilizerItem::new));

        registerResourceOre("desh", "raw_desh", 1, 1, 3, 7);
        registerResourceOre("ostrum", "raw_ostrum", 1, 1, 3, 7);
        registerResourceOre("calorite", "raw_calorite", 1, 1, 4, 8);

        // Rock-tier ores listed in Data.ORES as {ore, rock} pairs.
        for (String[] pair : Data.ORES) {
            // Each pair is {ore, rock}, and the id puts the rock first. These loops run after
            // every spec call above, because register skips ores that have no spec yet.
            register(pair[1] + "_" + pair[0] + "_ore", pair[0]);
        }

        // Every modeled rock gets every known ore.
        for (String rock : Data.STONE_ORDER) {
            // SPECS keeps insertion order, so ores are registered and listed in the creative tab
            // in that order. The eight vanilla ores come first, then the order of the calls in
            // bootstrap.
            for (String ore : SPECS.keySet()) {
                register(rock + "_" + ore + "_ore", ore);
            }
        }

        // Every known ore on each vanilla host; combos an actual vanilla block
        // already provides are skipped.
        for (String host : VANILLA_HOSTS) {
            for (String ore : SPECS.keySet()) {
                // Only stone and deepslate skip anything. On deepslate all eight vanilla ores are
                // skipped and on stone five are. Every other host gets all of them.
                if (isVanillaDuplicate(host, ore)) continue;
                register(host + "_" + ore + "_ore", ore);
            }
        }
    }

    /** Whether an ore spec with this name is registered. */
    public static boolean hasOre(String ore) {
        // Before bootstrap runs, only the eight vanilla ores are known.
        return SPECS.containsKey(ore);
    }

    /**
     * Mineral Fertilizer — a bone meal variant. On the server, if one application
     * succeeds it applies bone meal a second time and consumes one item.
     */
    public static final class MineralFertilizerItem extends net.minecraft.world.item.BoneMealItem {
        public MineralFertilizerItem(Item.Properties p) { super(p); }

        @Override
        public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext ctx) {
            var level = ctx.getLevel();
            var pos = ctx.getClickedPos();
            // On the client, without a player, or with an empty hand, plain bone meal behaviour
            // applies.
            if (level.isClientSide() || ctx.getPlayer() == null || ctx.getItemInHand().isEmpty()) {
                return super.useOn(ctx);
            }
            // Bone meal is applied to a one-item copy, so whatever the application takes never
            // comes from the held stack. The held stack is shrunk exactly once below, and only
            // when this first application succeeds.
            if (applyBonemeal(ctx.getItemInHand().copyWithCount(1), level, pos, ctx.getPlayer())) {
                level.levelEvent(1505, pos, 15); // the standard bonemeal burst + sound
                // Second application, as plain bone meal.
                applyBonemeal(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.BONE_MEAL),
                        level, pos, ctx.getPlayer());
                ctx.getItemInHand().shrink(1);
                return net.minecraft.world.InteractionResult.SUCCESS;
            }
            return super.useOn(ctx);
        }
    }

    /**
     * Registers a drop item for the ore, optionally an "&lt;ore&gt;_block" storage block
     * and an "&lt;ore&gt;_dust" item, and the deposit spec.
     */
    private static void registerCompatOre(String ore, String itemId, boolean storageBlock, boolean dust,
                                          int min, int max, int xpMin, int xpMax) {
        // An ore name already in SPECS registers nothing, not even its drop item, so the first
        // call for a name wins. The vanilla eight are in SPECS from the static block and cannot be
        // overridden here.
        if (SPECS.containsKey(ore)) return; // already provided
        var drop = ModBlocks.ITEMS.registerSimpleItem(itemId);
        RESOURCE_ITEMS.add(drop);
        if (storageBlock) {
            String blockId = ore + "_block";
            var props = BlockBehaviour.Properties.of()
                    .strength(5.0f, 6.0f).sound(SoundType.STONE).requiresCorrectToolForDrops();
            var b = ModBlocks.BLOCKS.registerBlock(blockId, Block::new, props);
            ModBlocks.ITEMS.registerSimpleBlockItem(b);
            RAW_BLOCKS.put(blockId, b);
        }
        if (dust) RESOURCE_ITEMS.add(ModBlocks.ITEMS.registerSimpleItem(ore + "_dust"));
        // The supplier goes through the deferred item, so the drop is looked up only when a block
        // drops, after registration has run.
        SPECS.put(ore, new OreSpec(() -> drop.get(), min, max, UniformInt.of(xpMin, xpMax)));
    }

    /**
     * A resource ore with a drop item. A "raw_X" drop names the metal family X and gets a
     * raw storage block plus ingot/nugget/plate/dust items and an X_block; a few gems get
     * a storage block with an explicit id. Also registers the deposit spec.
     */
    private static void registerResourceOre(String ore, String itemId, int min, int max,
                                            int xpMin, int xpMax) {
        if (SPECS.containsKey(ore)) return; // already provided
        var drop = ModBlocks.ITEMS.registerSimpleItem(itemId);
        RESOURCE_ITEMS.add(drop);

        // Raw storage block ("raw_X" -> raw_X_block), and gem storage blocks.
        if (itemId.startsWith("raw_") || itemId.equals("spinel") || itemId.equals("aquamarine") || itemId.equals("amber_gem") || itemId.equals("sapphire") || itemId.equals("ruby")) {
            // Only amber gets an id that differs from itemId + "_block": "amber_gem" becomes
            // "amber_block". The other gems map to the same id the default would give.
            String blockId = itemId.equals("spinel") ? "spinel_block"
                    : itemId.equals("sapphire") ? "sapphire_block"
                    : itemId.equals("ruby") ? "ruby_block"
                    : itemId.equals("aquamarine") ? "aquamarine_block"
                    : itemId.equals("amber_gem") ? "amber_block" : itemId + "_block";
            var rawProps = BlockBehaviour.Properties.of()
                    .strength(5.0f, 6.0f).sound(SoundType.STONE).requiresCorrectToolForDrops();
            java.util.function.Function<BlockBehaviour.Properties, Block> rawFactory = Block::new;
            if (blockId.equals("amber_block")) {
                // Amber: a softer, glowing block that slows movement and jumping.
                rawProps = BlockBehaviour.Properties.of()
                        .strength(2.0f, 3.0f).sound(SoundType.HONEY_BLOCK).requiresCorrectToolForDrops()
                        .lightLevel(s -> 7).speedFactor(0.6f).jumpFactor(0.7f);
                rawFactory = dev.jaltavik.newerageolosys.block.AmberBlock::new;
            }
            var b = ModBlocks.BLOCKS.registerBlock(blockId, rawFactory, rawProps);
            ModBlocks.ITEMS.registerSimpleBlockItem(b);
            RAW_BLOCKS.put(blockId, b);
        }
        // Draconium drops dust, so its ingot/nugget/plate and block are registered here.
        if (ore.equals("draconium")) {
            METAL_ITEMS.add(ModBlocks.ITEMS.registerSimpleItem("draconium_ingot"));
            METAL_ITEMS.add(ModBlocks.ITEMS.registerSimpleItem("draconium_nugget"));
            METAL_ITEMS.add(ModBlocks.ITEMS.registerSimpleItem("draconium_plate"));
            var db = ModBlocks.BLOCKS.registerBlock("draconium_block", Block::new,
                    BlockBehaviour.Properties.of().strength(5.0f, 6.0f).sound(SoundType.METAL)
                            .requiresCorrectToolForDrops());
            ModBlocks.ITEMS.registerSimpleBlockItem(db);
            METAL_BLOCKS.put("draconium_block", db);
        }
        if (ore.equals("mercury")) METAL_ITEMS.add(ModBlocks.ITEMS.registerSimpleItem("mercury_droplet"));

        // Processed metal forms for every "raw_" material.
        if (itemId.startsWith("raw_")) {
            // This strips the four-character "raw_" prefix: "raw_tin" gives "tin". The raw block
            // is then "raw_tin_block" and the metal block "tin_block".
            String metal = itemId.substring(4);
            METAL_ITEMS.add(ModBlocks.ITEMS.registerSimpleItem(metal + "_ingot"));
            METAL_ITEMS.add(ModBlocks.ITEMS.registerSimpleItem(metal + "_nugget"));
            METAL_ITEMS.add(ModBlocks.ITEMS.registerSimpleItem(metal + "_plate"));
            METAL_ITEMS.add(ModBlocks.ITEMS.registerSimpleItem(metal + "_dust"));
            String blockId = metal + "_block";
            var b = ModBlocks.BLOCKS.registerBlock(blockId, Block::new,
                    BlockBehaviour.Properties.of().strength(5.0f, 6.0f).sound(SoundType.METAL)
                            .requiresCorrectToolForDrops());
            ModBlocks.ITEMS.registerSimpleBlockItem(b);
            METAL_BLOCKS.put(blockId, b);
        }

        SPECS.put(ore, new OreSpec(() -> drop.get(), min, max, UniformInt.of(xpMin, xpMax)));
    }

    private static void register(String id, String ore) {
        // The first registration of an id wins. The Data.ORES pairs run before the generic loops,
        // so an id they share is registered once and the later loops skip it.
        if (ORES.containsKey(id)) return;
        OreSpec spec = SPECS.get(ore);
        // An ore name not in SPECS registers nothing and is skipped without error. This covers a
        // Data.ORES pair that names an unknown ore.
        if (spec == null) return;
        // Ore node = host rock hardness + 1. Anthracite is harder still.
        // Id is "<host>_<ore>_ore"; the host rock is everything before the ore name.
        String host = id.substring(0, id.length() - ("_" + ore + "_ore").length());
        // The host is found by cutting the "_<ore>_ore" suffix off the id. For "basalt_tin_ore"
        // with ore "tin", the suffix "_tin_ore" is 8 characters, leaving "basalt". This depends on
        // every id being built as host + "_" + ore + "_ore".
        Float hostHardness = dev.jaltavik.newerageolosys.generator.RockHardness.get(host);
        float strength = hostHardness != null ? hostHardness + 1.0f : 2.0f + 1.0f; // unknown host -> 2.0 base
        if (ore.equals("anthracite")) strength += 0.5f;
        // Resistance is never below 3.0. A host of hardness 1.5 gives strength 2.5 and resistance
        // 3.0. An unknown host gives 3.0/3.0, and anthracite on that host gives 3.5/3.5.
        var props = BlockBehaviour.Properties.of()
                .strength(strength, Math.max(3.0f, strength))
                .sound(SoundType.STONE)
                .requiresCorrectToolForDrops();
        DeferredBlock<Block> block = ModBlocks.BLOCKS.registerBlock(
                id, p -> new GeolosysOreBlock(spec, p), props);
        ModBlocks.ITEMS.registerSimpleBlockItem(block);
        ORES.put(id, block);
    }

    /**
     * Every entry is resolved with get(), so this works only after the blocks and items are
     * registered. The tab order is: ores, resource items, the other groups, then raw blocks, metal
     * items and metal blocks.
     */
    public static void addCreativeItems(CreativeModeTab.Output output) {
        for (var b : ORES.values()) output.accept(b.get());
        for (var i : RESOURCE_ITEMS) output.accept(i.get());
        ModFurnaces.addCreativeItems(output);
        ModCoking.addCreativeItems(output);
        ModGeoBlocks.addCreativeItems(output);
        ModAlloys.addCreativeItems(output);
        ModChisel.addCreativeItems(output);
        // Raw storage blocks, then the processed metal items and their blocks.
        for (var b : RAW_BLOCKS.values()) output.accept(b.get());
        for (var i : METAL_ITEMS) output.accept(i.get());
        for (var b : METAL_BLOCKS.values()) output.accept(b.get());
    }

    /**
     * An ore block with computed drops: a tool that can't harvest it drops nothing,
     * Silk Touch drops the block itself, and Fortune raises the drop count (a flat
     * bonus for redstone, a multiplier otherwise).
     */
    public static final class GeolosysOreBlock extends DropExperienceBlock {
        private final OreSpec spec;

        public GeolosysOreBlock(OreSpec spec, BlockBehaviour.Properties props) {
            super(spec.xp(), props);
            this.spec = spec;
        }

        @Override
        public List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
            ItemStack tool = params.getOptionalParameter(LootContextParams.TOOL);
            ServerLevel level = params.getLevel();
            // A held tool that can't harvest this block drops nothing.
            if (tool != null && !tool.isEmpty() && level != null
                    && state.requiresCorrectToolForDrops() && !tool.isCorrectToolForDrops(state)) {
                return List.of();
            }
            if (tool != null && !tool.isEmpty() && level != null) {
                var silk = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                        .getHolderOrThrow(Enchantments.SILK_TOUCH);
                if (EnchantmentHelper.getItemEnchantmentLevel(silk, tool) > 0) {
                    // Silk Touch is checked before the count and Fortune, so it always yields
                    // exactly one ore block whatever the Fortune level.
                    return List.of(new ItemStack(this));
                }
            }
            RandomSource rand = level != null ? level.getRandom() : RandomSource.create();
            int count = spec.minCount();
            if (spec.maxCount() > spec.minCount()) {
                // The count range is inclusive at both ends. Copper's 2..5 draws nextInt(4), which
                // is 0..3, giving 2..5. When max is not above min, the count is just min.
                count += rand.nextInt(spec.maxCount() - spec.minCount() + 1);
            }
            if (tool != null && !tool.isEmpty() && level != null) {
                var fortune = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT)
                        .getHolderOrThrow(Enchantments.FORTUNE);
                int f = EnchantmentHelper.getItemEnchantmentLevel(fortune, tool);
                if (f > 0) {
                    // The check compares the drop item itself, so only a spec whose drop is
                    // vanilla redstone takes the additive rule. Vanilla redstone with Fortune III
                    // yields 4..5 plus 0..3, so 4..8 in total.
                    if (spec.drop().get() == Items.REDSTONE) {
                        // Redstone: 0..fortune extra.
                        count += rand.nextInt(f + 1);
                    } else {
                        // Others: multiply by 1..fortune+1.
                        int bonus = Math.max(0, rand.nextInt(f + 2) - 1);
                        // The bonus is drawn from -1..fortune and clamped at 0, so "no bonus" is
                        // twice as likely as any other result. With Fortune III, nextInt(5) gives
                        // 0..4, minus one gives -1..3, and clamping gives 0..3. The count is
                        // therefore multiplied by 1 with chance 2/5, and by 2, 3 or 4 with chance
                        // 1/5 each.
                        count *= bonus + 1;
                    }
                }
            }
            return List.of(new ItemStack(spec.drop().get(), count));
        }
    }
}
