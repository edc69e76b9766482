/*
 * Turns gameplay events into advancement grants and keeps the counters those grants depend on.
 * Handlers here (block placement, entity ticks, cloning) and hooks called from
 * GeologyDiscoveryEvents, the atlas and the sieve all go through award, which adds the field_guide
 * root and the matching tab root before the advancement itself. Counts and once-only flags share
 * one compound that read and write pass back and forth, and flags with a common prefix are tallied
 * by countFlags. Grants are requested again on every qualifying event, and thresholds use >=, so
 * any event past a threshold still grants.
 */
package dev.jaltavik.newerageolosys.event;

import dev.jaltavik.newerageolosys.atlas.AtlasKeys;
import dev.jaltavik.newerageolosys.caves.CaveRegions;
import dev.jaltavik.newerageolosys.caves.CaveType;
import dev.jaltavik.newerageolosys.data.GeologyData;
import dev.jaltavik.newerageolosys.registry.ModBlocks;
import dev.jaltavik.newerageolosys.registry.ModFluids;
import dev.jaltavik.newerageolosys.registry.ModOres;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.fluids.FluidType;

/**
 * Geology achievement rewards and their persistent counters. Every grant
 * also grants the field_guide root and the tab root of its category.
 * Counters live in the player's persistent data (copied over on clone)
 * under one compound.
 */
public final class GeologyAchievements {
    /** Persistent counter compound on the entity data. */
    private static final String NBT_ROOT = "newerageolosys_achievement_progress";
    /** The one mod id every achievement below lives under. */
    private static final String MODID = "newerageolosys";
    /** The metamorphic rocks that award "metamorphic" when mined. */
    private static final Set<String> METAMORPHIC_ROCKS = Set.of(
            "marble", "skarn", "mica_schist", "phyllite",
            "anhydrite", "quartzite",
            "hornfels", "eclogite",
            "amphibolite", "gneiss", "migmatite",
            "orthogneiss");
    /** Cave flora counted toward the Cave Botanist. */
    private static final Set<String> CAVE_FLORA = Set.of(
            "cave_bellflower", "frost_blossom", "sulfur_blossom",
            "cave_bush", "crystal_orchid", "glowcap", "ash_shroom", "lumivine",
            "toxic_ivy", "deep_moss", "stone_lichen", "hanging_moss",
            "cave_fern", "cave_clover", "pale_lanternflower", "ember_lily",
            "frost_lichen", "red_root", "quartz_lichen", "star_moss",
            "deep_mushroom", "spore_garland", "echo_bloom", "deep_sprout");

    private GeologyAchievements() {
    }

    /**
     * Maps an advancement id to its tab root: field_notes, sieve_worker,
     * underground or rockcraft, or null when it belongs to none. Membership,
     * not prefixes, decides the tab.
     */
    private static String categoryFor(String id) {
        // Each call builds these sets anew, and the tabs are tried in order: field_notes,
        // sieve_worker, underground, rockcraft. An id listed under two tabs would get the first
        // one.
        if (id.equals("field_notes") || Set.of(
                "atlas_open", "atlas_double", "first_rock", "first_ore", "atlas_25", "atlas_50", "atlas_complete",
                "rock_10", "rock_25", "rock_complete", "ore_10", "ore_25", "ore_complete",
                "gold_rush", "diamond_hand", "sulfur_smell", "rare_sample", "sherlock_deposit",
                "pocket_quarry").contains(id)) {
            return "field_notes";
        }
        if (id.equals("sieve_worker") || Set.of(
                "sieve_place", "sieve_first", "sieve_100", "sieve_250", "sieve_1000",
                "sieve_sand", "sieve_gravel", "sieve_soil",
                "sieve_gold", "sieve_iron", "sieve_pebbles", "sieve_rock_salt",
                "rake_worn", "sieve_three").contains(id)) {
            return "sieve_worker";
        }
        // Caves & Plants page (underground branch).
        if (id.equals("underground") || Set.of(
                "sulfur_cave", "unsafe_zone", "cold_cave", "geyser_cave", "living_cave",
                "dead_cave", "crystal_cave", "fungal_cave", "cave_three", "cave_all",
                "toxic_ivy", "toxic_ivy_harvest", "healing_water", "healing_bucket", "healing_soak",
                "glowcap", "crystal_orchid", "sulfur_blossom", "cave_botanist").contains(id)) {
            return "underground";
        }
        if (id.equals("rockcraft") || Set.of(
                "fossil_fern","fossil_shell","fossil_bone","fossil_collection",
                "oil_shale","bitumen","rock_salt","loose_sediment","rock_64","placed_10",
                "placed_64","rock_furnace","rock_blast_furnace","rock_smoker","all_furnaces",
                "surface_stone","soil_first","soil_farm","soil_64","raw_metals","metal_ingot","metal_block","metamorphic","geology_builder",
                "paleo_first_bone", "paleo_first_model", "paleo_curator",
                "paleo_collection", "paleo_museum").contains(id)) {
            return "rockcraft";
        }
        // Ids in no list, field_guide among them, get no tab root from award.
        return null;
    }

