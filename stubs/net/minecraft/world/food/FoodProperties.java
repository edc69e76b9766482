// Stand-in for Minecraft's FoodProperties (the host is not available here).
package net.minecraft.world.food;

import java.util.List;
import java.util.Optional;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

/** What eating gives: nutrition, saturation, the time it takes, what is left and effects it may give. */
public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat, float eatSeconds,
                             Optional<ItemStack> usingConvertsTo, List<PossibleEffect> effects) {
    public record PossibleEffect(MobEffectInstance effect, float probability) {}

    public int eatDurationTicks() {
        return (int) (eatSeconds * 20.0F);
    }
}
