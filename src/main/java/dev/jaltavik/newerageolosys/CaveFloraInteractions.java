/*
 * Gives potion effects, and for one plant damage or a sound, to a player whose contact with one of
 * the mod's cave plants reaches onTouch on the server. onTouch ignores client calls and non-player
 * entities, then tests the block state against a chain of plant blocks where the first match wins.
 * Each branch fires only when the player's tickCount is a multiple of that plant's period.
 * Repeated calls therefore act once per period, and effect() builds every effect instance with the
 * same ambient, hidden-particle and visible-icon flags.
 */
package dev.jaltavik.newerageolosys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Server-side effects applied to a player touching cave flowers, mosses and
 * fungi; each plant gives its own effect at its own interval.
 */
public final class CaveFloraInteractions {
    private CaveFloraInteractions() {}

    public static void onTouch(BlockState state, Level level, BlockPos pos, Entity entity) {
        // The client returns early so effects and damage are applied once, by the server; the
        // pattern match also binds the Player used below.
        if (level.isClientSide || !(entity instanceof Player player)) return;
        // The player's own tick counter acts as the clock, so the schedule depends on the player,
        // not the block or the world.
        int t = player.tickCount;

        if (state.is((Block) ModFlora.CAVE_BELLFLOWER.get())) {
            // A period of 30 with a 45-tick duration: a hit at t=60 lasts until t=105, and the
            // refresh at t=90 overlaps it by 15 ticks, so speed never lapses between hits.
            if (t % 30 == 0) effect(player, MobEffects.MOVEMENT_SPEED, 45, 0);
        } else if (state.is((Block) ModFlora.FROST_BLOSSOM.get())) {
            if (t % 24 == 0) effect(player, MobEffects.MOVEMENT_SLOWDOWN, 25, 0);
        } else if (state.is((Block) ModFlora.SULFUR_BLOSSOM.get())) {
            if (t % 28 == 0) { effect(player, MobEffects.HUNGER, 45, 0); effect(player, MobEffects.CONFUSION, 35, 0); }
        } else if (state.is((Block) ModFlora.CAVE_BUSH.get())) {
            // The bush gives no effect: it deals 0.5 damage with the sweet berry bush damage
            // source, and only while the player is sprinting.
            if (player.isSprinting() && t % 18 == 0) player.hurt(level.damageSources().sweetBerryBush(), 0.5F);
        } else if (state.is((Block) ModFlora.CRYSTAL_ORCHID.get())) {
            if (t % 35 == 0) effect(player, MobEffects.NIGHT_VISION, 75, 0);
        } else if (state.is((Block) ModFlora.GLOWCAP.get())) {
            if (t % 32 == 0) effect(player, MobEffects.GLOWING, 55, 0);
        } else if (state.is((Block) ModFlora.ASH_SHROOM.get())) {
            if (t % 34 == 0) effect(player, MobEffects.WEAKNESS, 42, 0);
        } else if (state.is((Block) ModFlora.LUMIVINE.get())) {
            if (t % 28 == 0) effect(player, MobEffects.SLOW_FALLING, 40, 0);
        } else if (state.is((Block) ModFlora.TOXIC_IVY.get())) {
            // Toxic ivy has the shortest period, 8 ticks, so poison (50) and nausea (65) are
            // refreshed long before they run out.
            if (t % 8 == 0) { effect(player, MobEffects.POISON, 50, 0); effect(player, MobEffects.CONFUSION, 65, 0); }
        } else if (state.is((Block) ModFlora.DEEP_MOSS.get())) {
            if (t % 30 == 0) effect(player, MobEffects.REGENERATION, 30, 0);
        } else if (state.is((Block) ModFlora.STONE_LICHEN.get())) {
            if (t % 36 == 0) effect(player, MobEffects.WATER_BREATHING, 65, 0);
        } else if (state.is((Block) ModFlora.HANGING_MOSS.get())) {
            if (t % 25 == 0) effect(player, MobEffects.SLOW_FALLING, 38, 0);
        } else if (state.is((Block) ModFlora.CAVE_FERN.get())) {
            if (t % 30 == 0) effect(player, MobEffects.MOVEMENT_SPEED, 38, 0);
        } else if (state.is((Block) ModFlora.CAVE_CLOVER.get())) {
            if (t % 40 == 0) effect(player, MobEffects.LUCK, 90, 0);
        } else if (state.is((Block) ModFlora.PALE_LANTERNFLOWER.get())) {
            if (t % 40 == 0) effect(player, MobEffects.NIGHT_VISION, 95, 0);
        } else if (state.is((Block) ModFlora.EMBER_LILY.get())) {
            if (t % 30 == 0) effect(player, MobEffects.FIRE_RESISTANCE, 65, 0);
        } else if (state.is((Block) ModFlora.FROST_LICHEN.get())) {
            // Frost lichen puts out a burning player before applying slowness, on the same 24-tick
            // period.
            if (t % 24 == 0) { if (player.isOnFire()) player.clearFire(); effect(player, MobEffects.MOVEMENT_SLOWDOWN, 22, 0); }
        } else if (state.is((Block) ModFlora.RED_ROOT.get())) {
            if (t % 34 == 0) { effect(player, MobEffects.DAMAGE_BOOST, 28, 0); effect(player, MobEffects.HUNGER, 38, 0); }
        } else if (state.is((Block) ModFlora.QUARTZ_LICHEN.get())) {
            if (t % 34 == 0) effect(player, MobEffects.GLOWING, 70, 0);
        } else if (state.is((Block) ModFlora.STAR_MOSS.get())) {
            if (t % 45 == 0) { effect(player, MobEffects.NIGHT_VISION, 75, 0); effect(player, MobEffects.LUCK, 55, 0); }
        } else if (state.is((Block) ModFlora.DEEP_MUSHROOM.get())) {
            if (t % 36 == 0) effect(player, MobEffects.CONFUSION, 50, 0);
        } else if (state.is((Block) ModFlora.SPORE_GARLAND.get())) {
            if (t % 30 == 0) { effect(player, MobEffects.SLOW_FALLING, 50, 0); effect(player, MobEffects.CONFUSION, 28, 0); }
        } else if (state.is((Block) ModFlora.ECHO_BLOOM.get())) {
            if (t % 40 == 0) {
                effect(player, MobEffects.GLOWING, 60, 0);
                // A null player plays the chime to every nearby listener, the toucher included;
                // the pitch is random between 0.75 and 1.0.
                level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.28F, 0.75F + level.random.nextFloat() * 0.25F);
            }
        } else if (state.is((Block) ModFlora.DEEP_SPROUT.get())) {
            if (t % 45 == 0) effect(player, MobEffects.REGENERATION, 35, 0);
        }
    }

    /**
     * Every effect is created as ambient, with particles hidden and the HUD icon shown, and the
     * amplifier given by the caller.
     */
    private static void effect(Player player, Holder<MobEffect> effect, int duration, int amplifier) {
        player.addEffect(new MobEffectInstance(effect, duration, amplifier, true, false, true));
    }
}