    /** Grant one advancement, no routing — {@link #award} calls this for each tier. */
    private static void awardRaw(ServerPlayer player, String id) {
        // Without a server there is no advancement registry to look up, so nothing is granted.
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        // Every id is resolved under the mod namespace. An id with no loaded advancement leaves
        // holder null and is skipped silently, so a misspelled id shows up only as a grant that
        // never happens.
        ResourceLocation key = ResourceLocation.fromNamespaceAndPath(MODID, id);
        AdvancementHolder holder = server.getAdvancements().get(key);
        if (holder != null) {
            // Grants the criterion named unlock. The advancement tracker does nothing for a
            // criterion already obtained, which is what lets callers repeat grants freely.
            player.getAdvancements().award(holder, "unlock");
        }
    }

    /**
     * Grant a geology achievement together with the field_guide root and,
     * when it has one, its category's tab root.
     */
    public static void award(Player player, String id) {
        // Client-side players are ignored, so callers may pass any Player.
        if (!(player instanceof ServerPlayer sp)) {
            return;
        }
        // field_guide is the root: every other grant carries it too.
        if (!id.equals("field_guide")) {
            awardRaw(sp, "field_guide");
            String category = categoryFor(id);
            if (category != null && !category.equals(id)) {
                awardRaw(sp, category);
            }
        }
        awardRaw(sp, id);
    }

    // --- persistent counters ---

    private static CompoundTag read(Player player) {
        // getCompound yields an empty compound when the key is absent. That fresh compound is not
        // attached to the entity data, so every change below ends with write.
        return player.getPersistentData().getCompound(NBT_ROOT);
    }

    private static void write(Player player, CompoundTag data) {
        player.getPersistentData().put(NBT_ROOT, data);
    }

    /**
     * A missing key reads as 0, so the first increment by 1 returns 1. The new total is returned
     * so callers can compare thresholds without a second read.
     */
    private static int increment(Player player, String key, int by) {
        CompoundTag data = read(player);
        int value = data.getInt(key) + by;
        data.putInt(key, value);
        write(player, data);
        return value;
    }

    /** true only the first time the key is marked — a flag, not a counter. */
    private static boolean markOnce(Player player, String key) {
        // Callers ignore the result and re-read the compound afterwards, so a flag that is already
        // set just leaves the data unchanged.
        CompoundTag data = read(player);
        if (data.getBoolean(key)) {
            return false;
        }
        data.putBoolean(key, true);
        write(player, data);
        return true;
    }

    /**
     * Counts keys that start with prefix and read as true. None of the integer counters written in
     * this class start with the prefixes passed in, so each tally counts distinct flags only.
     */
    private static int countFlags(CompoundTag data, String prefix) {
        int count = 0;
        for (String key : data.getAllKeys()) {
            if (key.startsWith(prefix) && data.getBoolean(key)) {
                count++;
            }
        }
        return count;
    }

    // --- atlas link ---

    /** The Atlas was opened; a second Atlas in the other hand earns atlas_double. */
    public static void onAtlasOpened(ServerPlayer player, ItemStack other) {
        // atlas_open is requested on every opening. atlas_double needs a non-empty stack in the
        // other hand that matches the GEOLOGICAL_ATLAS entry.
        award(player, "atlas_open");
        if (!other.isEmpty()
                && other.is(ModBlocks.GEOLOGICAL_ATLAS.get())) {
            award(player, "atlas_double");
        }
    }

    // --- discovery milestones (hooked from GeologyDiscoveryEvents.discover) ---

