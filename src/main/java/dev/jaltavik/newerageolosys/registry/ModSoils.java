/*
 * Describes sixteen soils in a record table, and the static block registers an earth, a turf and a
 * farmland block for each, with their block items, into three maps keyed by soil id. It also
 * registers standalone items and blocks: rock salt, dry peat, pebbles, laterite brick, a salt
 * block, volcanic cement and a frozen soil. bootstrap is empty and only forces the class to load
 * so these registrations run. The lookups and the creative list read the maps, so a soil id not in
 * the table makes them throw.
 */
package dev.jaltavik.newerageolosys.registry;

import dev.jaltavik.newerageolosys.block.FrozenSoilBlock;
import dev.jaltavik.newerageolosys.block.SoilEarthBlock;
import dev.jaltavik.newerageolosys.block.SoilFallingEarthBlock;
import dev.jaltavik.newerageolosys.block.SoilFarmBlock;
import dev.jaltavik.newerageolosys.block.SoilTurfBlock;
import dev.jaltavik.newerageolosys.generator.TerrainSlabs;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.util.ColorRGBA;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Soils as data — one record drives an earth, a turf and a farmland block,
 * each with its block item.
 */
public final class ModSoils {
    private ModSoils() {}

    /**
     * The dust colour is used only for falling soils, and ticks only adds random ticks to the
     * earth block; ids derive as e.g. "silt_soil", "silt_soil_turf" and "silt_soil_farmland".
     */
    public record Soil(String id, boolean falling, float strength, int dust,
                       MapColor map, boolean ticks) {
        public String earthId() { return id + "_soil"; }
        public String turfId()  { return id + "_soil_turf"; }
        public String farmId()  { return id + "_soil_farmland"; }
    }

    /**
     * Only the four falling soils carry a non-zero dust colour; the others have 0x000000, which
     * their blocks never read.
     */
    public static final List<Soil> SOILS = List.of(
            new Soil("scorched",    true,  0.6F, 0x261C1A, MapColor.COLOR_BLACK, false),
            new Soil("black",       false, 0.6F, 0x000000, MapColor.COLOR_BLACK, false),
            new Soil("silt",        true,  0.7F, 0x6E6250, MapColor.COLOR_BROWN, true),
            new Soil("clayey",      false, 2.4F, 0x000000, MapColor.TERRACOTTA_BROWN, true),
            new Soil("sandy",       true,  0.5F, 0xBEA478, MapColor.SAND, false),
            new Soil("peat",        false, 0.6F, 0x000000, MapColor.COLOR_BROWN, false),
            new Soil("ash",         true,  0.5F, 0x7A7A7C, MapColor.COLOR_GRAY, false),
            new Soil("laterite",    false, 0.7F, 0x000000, MapColor.TERRACOTTA_RED, false),
            new Soil("chalky",      false, 0.5F, 0x000000, MapColor.TERRACOTTA_WHITE, false),
            new Soil("salt",        false, 0.8F, 0x000000, MapColor.TERRACOTTA_LIGHT_GRAY, true),
            new Soil("blue_clay",   false, 1.2F, 0x000000, MapColor.TERRACOTTA_BLUE, false),
            new Soil("shungite",    false, 0.9F, 0x000000, MapColor.COLOR_BLACK, false),
            new Soil("olivine",     false, 0.8F, 0x000000, MapColor.COLOR_GREEN, false),
            new Soil("red_earth",   false, 0.6F, 0x000000, MapColor.TERRACOTTA_ORANGE, false),
            new Soil("pebble",      false, 0.7F, 0x000000, MapColor.STONE, false),
            new Soil("phosphate",   false, 0.6F, 0x000000, MapColor.TERRACOTTA_YELLOW, false));

    /**
     * Filled in the static block, in the order of SOILS, keyed by the bare soil id.
     */
    public static final Map<String, DeferredBlock<Block>> EARTH = new LinkedHashMap<>();
    public static final Map<String, DeferredBlock<Block>> TURF = new LinkedHashMap<>();
    public static final Map<String, DeferredBlock<Block>> FARM = new LinkedHashMap<>();

    public static final DeferredItem<Item> ROCK_SALT = ModBlocks.ITEMS.registerSimpleItem("rock_salt");
    public static final DeferredItem<Item> DRY_PEAT  = ModBlocks.ITEMS.registerSimpleItem("dry_peat");
    public static final DeferredItem<Item> PEBBLES   = ModBlocks.ITEMS.registerSimpleItem("pebbles");

    public static final DeferredBlock<Block> SALT_BLOCK = ModBlocks.BLOCKS.registerSimpleBlock("salt_block",
            BlockBehaviour.Properties.of().mapColor(MapColor.QUARTZ).strength(1.2F, 2.0F).sound(SoundType.STONE));

