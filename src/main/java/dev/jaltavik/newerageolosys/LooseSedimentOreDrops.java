package dev.jaltavik.newerageolosys;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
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
 * Shoveling a block in the {@code newerageolosys:ore_bearing_loose} tag sometimes turns up an extra
 * raw ore or gem drop. The tag can be extended by datapacks — any block included in the tag
 * automatically uses this same drop logic.
 */
public final class LooseSedimentOreDrops {
    private LooseSedimentOreDrops() {}

    /**
     * Built on first use and kept for the rest of the run. Volatile so other threads see the
     * finished list. Two threads may both build it; whichever write lands last is kept.
     */
    private static volatile List<Item> moddedCandidates;

    @SubscribeEvent
    public static void onBlockDrops(BlockDropsEvent event) {
        BlockState state = event.getState();
        if (!state.is(ModTags.Blocks.ORE_BEARING_LOOSE)) {
            return;
        }
        ItemStack tool = event.getTool();
        // An empty hand or any non-shovel tool never gets the extra drop.
        if (tool.isEmpty() || !tool.is(ItemTags.SHOVELS)) {
            return;
        }
        // Only a server level adds the item; on the client this handler does nothing.
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        // About 5.5% of qualifying shovel breaks go on to pick a reward.
        if (level.random.nextFloat() >= 0.055f) {
            return;
        }
        Item reward = pickReward(level);
        if (reward == null) {
            return;
        }
        // Diamond and the vanilla raw metals always drop one. Redstone, lapis and modded items
        // drop 1 or 2.
        int count = reward == Items.DIAMOND || reward == Items.RAW_GOLD || reward == Items.RAW_IRON || reward == Items.RAW_COPPER
                ? 1 : 1 + level.random.nextInt(2);
        ItemEntity entity = new ItemEntity(level, event.getPos().getX() + 0.5, event.getPos().getY() + 0.5,
                event.getPos().getZ() + 0.5, new ItemStack(reward, count));
        event.getDrops().add(entity);
    }

    private static Item pickReward(ServerLevel level) {
        // Roll bands: iron 20%, copper 18%, gold 12%, redstone 22%, lapis 17%, diamond 3.5%. The
        // last 7.5% goes to modded items.
        float roll = level.random.nextFloat();
        // Vanilla core distribution.
        if (roll < 0.20f) {
            return Items.RAW_IRON;
        }
        if (roll < 0.38f) {
            return Items.RAW_COPPER;
        }
        if (roll < 0.50f) {
            return Items.RAW_GOLD;
        }
        if (roll < 0.72f) {
            return Items.REDSTONE;
        }
        if (roll < 0.89f) {
            return Items.LAPIS_LAZULI;
        }
        if (roll < 0.925f) {
            return Items.DIAMOND;
        }
        // Modded extras: nickel, tin, zinc, lead, silver, cobalt, aluminum, etc.
        // Finds non-vanilla items by their registry path, so add-on mods' metals are picked up.
        List<Item> candidates = getModdedCandidates();
        // With no modded candidates, that 7.5% band also becomes raw iron, so iron reaches 27.5%.
        if (candidates.isEmpty()) {
            return Items.RAW_IRON;
        }
        return candidates.get(level.random.nextInt(candidates.size()));
    }

    private static List<Item> getModdedCandidates() {
        List<Item> cached = moddedCandidates;
        if (cached != null) {
            return cached;
        }
        List<Item> found = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            var id = BuiltInRegistries.ITEM.getKey(item);
            // The vanilla namespace is skipped because its items are covered by the fixed bands
            // above.
            if (id == null || "minecraft".equals(id.getNamespace())) {
                continue;
            }
            String path = id.getPath();
            if (!isCommonMetal(path)) {
                continue;
            }
            found.add(item);
        }
        // Immutable snapshot of one registry scan; later registry changes are not seen.
        moddedCandidates = List.copyOf(found);
        return moddedCandidates;
    }

    private static boolean isCommonMetal(String path) {
        // Whole-word checks on the underscore- or slash-separated parts of the registry path. A path
        // must contain both a metal word and a form word to qualify.
        boolean metal = hasWord(path, "nickel", "tin", "zinc", "lead", "silver", "cobalt", "aluminum",
                "aluminium", "uranium", "platinum", "osmium", "iridium");
        if (!metal) {
            return false;
        }
        return hasWord(path, "raw", "nugget", "dust", "fragment", "shard", "ore", "ingot");
    }

    private static boolean hasWord(String path, String... words) {
        for (String part : path.split("[_/]")) {
            for (String word : words) {
                if (part.equals(word) || part.equals(word + "s")) {
                    return true;
                }
            }
        }
        return false;
    }
}
