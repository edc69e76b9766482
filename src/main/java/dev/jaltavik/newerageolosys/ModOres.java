package dev.jaltavik.newerageolosys;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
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

/**
 * All ore blocks are registered by String id against ONE block class {@link GeolosysOreBlock}
 * (a {@code DropExperienceBlock} with its drops computed in code):
 * <ul>
 *   <li>every ore needs a correct tool</li>
 *   <li>silk touch gives the ore block; fortune scales the drop quantity</li>
 * </ul>
 */
public final class ModOres {
    private ModOres() {}

    /**
     * Registered ore blocks by id, in registration order.
     */
    public static final Map<String, DeferredBlock<Block>> ORES = new LinkedHashMap<>();

    /** per ore drop spec: drop item, count range before fortune, xp range */
    private record OreSpec(Item drop, int minCount, int maxCount, UniformInt xp) {}

    /**
     * Insertion order sets the order of the cross-product registrations and of the creative tab.
     */
    private static final Map<String, OreSpec> SPECS = new LinkedHashMap<>();

    /** vanilla stones that host every ore type */
    public static final String[] VANILLA_HOSTS = {"granite", "diorite", "andesite", "tuff"};

    static {
        // UniformInt bounds are inclusive; coal gives 0 to 2 XP.
        SPECS.put("coal",     new OreSpec(Items.COAL, 1, 1, UniformInt.of(0, 2)));
        SPECS.put("iron",     new OreSpec(Items.RAW_IRON, 1, 1, UniformInt.of(0, 0)));
        // Copper drops 2 to 5 before fortune.
        SPECS.put("copper",   new OreSpec(Items.RAW_COPPER, 2, 5, UniformInt.of(0, 0)));
        SPECS.put("gold",     new OreSpec(Items.RAW_GOLD, 1, 1, UniformInt.of(0, 0)));
        SPECS.put("redstone", new OreSpec(Items.REDSTONE, 4, 5, UniformInt.of(1, 5)));
        SPECS.put("lapis",    new OreSpec(Items.LAPIS_LAZULI, 4, 9, UniformInt.of(2, 5)));
        SPECS.put("diamond",  new OreSpec(Items.DIAMOND, 1, 1, UniformInt.of(3, 7)));
        SPECS.put("emerald",  new OreSpec(Items.EMERALD, 1, 1, UniformInt.of(3, 7)));
    }

    public static void bootstrap() {
        // explicit {ore, host} pairs; only ores with a known spec get registered
        for (String[] pair : Data.ORES) {
            // Ids take the form host_ore_ore. Pairs whose ore has no spec are skipped in
            // register().
            register(pair[1] + "_" + pair[0] + "_ore", pair[0]);
        }
        // cross product: every rock type with every ore
        for (String rock : Data.STONE_ORDER) {
            // These loops overlap the explicit pairs; register() ignores ids already present.
            for (String ore : SPECS.keySet()) {
                register(rock + "_" + ore + "_ore", ore);
            }
        }
        // ores hosted directly in natural vanilla stone
        for (String host : VANILLA_HOSTS) {
            for (String ore : SPECS.keySet()) {
                register(host + "_" + ore + "_ore", ore);
            }
        }
    }

    private static void register(String id, String ore) {
        // First registration of an id wins; later duplicates are dropped without error.
        if (ORES.containsKey(id)) {
            return;
        }
        OreSpec spec = SPECS.get(ore);
        if (spec == null) {
            return;
        }
        // Hardness 3 and blast resistance 3; nothing drops without the correct tool.
        BlockBehaviour.Properties props = BlockBehaviour.Properties.of()
                .strength(3.0f, 3.0f)
                .sound(SoundType.STONE)
                .requiresCorrectToolForDrops();
        DeferredBlock<Block> block = ModBlocks.BLOCKS.registerBlock(id,
                p -> new GeolosysOreBlock(spec, p), props);
        ModBlocks.ITEMS.registerSimpleBlockItem(block);
        ORES.put(id, block);
    }

    public static void addCreativeItems(CreativeModeTab.Output output) {
        for (DeferredBlock<Block> block : ORES.values()) {
            output.accept(block.get());
        }
    }

    /**
     * Geolosys-style ore: requires the correct tool, silk touch returns the ore block itself, and
     * otherwise drops a uniform min to max amount which fortune increases. Tool + silk/fortune are
     * evaluated at loot time from the parameters.
     */
    public static final class GeolosysOreBlock extends DropExperienceBlock {
        private final OreSpec spec;

        public GeolosysOreBlock(OreSpec spec, BlockBehaviour.Properties props) {
            // The spec's XP range goes to DropExperienceBlock.
            super(spec.xp(), props);
            this.spec = spec;
        }

        @Override
        public List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
            // The tool may be null. A null or empty tool, or no level, skips the tool gate and the
            // enchantment checks and falls through to the plain drop.
            ItemStack tool = params.getOptionalParameter(LootContextParams.TOOL);
            ServerLevel level = params.getLevel();
            // gated: wrong tool drops nothing
            if (tool != null && !tool.isEmpty() && level != null
                    && state.requiresCorrectToolForDrops() && !tool.isCorrectToolForDrops(state)) {
                return List.of();
            }
            // silk touch returns the ore block itself
            if (tool != null && !tool.isEmpty() && level != null) {
                Holder.Reference<Enchantment> silk = level.registryAccess()
                        .registryOrThrow(Registries.ENCHANTMENT)
                        .getHolderOrThrow(Enchantments.SILK_TOUCH);
                if (EnchantmentHelper.getItemEnchantmentLevel(silk, tool) > 0) {
                    return List.of(new ItemStack(this));
                }
            }
            // Without a level, a fresh unseeded random is used.
            RandomSource rand = level != null ? level.getRandom() : RandomSource.create();
            int count = spec.minCount();
            // Uniform over min..max inclusive; lapis is 4 + nextInt(6), giving 4 to 9.
            if (spec.maxCount() > spec.minCount()) {
                count += rand.nextInt(spec.maxCount() - spec.minCount() + 1);
            }
            // fortune: redstone gains a flat random bonus, every other drop is multiplied
            if (tool != null && !tool.isEmpty() && level != null) {
                Holder.Reference<Enchantment> fortune = level.registryAccess()
                        .registryOrThrow(Registries.ENCHANTMENT)
                        .getHolderOrThrow(Enchantments.FORTUNE);
                int f = EnchantmentHelper.getItemEnchantmentLevel(fortune, tool);
                if (f > 0) {
                    if (spec.drop() == Items.REDSTONE) {
                        // Redstone gains 0 to f extra; with Fortune III that is up to 3.
                        count += rand.nextInt(f + 1);
                    } else {
                        // vanilla-style ore-drop fortune bonus: nextInt(f + 2) - 1, at least 0
                        int bonus = Math.max(0, rand.nextInt(f + 2) - 1);
                        count *= bonus + 1;
                    }
                }
            }
            return List.of(new ItemStack(spec.drop(), count));
        }
    }
}
