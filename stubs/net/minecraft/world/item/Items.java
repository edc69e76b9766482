// Stand-in for Minecraft's Items (the host is not available here).
package net.minecraft.world.item;

import java.util.List;
import java.util.Optional;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.ItemAbilities;

/** The vanilla items the project names (in code or in its data). */
public final class Items {
    private Items() {}

    /**
     * The game's air item is an AirItem tied to the air block; here it is a plain item.
     */
    public static final Item AIR = item("air", new Item(new Item.Properties()));
    public static final Item STONE = block(Blocks.STONE);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
    public static final Item SAND = block(Blocks.SAND);
    public static final Item GRAVEL = block(Blocks.GRAVEL);
    public static final Item MAGMA_BLOCK = block(Blocks.MAGMA_BLOCK);
    public static final Item COAL = item("coal", new Item(new Item.Properties()));
    public static final Item DIAMOND = item("diamond", new Item(new Item.Properties()));
    public static final Item EMERALD = item("emerald", new Item(new Item.Properties()));
    public static final Item LAPIS_LAZULI = item("lapis_lazuli", new Item(new Item.Properties()));
    public static final Item REDSTONE = item("redstone", new Item(new Item.Properties()));
    public static final Item RAW_IRON = item("raw_iron", new Item(new Item.Properties()));
    public static final Item RAW_COPPER = item("raw_copper", new Item(new Item.Properties()));
    public static final Item RAW_GOLD = item("raw_gold", new Item(new Item.Properties()));
    public static final Item IRON_NUGGET = item("iron_nugget", new Item(new Item.Properties()));
    public static final Item GOLD_NUGGET = item("gold_nugget", new Item(new Item.Properties()));
    public static final Item CLAY_BALL = item("clay_ball", new Item(new Item.Properties()));
    public static final Item NAUTILUS_SHELL = item("nautilus_shell", new Item(new Item.Properties()));
    public static final Item PAPER = item("paper", new Item(new Item.Properties()));
    public static final Item BONE = item("bone", new Item(new Item.Properties()));
    public static final Item BONE_MEAL = item("bone_meal", new BoneMealItem(new Item.Properties()));
    public static final Item BUCKET = item("bucket", new Item(new Item.Properties().stacksTo(16)));
    public static final Item WATER_BUCKET = item("water_bucket", new BucketItem(Fluids.WATER, new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    public static final Item LAVA_BUCKET = item("lava_bucket", new BucketItem(Fluids.LAVA, new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    public static final Item BRUSH = item("brush", new BrushItem(new Item.Properties().durability(64)));
    public static final Item IRON_INGOT = item("iron_ingot", new Item(new Item.Properties()));
    /**
     * The game's pickaxes are PickaxeItem built with a tier such as wood or iron; no tier is
     * passed here.
     */
    public static final Item WOODEN_PICKAXE = item("wooden_pickaxe",
            new DiggerItem(BlockTags.MINEABLE_WITH_PICKAXE, null, new Item.Properties().durability(59)));
    public static final Item IRON_PICKAXE = item("iron_pickaxe",
            new DiggerItem(BlockTags.MINEABLE_WITH_PICKAXE, null, new Item.Properties().durability(250)));
    public static final Item IRON_SHOVEL = item("iron_shovel", new ShovelItem(new Item.Properties().durability(250)));
    /**
     * The game's iron hoe is a HoeItem; here it is a DiggerItem given the till ability.
     */
    public static final Item IRON_HOE = item("iron_hoe",
            new DiggerItem(BlockTags.MINEABLE_WITH_HOE, ItemAbilities.HOE_TILL, new Item.Properties().durability(250)));
    public static final Item WHEAT_SEEDS = item("wheat_seeds", new BlockItem(Blocks.WHEAT, new Item.Properties()));
    public static final Item BEEF = item("beef", new Item(new Item.Properties()
            .food(new FoodProperties(3, 1.8F, false, 1.6F, Optional.empty(), List.of()))));
    public static final Item COOKED_BEEF = item("cooked_beef", new Item(new Item.Properties()
            .food(new FoodProperties(8, 12.8F, false, 1.6F, Optional.empty(), List.of()))));
    public static final Item BRICK = item("brick", new Item(new Item.Properties()));

    static {
        BuiltInRegistries.ITEM.addToTag(ItemTags.SAND, SAND);
        BuiltInRegistries.ITEM.addToTag(ItemTags.SHOVELS, IRON_SHOVEL);
        // Named by id only: the pottery sherds on paleo pots and the items in their frames.
        for (String sherd : "skull miner archer brewer explorer prize sheaf shelter snort friend howl burn".split(" ")) {
            item(sherd + "_pottery_sherd", new Item(new Item.Properties()));
        }
        item("map", new Item(new Item.Properties()));
        item("amethyst_shard", new Item(new Item.Properties()));
    }

    private static Item item(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, name, item);
    }

    private static Item block(Block block) {
        return Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block), new BlockItem(block, new Item.Properties()));
    }
}
