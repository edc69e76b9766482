/*
 * Gives each stone in Data.STONE_ORDER its own furnace, blast furnace and smoker. Each block is
 * registered with a block item and recorded in a map for its kind. The three block entity types
 * read their valid blocks from those maps when the types are built, so bootstrap() has to fill
 * them before the block entity register fires. Each block stores the Heat from heatOf(); its block
 * entity reads that rating back from its block state to scale fuel burn time, and after each
 * vanilla server tick it nudges cooking progress forward or back to match the rock's speed.
 */
package dev.jaltavik.newerageolosys.registry;

import dev.jaltavik.newerageolosys.data.Data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.BlastFurnaceMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.inventory.SmokerMenu;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BlastFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.SmokerBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.jetbrains.annotations.Nullable;

/**
 * Rock versions of the furnace, blast furnace and smoker for every stone.
 * Each rock's heat modifies how fast cooking advances and how long fuel burns.
 */
public final class ModFurnaces {
    private ModFurnaces() {}

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "newerageolosys");

    /**
     * Keyed by block id in insertion order, which follows Data.STONE_ORDER; blocks() turns these
     * maps into the valid block lists of the three block entity types.
     */
    public static final Map<String, DeferredBlock<Block>> FURNACES = new LinkedHashMap<>();
    public static final Map<String, DeferredBlock<Block>> BLAST_FURNACES = new LinkedHashMap<>();
    public static final Map<String, DeferredBlock<Block>> SMOKERS = new LinkedHashMap<>();
    /**
     * Every block item made by reg(), in registration order, so the creative tab lists furnace,
     * blast furnace and smoker for each rock in turn.
     */
    private static final List<DeferredItem<? extends Item>> ITEMS = new ArrayList<>();

    /** Valid blocks are collected from the maps when each type is built. */
    public static final Supplier<BlockEntityType<FurnaceBE>> FURNACE_BE = BLOCK_ENTITIES.register("rock_furnace",
            () -> BlockEntityType.Builder.of(FurnaceBE::new, blocks(FURNACES)).build(null));
    /**
     * Same pattern as FURNACE_BE; build(null) attaches no data-fixer type.
     */
    public static final Supplier<BlockEntityType<BlastFurnaceBE>> BLAST_FURNACE_BE = BLOCK_ENTITIES.register("rock_blast_furnace",
            () -> BlockEntityType.Builder.of(BlastFurnaceBE::new, blocks(BLAST_FURNACES)).build(null));
    public static final Supplier<BlockEntityType<SmokerBE>> SMOKER_BE = BLOCK_ENTITIES.register("rock_smoker",
            () -> BlockEntityType.Builder.of(SmokerBE::new, blocks(SMOKERS)).build(null));

    /**
     * Resolves each deferred block to its Block. It runs inside the type suppliers, so every map
     * entry must already be bound when the block entity types are built.
     */
    private static Block[] blocks(Map<String, DeferredBlock<Block>> m) {
        return m.values().stream().map(DeferredHolder::get).toArray(Block[]::new);
    }

    /** Speed × fuel: how fast the cook advances and how much burn time each
     *  item of fuel yields, relative to the vanilla block. */
    public record Heat(float speed, float fuel) {
        /**
         * With both factors at 1, adjustSpeed() returns early and getBurnDuration() keeps the base
         * duration, since multiplying by 1 and rounding gives it back.
         */
        public static final Heat NEUTRAL = new Heat(1.0F, 1.0F);
    }

    /** A block that carries a heat rating. */
    public interface HeatBlock {
        /**
         * RockFurnaceBE.heat() reads this through the block of its current state.
         */
        Heat heat();
    }

    // Heat tiers by rock, from best to worst; unlisted rocks are neutral.
    private static final Set<String> TOP = Set.of("marble", "quartzite", "soapstone");
    private static final Set<String> EXCELLENT = Set.of("gneiss", "orthogneiss", "white_gneiss", "black_gneiss",
            "granulite", "eclogite", "amphibolite", "hornfels", "serpentinite", "white_schist", "black_schist");
    private static final Set<String> GOOD = Set.of("gabbro", "black_gabbro", "white_gabbro", "norite", "diabase",
            "peridotite", "pyroxenite", "anorthosite", "syenite", "monzonite",
            "charnockite", "migmatite", "white_granite", "black_granite", "adakite",
            "dolomite", "kimberlite", "shungite", "tektite",
            "mica_schist", "chlorite_schist", "slate");
    private static final Set<String> WORST = Set.of("pumice", "scoria",
            "pyroclastic_tuff", "ash_flow_tuff", "tuffa");
    private static final Set<String> POOR = Set.of("travertine", "chalk", "coquina", "geyserite", "calcarenite", "oolite",
            "wackestone", "opoka", "marl", "gypsum", "halite", "laterite", "mold", "white_mold", "black_mold",
            "clay_shale", "siltstone", "argillite", "diamicite", "turbidite");

    /**
     * The tiers are checked in a fixed order and the first match wins, so a name in two sets takes
     * the earlier tier; any other name gets NEUTRAL. For example, slate is in GOOD and yields
     * speed 1.05 and fuel 1.10, while pumice yields 0.80 and 0.65.
     */
    public static Heat heatOf(String rock) {
        if (TOP.contains(rock)) return new Heat(1.20F, 1.35F);
        if (EXCELLENT.contains(rock)) return new Heat(1.10F, 1.20F);
        if (GOOD.contains(rock)) return new Heat(1.05F, 1.10F);
        if (WORST.contains(rock)) return new Heat(0.80F, 0.65F);
        if (POOR.contains(rock)) return new Heat(0.92F, 0.88F);
        return Heat.NEUTRAL;
    }

    /**
     * The heat is computed once per rock and shared by that rock's three blocks. Ids are the rock
     * name plus a suffix, so marble gives marble_furnace, marble_blast_furnace and marble_smoker,
     * all with speed 1.20 and fuel 1.35.
     */
    public static void bootstrap() {
        for (String rock : Data.STONE_ORDER) {
            Heat h = heatOf(rock);
            reg(FURNACES, rock + "_furnace", p -> new RockFurnaceBlock(p, h), Blocks.FURNACE, h);
            reg(BLAST_FURNACES, rock + "_blast_furnace", p -> new RockBlastFurnaceBlock(p, h), Blocks.BLAST_FURNACE, h);
            reg(SMOKERS, rock + "_smoker", p -> new RockSmokerBlock(p, h), Blocks.SMOKER, h);
        }
    }

    /**
     * Registers the block with a full property copy of the vanilla template, records it under its
     * id and adds a plain block item. The factory has already captured the heat the block will
     * keep.
     */
    private static void reg(Map<String, DeferredBlock<Block>> into, String id,
                            Function<BlockBehaviour.Properties, Block> factory, Block copyFrom, Heat heat) {
        DeferredBlock<Block> b = ModBlocks.BLOCKS.registerBlock(id, factory,
                BlockBehaviour.Properties.ofFullCopy(copyFrom));
        into.put(id, b);
        ITEMS.add(ModBlocks.ITEMS.registerSimpleBlockItem(b));
    }

    public static void addCreativeItems(CreativeModeTab.Output output) {
        for (DeferredItem<? extends Item> i : ITEMS) output.accept(i.get());
    }

    /**
     * Shared block entity for the three rock kinds; each subclass supplies the block entity type,
     * recipe type, screen title and menu.
     */
    public abstract static class RockFurnaceBE extends AbstractFurnaceBlockEntity {
        /** Fractional cook progress carried over between ticks. */
        private float progressDebt;

        protected RockFurnaceBE(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                RecipeType<? extends AbstractCookingRecipe> recipeType) {
            super(type, pos, state, recipeType);
        }

        /**
         * Looks the rating up from whatever block currently holds this entity and falls back to
         * NEUTRAL if that block is not a HeatBlock.
         */
        protected Heat heat() {
            return getBlockState().getBlock() instanceof HeatBlock hb ? hb.heat() : Heat.NEUTRAL;
        }

        /** Scales burn time by the rock's fuel factor; non-fuel stays as it is. */
        @Override
        protected int getBurnDuration(ItemStack fuel) {
            int base = super.getBurnDuration(fuel);
            // Blast furnaces and smokers burn fuel at half the furnace duration, as in vanilla.
            if (this instanceof BlastFurnaceBE || this instanceof SmokerBE) base /= 2;
            // Zero or negative durations pass through unscaled, so non-fuel stays non-fuel, and a
            // positive result never rounds down to 0. Example: a 1600-tick fuel in a blast furnace
            // on a top-tier rock halves to 800, then round(800 × 1.35) = 1080.
            return base <= 0 ? base : Math.max(1, Math.round(base * heat().fuel()));
        }

        /** Runs the vanilla server tick, then applies the rock's cook speed. */
        public static void tick(Level level, BlockPos pos, BlockState state, RockFurnaceBE be) {
            // The vanilla tick runs first and may finish a cook or reset progress; adjustSpeed()
            // then works on the values that tick left behind.
            AbstractFurnaceBlockEntity.serverTick(level, pos, state, be);
            be.adjustSpeed();
        }

        /** Moves cook progress forward or back by the accumulated speed
         *  difference while lit and cooking; otherwise the carry is reset. */
        private void adjustSpeed() {
            float s = heat().speed();
            // Indices follow the vanilla furnace data slots: 0 is the remaining lit time, 2 the
            // cooking progress and 3 the total cook time. Writing slot 2 changes the real
            // progress, which the menu also shows.
            int lit = dataAccess.get(0);
            int progress = dataAccess.get(2);
            int total = dataAccess.get(3);
            // A neutral rock, an unlit furnace, a cook that has not started or a zero total all
            // clear the carry, so a leftover fraction does not spill into the next cook.
            if (s == 1F || lit <= 0 || progress <= 0 || total <= 0) {
                progressDebt = 0F;
                return;
            }
            // Each tick adds the excess over vanilla's single step. With speed 1.20 the carry
            // grows by about 0.2 per tick, so roughly every fifth tick one extra step is added and
            // the cook runs about 20% faster.
            progressDebt += s - 1F;
            while (progressDebt >= 1F) {
                // stop one short of total: the vanilla tick completes the cook itself
                if (progress + 1 < total) dataAccess.set(2, ++progress);
                progressDebt -= 1F;
            }
            // Slow rocks work the other way: at speed 0.80 a step is taken back about every fifth
            // tick. Progress is never pushed below 1, so the next tick still counts as cooking and
            // the carry is kept.
            while (progressDebt <= -1F) {
                if (progress > 1) dataAccess.set(2, --progress);
                progressDebt += 1F;
            }
        }
    }

    public static final class FurnaceBE extends RockFurnaceBE {
        public FurnaceBE(BlockPos pos, BlockState state) {
            // FURNACE_BE.get() resolves the registered type, so instances can only be made after
            // the block entity register has fired; the other two subclasses do the same with their
            // own types.
            super(FURNACE_BE.get(), pos, state, RecipeType.SMELTING);
        }

        @Override
        protected Component getDefaultName() {
            // The vanilla translation key gives the same screen title as the vanilla furnace.
            return Component.translatable("container.furnace");
        }

        @Override
        protected AbstractContainerMenu createMenu(int id, Inventory inv) {
            // Passing dataAccess lets the menu sync the same slots that adjustSpeed() rewrites, so
            // the progress arrow follows the rock's speed.
            return new FurnaceMenu(id, inv, this, this.dataAccess);
        }
    }

    public static final class BlastFurnaceBE extends RockFurnaceBE {
        public BlastFurnaceBE(BlockPos pos, BlockState state) {
            super(BLAST_FURNACE_BE.get(), pos, state, RecipeType.BLASTING);
        }

        @Override
        protected Component getDefaultName() {
            return Component.translatable("container.blast_furnace");
        }

        @Override
        protected AbstractContainerMenu createMenu(int id, Inventory inv) {
            return new BlastFurnaceMenu(id, inv, this, this.dataAccess);
        }
    }

    public static final class SmokerBE extends RockFurnaceBE {
        public SmokerBE(BlockPos pos, BlockState state) {
            super(SMOKER_BE.get(), pos, state, RecipeType.SMOKING);
        }

        @Override
        protected Component getDefaultName() {
            return Component.translatable("container.smoker");
        }

        @Override
        protected AbstractContainerMenu createMenu(int id, Inventory inv) {
            return new SmokerMenu(id, inv, this, this.dataAccess);
        }
    }

    /** Each block subclass carries its heat, creates our block entity, ticks it
     *  on the server and opens its menu with the matching stat. */
    public static final class RockFurnaceBlock extends FurnaceBlock implements HeatBlock {
        private final Heat heat;
        public RockFurnaceBlock(BlockBehaviour.Properties p, Heat heat) { super(p); this.heat = heat; }
        @Override public Heat heat() { return heat; }
        /**
         * The entity created here has the type FURNACE_BE, which is the type the ticker below
         * matches.
         */
        @Override public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new FurnaceBE(pos, state);
        }
        @Override public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
                Level level, BlockState state, BlockEntityType<T> type) {
            // Server-only ticking; the helper returns null unless the requested type is ours.
            return level.isClientSide ? null : createTickerHelper(type, FURNACE_BE.get(),
                    (l, p, s, be) -> RockFurnaceBE.tick(l, p, s, be));
        }
        /**
         * The instanceof check skips both the menu and the stat when the position holds no
         * FurnaceBE.
         */
        @Override protected void openContainer(Level level, BlockPos pos, Player player) {
            if (level.getBlockEntity(pos) instanceof FurnaceBE be) {
                player.openMenu(be);
                player.awardStat(Stats.INTERACT_WITH_FURNACE);
            }
        }
    }

    public static final class RockBlastFurnaceBlock extends BlastFurnaceBlock implements HeatBlock {
        private final Heat heat;
        public RockBlastFurnaceBlock(BlockBehaviour.Properties p, Heat heat) { super(p); this.heat = heat; }
        @Override public Heat heat() { return heat; }
        @Override public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new BlastFurnaceBE(pos, state);
        }
        @Override public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
                Level level, BlockState state, BlockEntityType<T> type) {
            // Same server-only ticker as the furnace block, but matched against the blast furnace
            // type.
            return level.isClientSide ? null : createTickerHelper(type, BLAST_FURNACE_BE.get(),
                    (l, p, s, be) -> RockFurnaceBE.tick(l, p, s, be));
        }
        @Override protected void openContainer(Level level, BlockPos pos, Player player) {
            // As in the furnace block, the menu and the interaction stat happen only when the
            // entity is a BlastFurnaceBE.
            if (level.getBlockEntity(pos) instanceof BlastFurnaceBE be) {
                player.openMenu(be);
                player.awardStat(Stats.INTERACT_WITH_BLAST_FURNACE);
            }
        }
    }

    public static final class RockSmokerBlock extends SmokerBlock implements HeatBlock {
        private final Heat heat;
        public RockSmokerBlock(BlockBehaviour.Properties p, Heat heat) { super(p); this.heat = heat; }
        @Override public Heat heat() { return heat; }
        @Override public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return new SmokerBE(pos, state);
        }
        @Override public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(
                Level level, BlockState state, BlockEntityType<T> type) {
            // Same server-only ticker as the furnace block, matched against the smoker type.
            return level.isClientSide ? null : createTickerHelper(type, SMOKER_BE.get(),
                    (l, p, s, be) -> RockFurnaceBE.tick(l, p, s, be));
        }
        @Override protected void openContainer(Level level, BlockPos pos, Player player) {
            if (level.getBlockEntity(pos) instanceof SmokerBE be) {
                player.openMenu(be);
                player.awardStat(Stats.INTERACT_WITH_SMOKER);
            }
        }
    }
}
