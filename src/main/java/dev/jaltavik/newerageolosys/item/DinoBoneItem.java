/*
 * Defines a fossil item whose species and part indices are fixed when it is constructed. Its
 * tooltip shows the species name in gray, then a darker hint line.
 */
package dev.jaltavik.newerageolosys.item;

import dev.jaltavik.newerageolosys.registry.ModPaleo;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Fossil item carrying the index of its species and skeleton part. */
public final class DinoBoneItem extends Item {

    /**
     * Index into ModPaleo.SPECIES, which appendHoverText reads directly. A value outside that
     * array's range throws when the tooltip is built.
     */
    private final int species;
    /**
     * Stored and exposed through part(), but the tooltip does not read it.
     */
    private final int part;

    public DinoBoneItem(Properties properties, int species, int part) {
        super(properties);
        this.species = species;
        this.part = part;
    }

    public int species() { return species; }

    public int part() { return part; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("species.newerageolosys." + ModPaleo.SPECIES[species])
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("item.newerageolosys.dino_bone.hint").withStyle(ChatFormatting.DARK_GRAY));
    }
}
