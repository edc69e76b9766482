/*
 * Listens for completed item pickups and passes each dinosaur bone pickup to ModPaleo along with
 * the player.
 */
package dev.jaltavik.newerageolosys.paleo;

import dev.jaltavik.newerageolosys.item.DinoBoneItem;
import dev.jaltavik.newerageolosys.registry.ModPaleo;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;

public final class PaleoEvents {

    private PaleoEvents() {}

    /** Reports each picked-up dinosaur bone for the player. */
    @SubscribeEvent
    public static void onPickup(ItemEntityPickupEvent.Post event) {
        // Only the item type is tested, so each pickup event makes one call whatever the stack
        // count.
        if (event.getOriginalStack().getItem() instanceof DinoBoneItem) {
            ModPaleo.onBonePickedUp(event.getPlayer());
        }
    }
}