    /**
     * A new discovery key was recorded ("rock:…", "ore:…", "fossil:…").
     * Completion targets come from AtlasKeys and GeologyData.
     */
    public static void onDiscovery(Player player, String key) {
        if (key == null) {
            return;
        }
        // discover has already stored key before calling this, so the set includes it. The counts
        // cover every stored discovery, not only the new one.
        Set<String> all = GeologyDiscoveryEvents.all(player);
        long rocks = all.stream().filter(k -> k.startsWith(AtlasKeys.ROCK)).count();
        long ores = all.stream().filter(k -> k.startsWith(AtlasKeys.ORE)).count();
        // total counts keys of every prefix, fossils included, so atlas_25 and atlas_50 can be
        // reached with any mix.
        int total = all.size();

        if (key.startsWith(AtlasKeys.ROCK)) {
            award(player, "first_rock");
        }
        if (key.startsWith(AtlasKeys.ORE)) {
            award(player, "first_ore");
        }
        // Example: the 26th discovery asks for atlas_25 again, which the tracker ignores; only a
        // discovery that reaches a threshold makes a new grant.
        if (total >= 25) {
            award(player, "atlas_25");
        }
        if (total >= 50) {
            award(player, "atlas_50");
        }
        // Completion compares against the sizes of AtlasKeys.allKeys, GeologyData.rocks and
        // GeologyData.ores at call time. A stored key that is no longer in those lists still adds
        // to the counts.
        if (total >= AtlasKeys.allKeys().size()) {
            award(player, "atlas_complete");
        }
        if (rocks >= 10) {
            award(player, "rock_10");
        }
        if (rocks >= 25) {
            award(player, "rock_25");
        }
        if (rocks >= GeologyData.rocks().size()) {
            award(player, "rock_complete");
        }
        if (ores >= 10) {
            award(player, "ore_10");
        }
        if (ores >= 25) {
            award(player, "ore_25");
        }
        if (ores >= GeologyData.ores().size()) {
            award(player, "ore_complete");
        }

        // The ore name is the key with the ORE prefix removed. Only the ore just discovered earns
        // these grants; for example, AtlasKeys.ORE + "gold" grants gold_rush.
        if (key.startsWith(AtlasKeys.ORE)) {
            String ore = key.substring(AtlasKeys.ORE.length());
            if (ore.equals("gold")) {
                award(player, "gold_rush");
            } else if (ore.equals("diamond")) {
                award(player, "diamond_hand");
            } else if (ore.equals("sulfur")) {
                award(player, "sulfur_smell");
            }
            if (RARE_ORES.contains(ore)) {
                award(player, "sherlock_deposit");
            }
        }
    }

    /**
     * Shared with inspectInventory, which checks raw_ item paths against this set after stripping
     * that prefix. As a static field it is set at class initialization, before any method here
     * runs.
     */
    private static final Set<String> RARE_ORES = Set.of(
            "adamantium", "unobtainium", "vibranium", "uru", "dargonite", "mithril");

    // --- mining link (hooked from GeologyDiscoveryEvents.onBlockBroken) ---

