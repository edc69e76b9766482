/*
 * Registers the paleontology content from two name tables: a skeleton table block, one bone item
 * for each species and part, one model block for each species with its height, and a music disc
 * tied to a jukebox song key. The handles stay null until bootstrap runs, and addCreativeItems
 * calls get() on them, so bootstrap must run first; the booted flag turns repeat calls into
 * no-ops. The progress hooks keep built and placed flags for each species in one compound under
 * the player's persistent data, and award a collection achievement once the flag for every species
 * is set.
 */
package dev.jaltavik.newerageolosys.registry;

import dev.jaltavik.newerageolosys.block.DinoModelBlock;
import dev.jaltavik.newerageolosys.block.SkeletonTableBlock;
import dev.jaltavik.newerageolosys.event.GeologyAchievements;
import dev.jaltavik.newerageolosys.item.DinoBoneItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.JukeboxSong;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * The paleontology content as data. A species table drives the bone items,
 * the model block of each species and the skeleton table.
 */
public final class ModPaleo {
    private ModPaleo() {}

    /** Species order is the index used by bones and model blocks. */
    public static final String[] SPECIES = {
            "coelophysis", "stegosaurus", "brachiosaurus", "triceratops", "tyrannosaurus"
    };
    /**
     * The order of this array gives the second index of BONES, so BONES[s][p] is part PARTS[p] of
     * species SPECIES[s].
     */
    public static final String[] PARTS = {"skull", "ribs", "forelimbs", "hindlimbs", "tail"};

    /** Model height per species, handed to each model block. */
    private static final double[] HEIGHTS = {10.0, 12.0, 16.0, 12.0, 13.0};

    /**
     * Generic arrays can't be created with a type argument, so a raw array is assigned here, which
     * is why bootstrap carries the unchecked suppression; every slot is null until bootstrap fills
     * it.
     */
    public static final DeferredItem<Item>[][] BONES = new DeferredItem[SPECIES.length][PARTS.length];
    public static final DeferredBlock<Block>[] MODEL_BLOCKS = new DeferredBlock[SPECIES.length];
    /**
     * Left non-final because bootstrap, not the initializer, assigns it.
     */
    public static DeferredBlock<Block> SKELETON_TABLE;
    public static DeferredItem<Item> DISC_FREAKS;
    /** Jukebox song played by the music disc. */
    public static final ResourceKey<JukeboxSong> FREAKS_SONG = ResourceKey.create(
            Registries.JUKEBOX_SONG,
            ResourceLocation.fromNamespaceAndPath("newerageolosys", "freaks"));

    /**
     * Stops a second bootstrap call from registering the same names twice.
     */
    private static boolean booted;
    /**
     * Key of the player's persistent compound that holds every progress flag.
     */
    private static final String NBT = "newerageolosys_paleo";

    @SuppressWarnings("unchecked")
    public static void bootstrap() {
        if (booted) return;
        booted = true;

        SKELETON_TABLE = ModBlocks.BLOCKS.registerBlock("skeleton_table",
                SkeletonTableBlock::new,
                BlockBehaviour.Properties.ofFullCopy(Blocks.SPRUCE_PLANKS)
                        .strength(2.0F, 3.0F).noOcclusion());
        ModBlocks.ITEMS.registerSimpleBlockItem(SKELETON_TABLE);

        for (int s = 0; s < SPECIES.length; s++) {
            // Effectively final copies of the loop counters, so the registration lambdas can
            // capture them.
            final int species = s;
            for (int p = 0; p < PARTS.length; p++) {
                final int part = p;
                // Builds the name from species and part, e.g. s=0, p=0 gives "coelophysis_skull"
                // and s=4, p=4 gives "tyrannosaurus_tail", so 25 bone items in all.
                BONES[s][p] = ModBlocks.ITEMS.registerItem(SPECIES[s] + "_" + PARTS[p],
                        props -> new DinoBoneItem(props, species, part),
                        new Item.Properties().stacksTo(16));
            }
            // For s=1 this registers "stegosaurus_model" with height 12.0.
            MODEL_BLOCKS[s] = ModBlocks.BLOCKS.registerBlock(SPECIES[s] + "_model",
                    props -> new DinoModelBlock(props, species, HEIGHTS[species]),
                    BlockBehaviour.Properties.ofFullCopy(Blocks.BONE_BLOCK)
                            .strength(1.0F, 2.0F).sound(SoundType.BONE_BLOCK).noOcclusion());
            ModBlocks.ITEMS.registerSimpleBlockItem(MODEL_BLOCKS[s]);
        }

        DISC_FREAKS = ModBlocks.ITEMS.registerItem("music_disc_freaks", Item::new,
                new Item.Properties().stacksTo(1).rarity(Rarity.RARE)
                        .jukeboxPlayable(FREAKS_SONG));
    }

    /**
     * Tab order is the table, then for each species its five bones followed by its model, then the
     * disc.
     */
    public static void addCreativeItems(CreativeModeTab.Output out) {
        out.accept(SKELETON_TABLE.get());
        for (int s = 0; s < SPECIES.length; s++) {
            for (int p = 0; p < PARTS.length; p++) out.accept(BONES[s][p].get());
            out.accept(MODEL_BLOCKS[s].get());
        }
        out.accept(DISC_FREAKS.get());
    }

    // --- progress: set-membership over the persistent compound ---------------

    private static boolean mark(Player p, String key) {
        // The vanilla getCompound returns a new empty compound when the key is absent, and that
        // compound is not attached to the player.
        CompoundTag t = p.getPersistentData().getCompound(NBT);
        if (t.getBoolean(key)) return false;
        t.putBoolean(key, true);
        // Writing the compound back is what keeps a first flag; without this a freshly created
        // compound would be dropped.
        p.getPersistentData().put(NBT, t);
        // True only the first time a key is marked; the hooks below ignore the result.
        return true;
    }

    private static boolean all(Player p, String prefix) {
        CompoundTag t = p.getPersistentData().getCompound(NBT);
        // Example: "built_" is true only once built_coelophysis through built_tyrannosaurus are
        // all set; a single missing species returns false.
        for (String s : SPECIES) if (!t.getBoolean(prefix + s)) return false;
        return true;
    }

    // --- achievement hooks -----------------------------------------------------

    public static void onBonePickedUp(Player p) {
        GeologyAchievements.award(p, "paleo_first_bone");
    }

    public static void onAssembled(Player p, int species) {
        GeologyAchievements.award(p, "paleo_first_model");
        // Marking comes before the check so the species just built counts toward the collection; a
        // species outside 0 to 4 throws here.
        mark(p, "built_" + SPECIES[species]);
        if (all(p, "built_")) GeologyAchievements.award(p, "paleo_collection");
    }

    public static void onModelPlaced(Player p, int species) {
        GeologyAchievements.award(p, "paleo_curator");
        mark(p, "placed_" + SPECIES[species]);
        if (all(p, "placed_")) GeologyAchievements.award(p, "paleo_museum");
    }
}
