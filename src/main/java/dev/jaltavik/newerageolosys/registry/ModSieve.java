/*
 * Registers the block entity type of the geological sieve, bound to the sieve block, and a sieve
 * rake with 256 durability. All of it happens in static initializers, so the empty bootstrap only
 * loads the class, and that must happen before the shared item register and this block entity
 * register fire.
 */
package dev.jaltavik.newerageolosys.registry;

import dev.jaltavik.newerageolosys.block.entity.SieveBlockEntity;
import dev.jaltavik.newerageolosys.item.SieveRakeItem;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The geological sieve's block entity and the sieve rake. */
public final class ModSieve {
    private ModSieve() {}

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "newerageolosys");

    /**
     * The sieve block is looked up only inside the supplier, so it must already be registered when
     * block entity types are created; the null is the data-fixer type, which this entity doesn't
     * use.
     */
    public static final Supplier<BlockEntityType<SieveBlockEntity>> SIEVE_BE =
            BLOCK_ENTITIES.register("geological_sieve",
                    () -> BlockEntityType.Builder.of(SieveBlockEntity::new, ModBlocks.GEOLOGICAL_SIEVE.get()).build(null));

    public static final DeferredItem<Item> SIEVE_RAKE = ModBlocks.ITEMS.registerItem("sieve_rake",
            SieveRakeItem::new, new Item.Properties().stacksTo(1).durability(256));

    /** Loads the class so its static registrations run. */
    public static void bootstrap() {}
}