    /** A block was broken by the player. */
    public static void onBlockBroken(Player player, Block block) {
        // Client-side breaks are ignored, so counters change only in the server's copy of the
        // player data.
        if (player.level().isClientSide) {
            return;
        }
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        String path = id.getPath();
        // Rock identity comes from the same AtlasKeys lookup that discovery uses, so only blocks
        // the atlas maps to a rock key feed the mining counters.
        String key = AtlasKeys.keyFor(new ItemStack(block));

        // Rock mining: per-rock and total counters.
        if (key != null && key.startsWith(AtlasKeys.ROCK)) {
            String rock = key.substring(AtlasKeys.ROCK.length());
            // Example: the 64th break of one rock type returns 64 here and grants pocket_quarry.
            // rock_64 instead needs 64 rock breaks in total across all types, read back after the
            // total is incremented.
            int perRock = increment(player, "mined_rock_" + rock, 1);
            increment(player, "mined_rock_total", 1);
            if (perRock >= 64) {
                award(player, "pocket_quarry");
            }
            if (read(player).getInt("mined_rock_total") >= 64) {
                award(player, "rock_64");
            }
            if (METAMORPHIC_ROCKS.contains(rock)) {
                award(player, "metamorphic");
            }
        }

        // Fossil collection — all three fossil blocks.
        if (path.equals("fossil_fern")) { markOnce(player, "fossil_fern_found"); award(player, "fossil_fern"); }
        // Each fossil break sets its found flag and grants that fossil's own advancement.
        if (path.equals("fossil_shell")) { markOnce(player, "fossil_shell_found"); award(player, "fossil_shell"); }
        if (path.equals("fossil_bone")) { markOnce(player, "fossil_bone_found"); award(player, "fossil_bone"); }
        // Re-read after the markOnce calls so the flag just written is seen, letting
        // fossil_collection follow on whichever of the three fossils comes last.
        CompoundTag d = read(player);
        if (d.getBoolean("fossil_fern_found") && d.getBoolean("fossil_shell_found")
                && d.getBoolean("fossil_bone_found")) {
            award(player, "fossil_collection");
        }
        // Resource deposits.
        if (path.equals("oil_shale")) { award(player, "oil_shale"); }
        if (path.equals("bitumen_block")) { award(player, "bitumen"); }
        // These deposit checks look at the path only, so a matching block from any namespace
        // counts.
        if (path.equals("halite") || path.equals("rock_salt")) { award(player, "rock_salt"); }
        // Loose deposits dug up: vanilla sediments, the atlas's loose ids and mod soils.
        if (isLooseSediment(id.getNamespace(), path)) {
            award(player, "loose_sediment");
        }
        // Like isLooseSediment for soils, only blocks under this mod's namespace count.
        if (id.getNamespace().equals(MODID) && isSpecialSoil(path)) {
            award(player, "soil_first");
            // mined_special_soil counts every break, not distinct soils; the 64th break grants
            // soil_64.
            if (increment(player, "mined_special_soil", 1) >= 64) {
                award(player, "soil_64");
            }
        }
        // Cave flora: five distinct plants for the Botanist, plus single-plant grants.
        if (CAVE_FLORA.contains(path) && id.getNamespace().equals(MODID)) {
            // Flags are keyed by plant path, so breaking the same plant again adds nothing toward
            // the five distinct plants the Botanist needs.
            markOnce(player, "cave_flora_" + path);
            if (countFlags(read(player), "cave_flora_") >= 5) {
                award(player, "cave_botanist");
            }
            // These advancement ids share names with flora paths. toxic_ivy_harvest is separate
            // from toxic_ivy, which comes from onToxicIvyPoison.
            if (path.equals("toxic_ivy")) { award(player, "toxic_ivy_harvest"); }
            if (path.equals("glowcap")) { award(player, "glowcap"); }
            if (path.equals("crystal_orchid")) { award(player, "crystal_orchid"); }
            if (path.equals("sulfur_blossom")) { award(player, "sulfur_blossom"); }
        }
        // Checked for every broken block, independent of the namespace tests above.
        if (ModBlocks.isNaturalSurfaceVariant(block)) {
            award(player, "surface_stone");
        }
    }

    /**
     * Vanilla ids match a fixed list, and mod ids match the atlas's loose ids or a soil suffix.
     * Any other namespace is never loose.
     */
    private static boolean isLooseSediment(String namespace, String path) {
        if (namespace.equals("minecraft")) {
            return Set.of("sand", "red_sand", "gravel", "clay", "mud", "coarse_dirt")
                    .contains(path);
        }
        if (namespace.equals(MODID)) {
            return AtlasKeys.looseIds().contains(path)
                    || path.endsWith("_soil") || path.endsWith("_soil_turf");
        }
        return false;
    }

    /**
     * Decided by suffix alone, so any path ending in _soil or _soil_turf qualifies.
     */
    private static boolean isSpecialSoil(String path) {
        return path.equals("frozen_soil") || path.endsWith("_soil")
                || path.endsWith("_soil_turf");
    }

    // --- placing link ---

