// Stand-in for Minecraft's LootTable (the host is not available here).
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Pools of weighted item entries, each pool drawn its number of rolls.
 * Tables are read from {@code data/<ns>/loot_table/**} into the game's loot table registry by {@link #load}.
 */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    record Entry(Item item, int weight) {}

    record Pool(int rolls, List<Entry> entries) {}

    private final List<Pool> pools;

    LootTable(List<Pool> pools) {
        this.pools = pools;
    }

    public List<ItemStack> getRandomItems(LootParams params) {
        return getRandomItems(params.getLevel().getRandom());
    }

    public List<ItemStack> getRandomItems(LootParams params, long seed) {
        return getRandomItems(RandomSource.create(seed));
    }

    private List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (Pool pool : pools) {
            int total = pool.entries.stream().mapToInt(Entry::weight).sum();
            for (int i = 0; i < pool.rolls && total > 0; i++) {
                int w = random.nextInt(total);
                for (Entry e : pool.entries) {
                    if ((w -= e.weight) < 0) {
                        out.add(new ItemStack(e.item));
                        break;
                    }
                }
            }
        }
        return out;
    }

    /** Reads the loot table files into the loot table registry; entries naming unknown items are left out. */
    public static void load(Map<ResourceLocation, JsonElement> files) {
        Registry<LootTable> registry = Registry.root(Registries.LOOT_TABLE);
        files.forEach((id, json) -> Registry.register(registry, id, read(json.getAsJsonObject())));
    }

    static LootTable read(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        if (json.has("pools")) {
            for (JsonElement p : json.getAsJsonArray("pools")) {
                JsonObject o = p.getAsJsonObject();
                List<Entry> entries = new ArrayList<>();
                for (JsonElement e : o.getAsJsonArray("entries")) {
                    // Every entry is read as an item by its name, with its type, conditions and
                    // functions ignored; the game also has tag, nested-table and empty entries.
                    JsonObject eo = e.getAsJsonObject();
                    Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(eo.get("name").getAsString()));
                    if (item != null) entries.add(new Entry(item, eo.has("weight") ? eo.get("weight").getAsInt() : 1));
                }
                // Rolls must be a plain integer here, while the game also accepts number providers
                // such as ranges and adds bonus rolls.
                pools.add(new Pool(o.get("rolls").getAsInt(), entries));
            }
        }
        return new LootTable(pools);
    }
}
