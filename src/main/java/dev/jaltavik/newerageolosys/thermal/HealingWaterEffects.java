package dev.jaltavik.newerageolosys.thermal;

import dev.jaltavik.newerageolosys.registry.ModFluids;

public final class HealingWaterEffects {
    private HealingWaterEffects() {}

    @net.neoforged.bus.api.SubscribeEvent
    public static void onEntityTick(net.neoforged.neoforge.event.tick.EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof net.minecraft.world.entity.LivingEntity living)) return;
        if (living.level().isClientSide) return;
        // Checked every 10 ticks. The 60-tick effect outlasts that gap, so Regeneration II stays
        // on while the entity is in the fluid.
        if ((living.tickCount % 10) != 0) return;
        if (living.getFluidTypeHeight(ModFluids.HEALING_TYPE.get()) > 0.0D) {
            living.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                    net.minecraft.world.effect.MobEffects.REGENERATION,
                    60,
                    1,
                    true,
                    true));
        }
    }
}
