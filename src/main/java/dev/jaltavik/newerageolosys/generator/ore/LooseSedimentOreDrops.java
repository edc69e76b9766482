package dev.jaltavik.newerageolosys.generator.ore;

import dev.jaltavik.newerageolosys.registry.ModTags;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;

/**
 * Ore-bearing loose sediment dug with a shovel has a small chance to drop
 * an extra ore item.
 */
public final class LooseSedimentOreDrops {
    private LooseSedimentOreDrops() {}

    /** Cached non-vanilla items whose registry path looks like a common metal
     *  resource. Scanned once, on first use. */
    private static volatile List<Item> moddedCandidates;

    @SubscribeEvent
    public static void onBlockDrops(BlockDropsEvent event) {
        BlockState state = event.getState();
        // Only blocks in the ore-bearing loose tag can give a bonus.
        if (!state.is(ModTags.Blocks.ORE_BEARING_LOOSE)) return;

        ItemStack tool = event.getTool();
        // A shovel is required; an empty hand gives nothing.
        if (tool.isEmpty() || !tool.is(ItemTags.SHOVELS)) return;

        // Only server levels roll for a bonus.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // A 5.5% chance per drop event.
        if (level.random.nextFloat() >= 0.055F) return;

        Item reward = pickReward(level);
        if (reward == null) return;

        // Raw metals and diamonds always drop 1. Redstone, lapis and modded items drop 1 or 2,
        // since nextInt(2) is 0 or 1.
        int count = reward == Items.DIAMOND || reward == Items.RAW_GOLD
                || reward == Items.RAW_IRON || reward == Items.RAW_COPPER
                ? 1 : 1 + level.random.nextInt(2);

        ItemEntity entity = new ItemEntity(level,
                event.getPos().getX() + 0.5,
                event.getPos().getY() + 0.5,
                event.getPos().getZ() + 0.5,
                new ItemStack(reward, count));
        event.getDrops().add(entity);
    }

    /** Weighted pick: mostly raw iron / copper / gold, redstone or lapis,
     *  rarely a diamond, otherwise a random modded metal item (raw iron when
     *  there is none). */
    private static Item pickReward(ServerLevel level) {
        // The thresholds are cumulative: iron 20%, copper 18%, gold 12%, redstone 22%, lapis 17%,
        // diamond 3.5%, leaving 7.5% for modded items.
        float roll = level.random.nextFloat();
        if (roll < 0.20F) return Items.RAW_IRON;
        if (roll < 0.38F) return Items.RAW_COPPER;
        if (roll < 0.50F) return Items.RAW_GOLD;
        if (roll < 0.72F) return Items.REDSTONE;
        if (roll < 0.89F) return Items.LAPIS_LAZULI;
        if (roll < 0.925F) return Items.DIAMOND;

        List<Item> candidates = getModdedCandidates();
        // With no modded candidates, raw iron's total share rises to 27.5%.
        if (candidates.isEmpty()) return Items.RAW_IRON;
        return candidates.get(level.random.nextInt(candidates.size()));
    }

    /** Lazy cached scan of registry items outside the {@code minecraft}
     *  namespace whose path suggests a metal resource. */
    private static List<Item> getModdedCandidates() {
        List<Item> cached = moddedCandidates;
        // An empty scan result is cached too, so the scan is never repeated, even if it found
        // nothing.
        if (cached != null) return cached;
        List<Item> found = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            if (id == null) continue;
            String ns = id.getNamespace();
            if ("minecraft".equals(ns)) continue;
            String path = id.getPath();
            // Cheap heuristic: path holds a common metal word and a
            // resource-tier word ("raw", "nugget", "ingot", "ore").
            if (!isCommonMetal(path)) continue;
            found.add(item);
        }
        // The stored list is unmodifiable and is shared by every later call.
        moddedCandidates = List.copyOf(found);
        return moddedCandidates;
    }

    private static boolean isCommonMetal(String path) {
        // Both checks match whole words of the path split at '_' and '/', or their plural. "raw_tin"
        // passes; "tinted" or "crafting_core" does not.
        boolean metal = hasWord(path, "nickel", "tin", "zinc", "lead", "silver", "cobalt",
                "aluminum", "aluminium", "uranium", "platinum", "osmium", "iridium");
        if (!metal) return false;
        return hasWord(path, "raw", "nugget", "dust", "fragment", "shard", "ore", "ingot");
    }

    private static boolean hasWord(String path, String... words) {
        for (String part : path.split("[_/]")) {
            for (String word : words) {
                if (part.equals(word) || part.equals(word + "s")) return true;
            }
        }
        return false;
    }
}
