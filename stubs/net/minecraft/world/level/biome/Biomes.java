// Stand-in for Minecraft's Biomes (the host is not available here).
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.common.Tags;

/** The overworld biomes of the stand-in terrain and the Nether's, registered with their climate and tags. */
public class Biomes {
    public static final ResourceKey<Biome> PLAINS = add("plains", true, 0.8F, 0.4F);
    public static final ResourceKey<Biome> FOREST = add("forest", true, 0.7F, 0.8F, BiomeTags.IS_FOREST);
    public static final ResourceKey<Biome> TAIGA = add("taiga", true, 0.25F, 0.8F, BiomeTags.IS_TAIGA, Tags.Biomes.IS_TAIGA, Tags.Biomes.IS_CONIFEROUS_TREE, Tags.Biomes.IS_COLD_OVERWORLD, Tags.Biomes.IS_COLD);
    public static final ResourceKey<Biome> SNOWY_PLAINS = add("snowy_plains", true, 0.0F, 0.5F, Tags.Biomes.IS_SNOWY, Tags.Biomes.IS_COLD_OVERWORLD, Tags.Biomes.IS_COLD);
    public static final ResourceKey<Biome> DESERT = add("desert", false, 2.0F, 0.0F, Tags.Biomes.IS_DESERT, Tags.Biomes.IS_HOT_OVERWORLD, Tags.Biomes.IS_HOT, Tags.Biomes.IS_DRY_OVERWORLD, Tags.Biomes.IS_DRY);
    public static final ResourceKey<Biome> BADLANDS = add("badlands", false, 2.0F, 0.0F, BiomeTags.IS_BADLANDS, Tags.Biomes.IS_BADLANDS, Tags.Biomes.IS_HOT_OVERWORLD, Tags.Biomes.IS_HOT, Tags.Biomes.IS_DRY_OVERWORLD, Tags.Biomes.IS_DRY);
    public static final ResourceKey<Biome> SAVANNA = add("savanna", false, 2.0F, 0.0F, BiomeTags.IS_SAVANNA, Tags.Biomes.IS_HOT_OVERWORLD, Tags.Biomes.IS_HOT, Tags.Biomes.IS_DRY_OVERWORLD, Tags.Biomes.IS_DRY);
    public static final ResourceKey<Biome> JUNGLE = add("jungle", true, 0.95F, 0.9F, BiomeTags.IS_JUNGLE, Tags.Biomes.IS_HOT_OVERWORLD, Tags.Biomes.IS_HOT, Tags.Biomes.IS_WET_OVERWORLD, Tags.Biomes.IS_WET);
    public static final ResourceKey<Biome> SWAMP = add("swamp", true, 0.8F, 0.9F, Tags.Biomes.IS_SWAMP, Tags.Biomes.IS_WET_OVERWORLD, Tags.Biomes.IS_WET);
    public static final ResourceKey<Biome> MANGROVE_SWAMP = add("mangrove_swamp", true, 0.8F, 0.9F, Tags.Biomes.IS_SWAMP, Tags.Biomes.IS_WET_OVERWORLD, Tags.Biomes.IS_WET, Tags.Biomes.IS_HOT_OVERWORLD);
    public static final ResourceKey<Biome> BEACH = add("beach", true, 0.8F, 0.4F, BiomeTags.IS_BEACH, Tags.Biomes.IS_BEACH);
    public static final ResourceKey<Biome> STONY_SHORE = add("stony_shore", true, 0.2F, 0.3F, Tags.Biomes.IS_STONY_SHORES);
    public static final ResourceKey<Biome> OCEAN = add("ocean", true, 0.5F, 0.5F, BiomeTags.IS_OCEAN, Tags.Biomes.IS_OCEAN, Tags.Biomes.IS_SHALLOW_OCEAN);
    public static final ResourceKey<Biome> DEEP_OCEAN = add("deep_ocean", true, 0.5F, 0.5F, BiomeTags.IS_OCEAN, Tags.Biomes.IS_OCEAN, Tags.Biomes.IS_DEEP_OCEAN);
    public static final ResourceKey<Biome> WARM_OCEAN = add("warm_ocean", true, 0.5F, 0.5F, BiomeTags.IS_OCEAN, Tags.Biomes.IS_OCEAN, Tags.Biomes.IS_SHALLOW_OCEAN, Tags.Biomes.IS_HOT_OVERWORLD);
    public static final ResourceKey<Biome> COLD_OCEAN = add("cold_ocean", true, 0.5F, 0.5F, BiomeTags.IS_OCEAN, Tags.Biomes.IS_OCEAN, Tags.Biomes.IS_SHALLOW_OCEAN, Tags.Biomes.IS_COLD_OVERWORLD);
    public static final ResourceKey<Biome> FROZEN_OCEAN = add("frozen_ocean", true, 0.0F, 0.5F, BiomeTags.IS_OCEAN, Tags.Biomes.IS_OCEAN, Tags.Biomes.IS_SHALLOW_OCEAN, Tags.Biomes.IS_SNOWY, Tags.Biomes.IS_COLD_OVERWORLD, Tags.Biomes.IS_COLD);
    public static final ResourceKey<Biome> WINDSWEPT_HILLS = add("windswept_hills", true, 0.2F, 0.3F, Tags.Biomes.IS_WINDSWEPT);
    public static final ResourceKey<Biome> MEADOW = add("meadow", true, 0.5F, 0.8F, BiomeTags.IS_MOUNTAIN, Tags.Biomes.IS_MOUNTAIN, Tags.Biomes.IS_MOUNTAIN_SLOPE);
    public static final ResourceKey<Biome> STONY_PEAKS = add("stony_peaks", true, 1.0F, 0.3F, BiomeTags.IS_MOUNTAIN, Tags.Biomes.IS_MOUNTAIN, Tags.Biomes.IS_MOUNTAIN_PEAK);
    public static final ResourceKey<Biome> JAGGED_PEAKS = add("jagged_peaks", true, -0.7F, 0.9F, BiomeTags.IS_MOUNTAIN, Tags.Biomes.IS_MOUNTAIN, Tags.Biomes.IS_MOUNTAIN_PEAK, Tags.Biomes.IS_SNOWY, Tags.Biomes.IS_COLD_OVERWORLD, Tags.Biomes.IS_COLD);
    public static final ResourceKey<Biome> LUSH_CAVES = add("lush_caves", true, 0.5F, 0.5F, Tags.Biomes.IS_UNDERGROUND, Tags.Biomes.IS_CAVE);
    public static final ResourceKey<Biome> DRIPSTONE_CAVES = add("dripstone_caves", true, 0.8F, 0.4F, Tags.Biomes.IS_UNDERGROUND, Tags.Biomes.IS_CAVE);
    public static final ResourceKey<Biome> NETHER_WASTES = add("nether_wastes", false, 2.0F, 0.0F, Tags.Biomes.IS_NETHER, Tags.Biomes.IS_HOT, Tags.Biomes.IS_DRY);

    /**
     * Vanilla Biomes only declares the ResourceKey constants, and the biomes, their climate and
     * their tag membership come from data pack files; here each key also registers a Biome with
     * the climate passed in and adds it to the tags listed, all when the class is first loaded.
     */
    @SafeVarargs
    private static ResourceKey<Biome> add(String name, boolean rain, float temperature, float downfall, TagKey<Biome>... tags) {
        Registry<Biome> registry = Registry.root(Registries.BIOME);
        Biome biome = Registry.register(registry, name, new Biome(rain, temperature, downfall));
        for (TagKey<Biome> tag : tags) registry.addToTag(tag, biome);
        return ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name));
    }
}
