package dev.jaltavik.newerageolosys.generator;

import dev.jaltavik.newerageolosys.block.SoilTurfBlock;
import dev.jaltavik.newerageolosys.block.TerrainSlabBlock;
import dev.jaltavik.newerageolosys.registry.ModBlocks;
import dev.jaltavik.newerageolosys.registry.ModSoils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * Bottom-half slab siblings of terrain blocks (vanilla earth, sand, gravel,
 * deepslate and calcite, the mod soils and their turfs, and the loose
 * sediment blocks). Each slab is a {@link TerrainSlabBlock} that may name a
 * slab it decays to and a path slab; those references are lazy, so
 * registration order does not matter. {@link #slabFor} maps a full block to
 * its slab.
 */
public final class TerrainSlabs {
    private TerrainSlabs() {}

    /** slab id -> block, for registration and the creative tab. */
    public static final Map<String, DeferredBlock<Block>> SLABS = new LinkedHashMap<>();

    /** Slabs that take a biome tint. */
    public static final List<String> TINTED = new ArrayList<>();

    // slab id, properties, id of the slab it decays to, id of its path slab
    private static void reg(String id, BlockBehaviour.Properties props,
            String decayId, String pathId) {
        // Each slab gets its decay and path targets as suppliers; either may be null when the slab
        // has no such form.
        Function<BlockBehaviour.Properties, Block> f = p ->
                new TerrainSlabBlock(p, ref(decayId), ref(pathId));
        DeferredBlock<Block> block = ModBlocks.BLOCKS.registerBlock(id, f, props);
        ModBlocks.ITEMS.registerSimpleBlockItem(block);
        // SLABS is a LinkedHashMap, so registration order here is also the creative tab order.
        SLABS.put(id, block);
    }

    private static java.util.function.Supplier<Block> ref(String id) {
        // A null id yields a null supplier rather than a supplier of null. Otherwise the slab is
        // looked up in SLABS only when the supplier is called, so a decay or path target may be
        // registered after the slab that names it. Calling it for an id that was never registered
        // fails.
        return id == null ? null : () -> SLABS.get(id).get();
    }

    private static BlockBehaviour.Properties copy(Block base) {
        return BlockBehaviour.Properties.ofFullCopy(base);
    }

    static {
        // Vanilla earth; grass, podzol and mycelium decay to dirt and have a path form.
        reg("grass_block_slab",
                copy(Blocks.GRASS_BLOCK).randomTicks(), "dirt_slab", "dirt_path_slab");
        // TINTED holds slab ids, not blocks.
        TINTED.add("grass_block_slab");
        reg("dirt_slab", copy(Blocks.DIRT), null, null);
        reg("coarse_dirt_slab", copy(Blocks.COARSE_DIRT), null, null);
        reg("podzol_slab",
                copy(Blocks.PODZOL).randomTicks(), "dirt_slab", "dirt_path_slab");
        reg("mycelium_slab",
                copy(Blocks.MYCELIUM).randomTicks(), "dirt_slab", "dirt_path_slab");
        reg("rooted_dirt_slab", copy(Blocks.ROOTED_DIRT), null, null);
        // The path slab decays back to dirt and has no path form of its own.
        reg("dirt_path_slab",
                copy(Blocks.DIRT).strength(0.65F).sound(SoundType.GRASS).randomTicks(),
                "dirt_slab", null);
        // Vanilla loose ground and rock.
        reg("sand_slab", copy(Blocks.SAND), null, null);
        reg("red_sand_slab", copy(Blocks.RED_SAND), null, null);
        reg("gravel_slab", copy(Blocks.GRAVEL), null, null);
        reg("deepslate_slab", copy(Blocks.DEEPSLATE), null, null);
        reg("calcite_slab", copy(Blocks.CALCITE), null, null);

        // Mod soils: a plain soil slab plus a turf slab that decays to it.
        for (ModSoils.Soil s : ModSoils.SOILS) {
            // Only the "sandy" soil sounds like sand; every other soil sounds like gravel.
            SoundType snd = s.id().equals("sandy") ? SoundType.SAND : SoundType.GRAVEL;
            reg(s.id() + "_soil_slab",
                    BlockBehaviour.Properties.of().mapColor(s.map())
                            .strength(s.strength()).sound(snd), null, null);
            // Turf is never softer than 0.6: a soil strength of 0.5 gives 0.6, while 0.8 stays
            // 0.8.
            BlockBehaviour.Properties turf = BlockBehaviour.Properties.of()
                    .mapColor(s.map()).strength(Math.max(0.6F, s.strength()))
                    .sound(SoundType.GRASS).randomTicks();
            // Scorched turf gives light level 3 in every state.
            if (s.id().equals("scorched")) turf = turf.lightLevel(st -> 3);
            // The turf decays to the plain soil slab registered just above.
            reg(s.id() + "_soil_turf_slab", turf, s.id() + "_soil_slab", null);
            if (SoilTurfBlock.TINTED.contains(s.id())) {
                TINTED.add(s.id() + "_soil_turf_slab");
            }
        }
        // Loose sediment slabs for every sand and gravel id.
        for (String kind : dev.jaltavik.newerageolosys.data.Data.SAND) {
            reg(kind + "_loose_slab", copy(Blocks.SAND), null, null);
        }
        for (String kind : dev.jaltavik.newerageolosys.data.Data.GRAVEL) {
            reg(kind + "_loose_slab", copy(Blocks.GRAVEL), null, null);
        }
    }

    /**
     * This is intentionally empty. Calling it forces class initialisation, which runs the static
     * block and registers every slab.
     */
    public static void bootstrap() {}

    public static void addCreativeItems(CreativeModeTab.Output out) {
        for (DeferredBlock<Block> b : SLABS.values()) out.accept(b.get());
    }

    // ---- slab lookup ----

    private static volatile java.util.IdentityHashMap<Block, Block> MAP;

    /**
     * The map is built once, on first use. It must not be built before the blocks are registered,
     * because it resolves every DeferredBlock.
     */
    private static java.util.IdentityHashMap<Block, Block> map() {
        java.util.IdentityHashMap<Block, Block> m = MAP;
        if (m != null) return m;
        synchronized (TerrainSlabs.class) {
            // Re-checking under the lock keeps a second thread from building the map again.
            if (MAP != null) return MAP;
            m = new java.util.IdentityHashMap<>();
            put(m, Blocks.GRASS_BLOCK, "grass_block_slab");
            put(m, Blocks.DIRT, "dirt_slab");
            put(m, Blocks.COARSE_DIRT, "coarse_dirt_slab");
            put(m, Blocks.PODZOL, "podzol_slab");
            put(m, Blocks.MYCELIUM, "mycelium_slab");
            put(m, Blocks.ROOTED_DIRT, "rooted_dirt_slab");
            put(m, Blocks.SAND, "sand_slab");
            put(m, Blocks.RED_SAND, "red_sand_slab");
            put(m, Blocks.GRAVEL, "gravel_slab");
            put(m, Blocks.DEEPSLATE, "deepslate_slab");
            put(m, Blocks.CALCITE, "calcite_slab");
            // Vanilla stone slabs.
            m.put(Blocks.STONE, Blocks.STONE_SLAB);
            m.put(Blocks.GRANITE, Blocks.GRANITE_SLAB);
            m.put(Blocks.DIORITE, Blocks.DIORITE_SLAB);
            m.put(Blocks.ANDESITE, Blocks.ANDESITE_SLAB);
            m.put(Blocks.TUFF, Blocks.TUFF_SLAB);
            m.put(Blocks.SANDSTONE, Blocks.SANDSTONE_SLAB);
            m.put(Blocks.RED_SANDSTONE, Blocks.RED_SANDSTONE_SLAB);
            for (ModSoils.Soil s : ModSoils.SOILS) {
                m.put(ModSoils.earth(s.id()), SLABS.get(s.id() + "_soil_slab").get());
                m.put(ModSoils.turf(s.id()), SLABS.get(s.id() + "_soil_turf_slab").get());
            }
            for (String kind : dev.jaltavik.newerageolosys.data.Data.SAND) putLoose(m, kind);
            for (String kind : dev.jaltavik.newerageolosys.data.Data.GRAVEL) putLoose(m, kind);
            // The volatile field is assigned only after the map is complete, so other threads
            // never see a partial map.
            MAP = m;
            return m;
        }
    }

    private static void put(java.util.IdentityHashMap<Block, Block> m, Block base, String slab) {
        m.put(base, SLABS.get(slab).get());
    }

    private static void putLoose(java.util.IdentityHashMap<Block, Block> m, String kind) {
        DeferredBlock<net.minecraft.world.level.block.ColoredFallingBlock> loose =
                ModBlocks.loose().get(kind);
        // An id with no loose block gets no entry, even though its slab is registered.
        if (loose != null) m.put(loose.get(), SLABS.get(kind + "_loose_slab").get());
    }

    /** The sibling bottom slab for {@code base}, or null if the base has
     *  no slab form. */
    public static Block slabFor(Block base) {
        // This is an identity lookup: only the exact registered Block instance matches.
        Block s = map().get(base);
        if (s != null) return s;
        // Mod stones use their family's slab.
        String rock = ModBlocks.surfaceStoneId(base);
        if (rock != null) {
            ModBlocks.StoneFamily f = ModBlocks.getStone(rock);
            if (f != null) return f.slab().get();
        }
        return null;
    }
}