    /** A mod block was placed by a player. */
    @SubscribeEvent
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        // Only server players count; placements by other entities are ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        Block block = event.getPlacedBlock().getBlock();
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        if (!id.getNamespace().equals(MODID)) {
            return;
        }
        String path = id.getPath();
        // Every placement of a mod block adds 1, so placing and breaking the same block repeatedly
        // also advances placed_10 and placed_64.
        int placed = increment(player, "placed_mod_blocks", 1);
        if (placed >= 10) {
            award(player, "placed_10");
        }
        if (placed >= 64) {
            award(player, "placed_64");
        }
        // Each distinct placed path is flagged once, and the twelfth different mod block grants
        // geology_builder.
        markOnce(player, "placed_unique_" + path);
        if (countFlags(read(player), "placed_unique_") >= 12) {
            award(player, "geology_builder");
        }
        if (path.equals("geological_sieve")) {
            award(player, "sieve_place");
            // sieves_placed counts placements, not sieves currently standing in the world.
            if (increment(player, "sieves_placed", 1) >= 3) {
                award(player, "sieve_three");
            }
        }
        // Rock-furnace trio.
        if (path.endsWith("_blast_furnace")) {
            award(player, "rock_blast_furnace"); // longest suffix first
            markOnce(player, "placed_rock_blast_furnace");
        } else if (path.endsWith("_furnace")) {
            award(player, "rock_furnace");
            markOnce(player, "placed_rock_furnace");
        } else if (path.endsWith("_smoker")) {
            award(player, "rock_smoker");
            markOnce(player, "placed_rock_smoker");
        }
        // all_furnaces needs all three placed_rock flags, read after this placement's flag has
        // been written.
        CompoundTag d = read(player);
        if (d.getBoolean("placed_rock_furnace")
                && d.getBoolean("placed_rock_blast_furnace")
                && d.getBoolean("placed_rock_smoker")) {
            award(player, "all_furnaces");
        }
        // Suffix match only, so any mod block whose path ends in _soil_farmland counts.
        if (path.endsWith("_soil_farmland")) {
            award(player, "soil_farm");
        }
        // METAL_BLOCKS is looked up by block path.
        if (ModOres.METAL_BLOCKS.containsKey(path)) {
            award(player, "metal_block");
        }
    }

    // --- sieve link ---

    /** One rake swing. */
    public static void onRakeHit(Player player) {
        // Example: the 128th recorded swing grants rake_worn, and the counter keeps rising after
        // that.
        if (increment(player, "sieve_rake_hits", 1) >= 128) {
            award(player, "rake_worn");
        }
    }

    /** One completed sieving of an input block. */
    public static void onSieveCompleted(Player player, ItemStack input, ItemStack result) {
        // sieve_first is requested on every completion. The tiers at 100, 250 and 1000 use the
        // running total returned here.
        int processed = increment(player, "sieved_blocks", 1);
        award(player, "sieve_first");
        if (processed >= 100) {
            award(player, "sieve_100");
        }
        if (processed >= 250) {
            award(player, "sieve_250");
        }
        if (processed >= 1000) {
            award(player, "sieve_1000");
        }
        ResourceLocation in = BuiltInRegistries.ITEM.getKey(input.getItem());
        String inPath = in.getPath();
        // Inputs are matched by registry id: vanilla sand or red sand, vanilla gravel, vanilla
        // dirt or coarse dirt, or a mod item ending in _soil or _soil_turf.
        if (in.getNamespace().equals("minecraft")
                && (inPath.equals("sand") || inPath.equals("red_sand"))) {
            award(player, "sieve_sand");
        }
        if (in.getNamespace().equals("minecraft") && inPath.equals("gravel")) {
            award(player, "sieve_gravel");
        }
        if ((in.getNamespace().equals("minecraft")
                && (inPath.equals("dirt") || inPath.equals("coarse_dirt")))
                || (in.getNamespace().equals(MODID)
                && (inPath.endsWith("_soil") || inPath.endsWith("_soil_turf")))) {
            award(player, "sieve_soil");
        }
        // An empty result skips the output checks, and only the result's item type matters, not
        // its count.
        if (!result.isEmpty()) {
            ResourceLocation out = BuiltInRegistries.ITEM.getKey(result.getItem());
            String oPath = out.getPath();
            if (out.getNamespace().equals("minecraft") && oPath.equals("gold_nugget")) {
                award(player, "sieve_gold");
            }
            if (out.getNamespace().equals("minecraft") && oPath.equals("iron_nugget")) {
                award(player, "sieve_iron");
            }
            if (out.getNamespace().equals(MODID) && oPath.equals("pebbles")) {
                award(player, "sieve_pebbles");
            }
            if (out.getNamespace().equals(MODID) && oPath.equals("rock_salt")) {
                award(player, "sieve_rock_salt");
            }
        }
    }

    // --- periodic cave / healing water / inventory checks ---

    /** Every 20 ticks: cave type below y 48, healing water contact and the inventory. */
    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        // The event fires for every entity; only server players go on.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The checks run once every 20 ticks, and the timed counters below add 20 per check so
        // their totals stay in ticks.
        if (player.tickCount % 20 != 0) {
            return;
        }
        ServerLevel level = player.serverLevel();
        // Cave types are looked up only below y 48, and NONE grants nothing.
        if (player.getY() < 48) {
            CaveType type = CaveRegions.typeAt(level, player.blockPosition());
            if (type != CaveType.NONE) {
                onCaveType(player, type);
            }
        }
        if (player.getFluidTypeHeight(ModFluids.HEALING_TYPE.get()) > 0.0) {
            award(player, "healing_water");
            // Example: 60 checks spent touching healing fluid add 60 × 20 = 1200 and grant
            // healing_soak. The total is cumulative, so the checks need not be consecutive.
            if (increment(player, "healing_water_ticks", 20) >= 1200) {
                award(player, "healing_soak");
            }
        }
        // The inventory is scanned on every check, whatever the height or fluid contact.
        inspectInventory(player);
    }

    private static void onCaveType(ServerPlayer player, CaveType type) {
        award(player, "underground");
        String name = type.name().toLowerCase(Locale.ROOT);
        // Flag names come from the enum constant name, so every type other than NONE counts as
        // visited, including types without their own case below.
        markOnce(player, "visited_cave_" + name);
        switch (type) {
            case SULFUR -> {
                award(player, "sulfur_cave");
                // As with healing water, 1200 ticks summed over checks spent in a sulfur cave
                // grant unsafe_zone.
                if (increment(player, "sulfur_cave_ticks", 20) >= 1200) {
                    award(player, "unsafe_zone");
                }
            }
            case COLD -> award(player, "cold_cave");
            case GEYSER -> award(player, "geyser_cave");
            case LIVING -> award(player, "living_cave");
            case DEAD -> award(player, "dead_cave");
            case CRYSTAL -> award(player, "crystal_cave");
            case FUNGAL -> award(player, "fungal_cave");
            default -> { }
        }
        // visited counts the distinct cave types ever entered. cave_all needs 7, which equals the
        // number of types that have their own case above.
        int visited = countFlags(read(player), "visited_cave_");
        if (visited >= 3) {
            award(player, "cave_three");
        }
        if (visited >= 7) {
            award(player, "cave_all");
        }
    }

    private static void inspectInventory(ServerPlayer player) {
        Set<String> rawMetals = new HashSet<>();
        boolean bucket = false;
        boolean ingot = false;
        boolean rare = false;
        // Only the main inventory list is scanned; armor and offhand stacks are not.
        for (ItemStack stack : player.getInventory().items) {
            if (stack.isEmpty()) {
                continue;
            }
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            // Every check below applies only to items under the mod namespace.
            if (!id.getNamespace().equals(MODID)) {
                continue;
            }
            String path = id.getPath();
            if (path.equals("healing_water_bucket")) {
                bucket = true;
            }
            // Distinct raw_ paths go into the set, so ten stacks of one raw item count as one. A
            // rare raw item is found by stripping raw_ and checking RARE_ORES.
            if (path.startsWith("raw_")) {
                rawMetals.add(path);
                if (RARE_ORES.contains(path.substring("raw_".length()))) {
                    rare = true;
                }
            }
            if (path.endsWith("_ingot")) {
                ingot = true;
            }
        }
        // These flags reflect what is held right now, so the grants come on the first check after
        // the item is in the inventory.
        if (bucket) {
            award(player, "healing_bucket");
        }
        if (rawMetals.size() >= 10) {
            award(player, "raw_metals");
        }
        if (rare) {
            award(player, "rare_sample");
        }
        if (ingot) {
            award(player, "metal_ingot");
        }
    }

    /** The player was poisoned by toxic ivy. */
    public static void onToxicIvyPoison(Player player) {
        award(player, "toxic_ivy");
    }

    // --- persistence, like GeologyDiscoveryEvents ---

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // Runs on respawn and other clones. copy() keeps the two entities from sharing one
        // compound, and an empty or absent compound is not copied.
        CompoundTag old = event.getOriginal().getPersistentData().getCompound(NBT_ROOT);
        if (!old.isEmpty()) {
            event.getEntity().getPersistentData().put(NBT_ROOT, old.copy());
        }
    }
}
