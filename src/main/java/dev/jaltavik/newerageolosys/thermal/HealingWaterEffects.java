package dev.jaltavik.newerageolosys.thermal;

import dev.jaltavik.newerageolosys.registry.ModFluids;

public final class HealingWaterEffects {
    private HealingWaterEffects() {}

    @net.neoforged.bus.api.SubscribeEvent
    public static void onEntityTick(net.neoforged.neoforge.event.tick.EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof net.minecraft.world.entity.LivingEntity living)) return;
        if (living.level().isClientSide) return;
        // Checked every 10 ticks. The 60-tick effect is renewed only when it is about to run out, so
        // its time passes 50 and 25, the ticks at which Regeneration II heals.
        if ((living.tickCount % 10) != 0) return;
        net.minecraft.world.effect.MobEffectInstance running =
                living.getEffect(net.minecraft.world.effect.MobEffects.REGENERATION);
        if (running != null && running.getDuration() > 10) return;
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
