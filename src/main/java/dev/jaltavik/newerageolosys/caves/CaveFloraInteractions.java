/*
 * Applies status effects, and in some cases damage, fire removal, a chime or an achievement call,
 * to a player in contact with one of the mod's cave flora blocks, only on the server. The block
 * state is matched against a fixed chain of flora types, and only the first match acts. Each flora
 * acts only when the player's tickCount is a multiple of its own period. Many durations outlast
 * their period, so the effect stays up during steady contact, while a few are shorter and lapse
 * between applications.
 */
package dev.jaltavik.newerageolosys.caves;

import dev.jaltavik.newerageolosys.event.GeologyAchievements;
import dev.jaltavik.newerageolosys.registry.ModFlora;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Effects applied to players touching cave flora. */
public final class CaveFloraInteractions {
    private CaveFloraInteractions() {}

    /**
     * Durations are in ticks and amplifier 0 is level I. For example, cave bellflower gives 45
     * ticks of Speed every 30 ticks, leaving a 15-tick overlap.
     */
    public static void onTouch(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (level.isClientSide || !(entity instanceof Player player)) return;
        // The period checks use the player's own tickCount, so players standing in the same flora
        // are not in step with each other.
        int t = player.tickCount;
        if (state.is(ModFlora.CAVE_BELLFLOWER.get())) {
            if (t % 30 == 0) effect(player, MobEffects.MOVEMENT_SPEED, 45, 0);
        } else if (state.is(ModFlora.FROST_BLOSSOM.get())) {
            if (t % 24 == 0) effect(player, MobEffects.MOVEMENT_SLOWDOWN, 25, 0);
        } else if (state.is(ModFlora.SULFUR_BLOSSOM.get())) {
            if (t % 28 == 0) { effect(player, MobEffects.HUNGER, 45, 0); effect(player, MobEffects.CONFUSION, 35, 0); }
        } else if (state.is(ModFlora.CAVE_BUSH.get())) {
            // Cave bush hurts only sprinting players, dealing 0.5 health every 18 ticks with the
            // sweet berry bush damage source.
            if (player.isSprinting() && t % 18 == 0) player.hurt(level.damageSources().sweetBerryBush(), 0.5f);
        } else if (state.is(ModFlora.CRYSTAL_ORCHID.get())) {
            if (t % 35 == 0) effect(player, MobEffects.NIGHT_VISION, 75, 0);
        } else if (state.is(ModFlora.GLOWCAP.get())) {
            if (t % 32 == 0) effect(player, MobEffects.GLOWING, 55, 0);
        } else if (state.is(ModFlora.ASH_SHROOM.get())) {
            if (t % 34 == 0) effect(player, MobEffects.WEAKNESS, 42, 0);
        } else if (state.is(ModFlora.LUMIVINE.get())) {
            if (t % 28 == 0) effect(player, MobEffects.SLOW_FALLING, 40, 0);
        } else if (state.is(ModFlora.TOXIC_IVY.get())) {
            // Toxic ivy has the shortest period, 8 ticks. It reapplies poison and nausea and calls
            // the achievement hook on each hit.
            if (t % 8 == 0) {
                effect(player, MobEffects.POISON, 50, 0);
                effect(player, MobEffects.CONFUSION, 65, 0);
                GeologyAchievements.onToxicIvyPoison(player);
            }
        } else if (state.is(ModFlora.DEEP_MOSS.get())) {
            if (t % 30 == 0) effect(player, MobEffects.REGENERATION, 30, 0);
        } else if (state.is(ModFlora.STONE_LICHEN.get())) {
            if (t % 36 == 0) effect(player, MobEffects.WATER_BREATHING, 65, 0);
        } else if (state.is(ModFlora.HANGING_MOSS.get())) {
            if (t % 25 == 0) effect(player, MobEffects.SLOW_FALLING, 38, 0);
        } else if (state.is(ModFlora.CAVE_FERN.get())) {
            if (t % 30 == 0) effect(player, MobEffects.MOVEMENT_SPEED, 38, 0);
        } else if (state.is(ModFlora.CAVE_CLOVER.get())) {
            if (t % 40 == 0) effect(player, MobEffects.LUCK, 90, 0);
        } else if (state.is(ModFlora.PALE_LANTERNFLOWER.get())) {
            if (t % 40 == 0) effect(player, MobEffects.NIGHT_VISION, 95, 0);
        } else if (state.is(ModFlora.EMBER_LILY.get())) {
            if (t % 30 == 0) effect(player, MobEffects.FIRE_RESISTANCE, 65, 0);
        } else if (state.is(ModFlora.FROST_LICHEN.get())) {
            // Frost lichen puts out a burning player before slowing them. Its 22-tick slowness is
            // shorter than its 24-tick period.
            if (t % 24 == 0) { if (player.isOnFire()) player.clearFire(); effect(player, MobEffects.MOVEMENT_SLOWDOWN, 22, 0); }
        } else if (state.is(ModFlora.RED_ROOT.get())) {
            if (t % 34 == 0) { effect(player, MobEffects.DAMAGE_BOOST, 28, 0); effect(player, MobEffects.HUNGER, 38, 0); }
        } else if (state.is(ModFlora.QUARTZ_LICHEN.get())) {
            if (t % 34 == 0) effect(player, MobEffects.GLOWING, 70, 0);
        } else if (state.is(ModFlora.STAR_MOSS.get())) {
            if (t % 45 == 0) { effect(player, MobEffects.NIGHT_VISION, 75, 0); effect(player, MobEffects.LUCK, 55, 0); }
        } else if (state.is(ModFlora.DEEP_MUSHROOM.get())) {
            if (t % 36 == 0) effect(player, MobEffects.CONFUSION, 50, 0);
        } else if (state.is(ModFlora.SPORE_GARLAND.get())) {
            if (t % 30 == 0) { effect(player, MobEffects.SLOW_FALLING, 50, 0); effect(player, MobEffects.CONFUSION, 28, 0); }
        } else if (state.is(ModFlora.ECHO_BLOOM.get())) {
            // Passing null as the player makes the chime audible to everyone nearby, including the
            // toucher. The pitch varies between 0.75 and 1.0.
            if (t % 40 == 0) { effect(player, MobEffects.GLOWING, 60, 0); level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.28f, 0.75f + level.random.nextFloat() * 0.25f); }
        } else if (state.is(ModFlora.DEEP_SPROUT.get())) {
            if (t % 45 == 0) effect(player, MobEffects.REGENERATION, 35, 0);
        }
    }

    /**
     * The flags mark the effect as ambient, hide its particles and keep its HUD icon shown.
     */
    private static void effect(Player player, net.minecraft.core.Holder<MobEffect> effect, int duration, int amplifier) {
        player.addEffect(new MobEffectInstance(effect, duration, amplifier, true, false, true));
    }
}
