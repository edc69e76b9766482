/*
 * Thaws living entities that stand in hot-spring fluid. On each server-side entity tick, it clears
 * the freeze counter when the entity has any frozen ticks and any part of it is in the HOT_TYPE
 * fluid.
 */
package dev.jaltavik.newerageolosys.thermal;

import dev.jaltavik.newerageolosys.registry.ModThermal;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/** Hot-spring water is warm (see {@link ModThermal#isWarm}): whatever bathes in it thaws. */
public final class HotSpringEffects {
    private HotSpringEffects() {}

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity living)) return;
        if (living.level().isClientSide) return;
        if (living.getTicksFrozen() > 0 && living.getFluidTypeHeight(ModThermal.HOT_TYPE.get()) > 0.0D) {
            living.setTicksFrozen(0);
        }
    }
}
