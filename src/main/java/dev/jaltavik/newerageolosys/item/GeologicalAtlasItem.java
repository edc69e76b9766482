/*
 * Opens the atlas menu on use, with a copy of the stack in the other hand as its subject page.
 * When the config switch is off, the use fails and the disabled message is sent from the server
 * only. Otherwise the server records the atlas opening, marks the subject's atlas key as
 * discovered if it has one, and opens the menu. While opening, it writes the player's data into
 * the menu buffer. On the client the method only returns the sided result.
 */
package dev.jaltavik.newerageolosys.item;

import dev.jaltavik.newerageolosys.atlas.AtlasKeys;
import dev.jaltavik.newerageolosys.atlas.AtlasMenu;
import dev.jaltavik.newerageolosys.config.GeoConfig;
import dev.jaltavik.newerageolosys.event.GeologyAchievements;
import dev.jaltavik.newerageolosys.event.GeologyDiscoveryEvents;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Use to open the atlas with the item in the other hand as the subject page.
 * The server writes per-player data into the menu's opening buffer through
 * {@code openMenu}.
 */
public final class GeologicalAtlasItem extends Item {

    public GeologicalAtlasItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!GeoConfig.atlasEnabled()) {
            if (!level.isClientSide) {
                player.displayClientMessage(Component.translatable("item.newerageolosys.geological_atlas.disabled"), true);
            }
            return InteractionResultHolder.fail(stack);
        }
        if (!level.isClientSide && player instanceof ServerPlayer sp) {
            // The other hand is whichever one did not trigger the use. Copying it keeps the menu
            // subject unaffected by later changes to the held stack.
            ItemStack other = player.getItemInHand(hand == InteractionHand.MAIN_HAND
                    ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND).copy();
            GeologyAchievements.onAtlasOpened(sp, other);
            String key = AtlasKeys.keyFor(other);
            if (key != null) {
                GeologyDiscoveryEvents.discover(sp, key);
            }
            sp.openMenu(new SimpleMenuProvider((id, inv, p) -> new AtlasMenu(id, inv, other),
                    Component.translatable("item.newerageolosys.geological_atlas")), buf -> AtlasMenu.write(buf, sp));
        }
        // sidedSuccess gives success on the client and consume on the server.
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
