/*
 * Registers sand and mud quicksand, bucket items that hold them, and one drift block per sand
 * kind: vanilla sand, red sand and each rock in Data.SAND. All of this happens in static
 * initializers, so bootstrap only has to load the class. kindOf maps ground to a drift kind
 * through a map of loose blocks that it builds on first use, and isSandFamily reads the same map.
 * Building the map calls get() on holders, so neither method may run before registration.
 */
package dev.jaltavik.newerageolosys.registry;

import dev.jaltavik.newerageolosys.block.QuicksandBlock;
import dev.jaltavik.newerageolosys.block.SandDriftBlock;
import dev.jaltavik.newerageolosys.data.Data;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SolidBucketItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ColoredFallingBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Quicksand blocks and buckets, sand-drift blocks, and the mapping from loose ground to drift kind.
 *
 * <p>Each sand-type loose-ground block has a corresponding drift block. {@link #kindOf} picks the
 * drift kind for a ground block.</p>
 */
public final class ModDesert {
    private ModDesert() {}

    /** kind-id → drift block. Sand-family drifts. */
    public static final Map<String, DeferredBlock<Block>> DRIFTS = new LinkedHashMap<>();

    /**
     * The bucket is reached through a lambda because QUICKSAND_BUCKET is declared further down and
     * is still null while this initializer runs. The lambda reads it only when the block asks for
     * it.
     */
    public static final DeferredBlock<Block> QUICKSAND = ModBlocks.BLOCKS.registerBlock("quicksand",
            p -> new QuicksandBlock(QuicksandBlock.Variant.SAND, () -> ModDesert.QUICKSAND_BUCKET.get(), p),
            quicksandProps(MapColor.SAND, SoundType.SAND));

    public static final DeferredBlock<Block> QUICKSAND_MUD = ModBlocks.BLOCKS.registerBlock("quicksand_mud",
            p -> new QuicksandBlock(QuicksandBlock.Variant.MUD, () -> ModDesert.MUD_BUCKET.get(), p),
            quicksandProps(MapColor.PODZOL, SoundType.MUD));

    /**
     * QUICKSAND.get() runs inside the item factory, which the registry calls only when it creates
     * items, after blocks exist.
     */
    public static final DeferredItem<Item> QUICKSAND_BUCKET = ModBlocks.ITEMS.registerItem("quicksand_bucket",
            p -> new SolidBucketItem(QUICKSAND.get(), SoundEvents.BUCKET_EMPTY_POWDER_SNOW, p),
            new Item.Properties().stacksTo(1));

    public static final DeferredItem<Item> MUD_BUCKET = ModBlocks.ITEMS.registerItem("quicksand_mud_bucket",
            p -> new SolidBucketItem(QUICKSAND_MUD.get(), SoundEvents.BUCKET_EMPTY_POWDER_SNOW, p),
            new Item.Properties().stacksTo(1));

    static {
        // This block runs after the field initializers above, so both quicksand holders are
        // already set. Each Data.SAND rock gets the plain sand map colour.
        ModBlocks.ITEMS.registerSimpleBlockItem(QUICKSAND);
        ModBlocks.ITEMS.registerSimpleBlockItem(QUICKSAND_MUD);
        drift("sand", MapColor.SAND);
        drift("red_sand", MapColor.COLOR_ORANGE);
        for (String rock : Data.SAND) {
            drift(rock, MapColor.SAND);
        }
    }

    /**
     * Quicksand blocks sight yet never suffocates, allows no mob spawns, hides no neighbouring
     * faces and is flagged dynamicShape. Its hardness and blast resistance are both 0.5.
     */
    private static BlockBehaviour.Properties quicksandProps(MapColor color, SoundType sound) {
        return BlockBehaviour.Properties.of()
                .mapColor(color)
                .strength(0.5f)
                .sound(sound)
                .noOcclusion()
                .dynamicShape()
                .isViewBlocking((s, l, p) -> true)
                .isSuffocating((s, l, p) -> false)
                .isValidSpawn((s, l, p, t) -> false);
    }

    /**
     * The block id is kind + "_drift", while DRIFTS is keyed by the bare kind.
     */
    private static void drift(String kind, MapColor color) {
        BlockBehaviour.Properties props = BlockBehaviour.Properties.of()
                .mapColor(color).strength(0.2f).sound(SoundType.SAND).noOcclusion()
                .isViewBlocking((s, l, p) -> false);
        DeferredBlock<Block> b = ModBlocks.BLOCKS.registerBlock(kind + "_drift",
                p -> new SandDriftBlock(kind, p), props);
        ModBlocks.ITEMS.registerSimpleBlockItem(b);
        DRIFTS.put(kind, b);
    }

    /** Touch the class so the blocks and items register. */
    public static void bootstrap() {}

    /** Resolve the drift kind for a natural loose-ground block. */
    public static String kindOf(BlockState ground, boolean badlands) {
        // Checks run in order: vanilla sand, then red sand, then a drift keeps its own kind, then
        // the loose-block map. Anything else falls back on the flag, so stone gives "red_sand"
        // when badlands is true and "sand" when it is false.
        Block b = ground.getBlock();
        if (b == Blocks.SAND) return "sand";
        if (b == Blocks.RED_SAND) return "red_sand";
        if (b instanceof SandDriftBlock d) {
            return d.kind();
        }
        // The volatile field is read once, so the null check and the lookup use the same map. Two
        // threads may both build it, which only repeats the same work.
        IdentityHashMap<Block, String> map = LOOSE_KIND;
        if (map == null) {
            map = new IdentityHashMap<>();
            // Only loose blocks whose kind has a drift enter the map, so loose blocks of other
            // rocks take the fallback.
            for (Map.Entry<String, DeferredBlock<ColoredFallingBlock>> e : ModBlocks.loose().entrySet()) {
                if (DRIFTS.containsKey(e.getKey())) map.put(e.getValue().get(), e.getKey());
            }
            LOOSE_KIND = map;
        }
        String found = map.get(b);
        return found != null ? found : (badlands ? "red_sand" : "sand");
    }

    private static volatile IdentityHashMap<Block, String> LOOSE_KIND;

    /** True if the block counts as "any kind of sand" for the quicksand merge. */
    public static boolean isSandFamily(BlockState s) {
        return s.is(Blocks.SAND) || s.is(Blocks.RED_SAND) || looseKindContains(s.getBlock());
    }

    private static boolean looseKindContains(Block b) {
        // Air passes every earlier check in kindOf, so this call always reaches the lazy build;
        // its result is discarded.
        kindOf(Blocks.AIR.defaultBlockState(), false); // forces the map build
        return LOOSE_KIND.containsKey(b);
    }

    /**
     * Throws NullPointerException for a kind with no drift, because the lookup then returns null.
     */
    public static Block drift(String kind) {
        return DRIFTS.get(kind).get();
    }

    public static void addCreativeItems(CreativeModeTab.Output out) {
        out.accept(QUICKSAND.get());
        out.accept(QUICKSAND_MUD.get());
        out.accept(QUICKSAND_BUCKET.get());
        out.accept(MUD_BUCKET.get());
        for (DeferredBlock<Block> d : DRIFTS.values()) out.accept(d.get());
    }
}