    public static final DeferredItem<Item> LATERITE_BRICK =
            ModBlocks.ITEMS.registerSimpleItem("laterite_brick");
    public static final DeferredBlock<Block> VOLCANIC_CEMENT =
            ModBlocks.BLOCKS.registerSimpleBlock("volcanic_cement",
                    BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_GRAY)
                            .strength(2.0F, 6.0F).sound(SoundType.STONE));

    public static final DeferredBlock<Block> FROZEN_SOIL = ModBlocks.BLOCKS.registerBlock(
            "frozen_soil", FrozenSoilBlock::new,
            BlockBehaviour.Properties.of().mapColor(MapColor.ICE)
                    .strength(2.2F).sound(SoundType.GRAVEL)
                    .randomTicks().requiresCorrectToolForDrops());

    static {
        // Static initializers run in textual order, so FROZEN_SOIL, SALT_BLOCK, VOLCANIC_CEMENT
        // and the three maps already exist here.
        ModBlocks.ITEMS.registerSimpleBlockItem(FROZEN_SOIL);
        ModBlocks.ITEMS.registerSimpleBlockItem(SALT_BLOCK);
        ModBlocks.ITEMS.registerSimpleBlockItem(VOLCANIC_CEMENT);
        for (Soil s : SOILS) {
            // Sandy soil is the only one that sounds like sand; every other earth block sounds
            // like gravel.
            SoundType snd = s.id().equals("sandy") ? SoundType.SAND : SoundType.GRAVEL;
            var earthProps = BlockBehaviour.Properties.of().mapColor(s.map())
                    .strength(s.strength()).sound(snd);
            // The Properties builder returns the instance, so the result is assigned back.
            if (s.ticks()) earthProps = earthProps.randomTicks();
            // ORing in 0xFF000000 gives the dust full alpha, e.g. silt's 0x6E6250 becomes
            // 0xFF6E6250.
            Function<BlockBehaviour.Properties, Block> earthFactory =
                    s.falling()
                            ? (p -> new SoilFallingEarthBlock(s.id(), new ColorRGBA(s.dust() | 0xFF000000), p))
                            : (p -> new SoilEarthBlock(s.id(), p));
            var e = ModBlocks.BLOCKS.registerBlock(s.earthId(), earthFactory, earthProps);
            // Turf is at least as hard as 0.6, so sandy's 0.5 rises to 0.6 while clayey keeps 2.4;
            // every turf block ticks randomly.
            var turfProps = BlockBehaviour.Properties.of().mapColor(s.map())
                    .strength(Math.max(0.6F, s.strength())).sound(SoundType.GRASS)
                    .randomTicks();
            // Only scorched turf gives off light, at a constant level of 3.
            if (s.id().equals("scorched")) turfProps = turfProps.lightLevel(st -> 3);
            var t = ModBlocks.BLOCKS.registerBlock(s.turfId(), p -> new SoilTurfBlock(s.id(), p),
                    turfProps);
            // Farmland has a fixed strength of 0.6 whatever the soil, and it always blocks view
            // and suffocates.
            var f = ModBlocks.BLOCKS.registerBlock(s.farmId(), p -> new SoilFarmBlock(s.id(), p),
                    BlockBehaviour.Properties.of().mapColor(s.map()).randomTicks()
                            .strength(0.6F).sound(SoundType.GRAVEL)
                            .isViewBlocking((state, g, pos) -> true)
                            .isSuffocating((state, g, pos) -> true));
            ModBlocks.ITEMS.registerSimpleBlockItem(e);
            ModBlocks.ITEMS.registerSimpleBlockItem(t);
            ModBlocks.ITEMS.registerSimpleBlockItem(f);
            EARTH.put(s.id(), e);
            TURF.put(s.id(), t);
            FARM.put(s.id(), f);
        }
    }

    /** Force-run the static block. */
    public static void bootstrap() {}

    /**
     * An unknown soil id gives a null map entry, so these throw NullPointerException.
     */
    public static Block earth(String soilId) { return EARTH.get(soilId).get(); }
    public static Block turf(String soilId)  { return TURF.get(soilId).get(); }
    public static Block farm(String soilId)  { return FARM.get(soilId).get(); }

    /**
     * Lists earth, turf and farmland for each soil in table order, then the terrain slabs, then
     * the standalone blocks and items.
     */
    public static void addCreativeItems(CreativeModeTab.Output out) {
        for (Soil s : SOILS) {
            out.accept(EARTH.get(s.id()).get());
            out.accept(TURF.get(s.id()).get());
            out.accept(FARM.get(s.id()).get());
        }
        TerrainSlabs.addCreativeItems(out);
        out.accept(FROZEN_SOIL.get());
        out.accept(SALT_BLOCK.get());
        out.accept(ROCK_SALT.get());
        out.accept(DRY_PEAT.get());
        out.accept(PEBBLES.get());
        out.accept(VOLCANIC_CEMENT.get());
        out.accept(LATERITE_BRICK.get());
    }
}
