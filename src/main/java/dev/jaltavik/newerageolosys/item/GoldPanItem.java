/*
 * Implements a pan that is held for PAN_TICKS to work gravel or sand that touches water. The
 * helper target finds the aimed pannable block and runs at each stage: use starts using the item
 * only when it finds one, and onUseTick rechecks it every tick. finishUsingItem runs when the
 * duration ends. It damages the pan, may roll loot from a SieveBlock table, and then replaces the
 * block it is aimed at at that moment. Placer blocks give the better table and revert to plain
 * blocks. Plain blocks turn into water.
 */
package dev.jaltavik.newerageolosys.item;

import dev.jaltavik.newerageolosys.block.SieveBlock;
import dev.jaltavik.newerageolosys.registry.ModPlacer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Held down (brush animation) on gravel/sand touching water. Working placer
 * gravel/sand decays it to plain gravel/sand and rolls {@code panning_placer};
 * plain gravel/sand rolls {@code panning_plain} and is washed away into water.
 */
public final class GoldPanItem extends Item {

    /** Ticks to work the block (3.5s). */
    public static final int PAN_TICKS = 70;

    /**
     * Success chance on placer gravel or sand. Even when the draw passes, an empty roll gives no
     * item and no message.
     */
    private static final float PLACER_SUCCESS = 0.62f;
    /**
     * Success chance on plain gravel, sand or red sand, which become water whatever the draw.
     */
    private static final float PLAIN_SUCCESS = 0.07f;

    public GoldPanItem(Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.BRUSH;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return PAN_TICKS;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        BlockPos target = target(level, player);
        if (target == null) {
            if (!level.isClientSide) {
                // Sent only from the server so the message shows once; both sides still return
                // fail.
                player.displayClientMessage(Component.translatable("item.newerageolosys.gold_pan.need_water_gravel"), true);
            }
            return InteractionResultHolder.fail(stack);
        }
        // From here the item calls onUseTick every tick and finishUsingItem when the use duration
        // runs out.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remaining) {
        if (!(entity instanceof Player player)) return;
        // Stop panning once the player no longer aims at a pannable block in water.
        BlockPos target = target(level, player);
        if (target == null) {
            // The client just returns; only the server cancels the use once the aim is lost.
            if (!level.isClientSide) entity.stopUsingItem();
            return;
        }
        if (level.isClientSide) return;
        // remaining counts down from PAN_TICKS, so done counts up. For example, 70 remaining gives
        // done 0, and 35 remaining gives done 35.
        int done = PAN_TICKS - remaining;
        if (done % 5 == 0) {
            // 12-cell progress bar in the action bar
            int cells = 12;
            // At done 35, filled is round(12 * 35 / 70) = 6 and the percentage is 35 * 100 / 70 =
            // 50. The min keeps filled at 12 or below.
            int filled = Math.min(cells, Math.round(cells * done / (float) PAN_TICKS));
            // Filled cells come first and empty cells after, always 12 symbols in all.
            String bar = "\u25AE".repeat(filled) + "\u25AF".repeat(cells - filled);
            player.displayClientMessage(Component.translatable("item.newerageolosys.gold_pan.progress",
                    bar, done * 100 / PAN_TICKS), true);
        }
        // Every eighth tick plays a gravel sound with a pitch between 0.9 and 1.2, plus a splash,
        // and sends particles above the block. sendParticles needs the ServerLevel.
        if (done % 8 == 0 && level instanceof ServerLevel server) {
            level.playSound(null, target, SoundEvents.GRAVEL_HIT, SoundSource.PLAYERS, 0.5f,
                    0.9f + level.random.nextFloat() * 0.3f);
            level.playSound(null, target, SoundEvents.PLAYER_SPLASH, SoundSource.PLAYERS, 0.25f, 1.4f);
            server.sendParticles(ParticleTypes.SPLASH, target.getX() + 0.5, target.getY() + 1.0,
                    target.getZ() + 0.5, 6, 0.3, 0.1, 0.3, 0.05);
            server.sendParticles(ParticleTypes.BUBBLE, target.getX() + 0.5, target.getY() + 1.1,
                    target.getZ() + 0.5, 3, 0.25, 0.1, 0.25, 0.02);
        }
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        // Clients and non-player users get the stack back untouched, so loot, damage and block
        // changes happen on the server only.
        if (!(entity instanceof ServerPlayer player) || !(level instanceof ServerLevel server)) return stack;
        BlockPos target = target(level, player);
        // The aim is checked again here. If the player looks away on the last tick, the pan takes
        // no damage and the block stays.
        if (target == null) return stack;
        BlockState state = level.getBlockState(target);
        // Read before the block is replaced below, because both the loot table and the replacement
        // block depend on it.
        boolean placer = isPlacer(state);

        // One point of durability is used on every finished pan, whether or not anything is found.
        stack.hurtAndBreak(1, entity, LivingEntity.getSlotForHand(entity.getUsedItemHand()));

        float chance = placer ? PLACER_SUCCESS : PLAIN_SUCCESS;
        // For example, a draw of 0.5 is below 0.62 on placer gravel and rolls panning_placer. The
        // same draw is above 0.07 on plain sand and fails.
        if (level.random.nextFloat() < chance) {
            ItemStack result = SieveBlock.roll(placer ? "panning_placer" : "panning_plain", level.random);
            if (!result.isEmpty()) {
                // Copies are handed out so result stays intact for the hover name in the message.
                // If the inventory cannot take the item, it is dropped at the player instead.
                if (!player.getInventory().add(result.copy())) {
                    player.drop(result.copy(), false);
                }
                level.playSound(null, target, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.5f, 1.6f);
                server.sendParticles(ParticleTypes.HAPPY_VILLAGER, target.getX() + 0.5, target.getY() + 1.2,
                        target.getZ() + 0.5, 5, 0.25, 0.2, 0.25, 0.0);
                player.displayClientMessage(Component.translatable("item.newerageolosys.gold_pan.found",
                        result.getHoverName()), true);
            }
        } else {
            player.displayClientMessage(Component.translatable("item.newerageolosys.gold_pan.nothing"), true);
        }

        // Placer sand reverts to sand and placer gravel to gravel. A placer block therefore gets
        // one pan at the higher chance, and the next pan on the same block washes it away.
        if (placer) {
            level.setBlock(target, (state.is(ModPlacer.PLACER_SAND.get()) ? Blocks.SAND : Blocks.GRAVEL)
                    .defaultBlockState(), Block.UPDATE_ALL);
        } else {
            // Plain gravel/sand is washed away.
            level.setBlock(target, Blocks.WATER.defaultBlockState(), Block.UPDATE_ALL);
        }
        return stack;
    }

    private static boolean isPlacer(BlockState s) {
        return s.is(ModPlacer.PLACER_GRAVEL.get()) || s.is(ModPlacer.PLACER_SAND.get());
    }

    private static boolean isPannable(BlockState s) {
        // Red sand can be panned but is never a placer, so it always uses the plain chance and is
        // replaced by water.
        return isPlacer(s) || s.is(Blocks.GRAVEL) || s.is(Blocks.SAND) || s.is(Blocks.RED_SAND);
    }

    /** The aimed pannable block if any of its sides touches water, otherwise null. */
    private static BlockPos target(Level level, Player player) {
        // With Fluid.NONE the ray ignores fluids, so the aim passes through water to the block
        // under it.
        BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.NONE);
        if (hit.getType() != HitResult.Type.BLOCK) return null;
        BlockPos pos = hit.getBlockPos();
        if (!isPannable(level.getBlockState(pos))) return null;
        // All six neighbours are checked, so water above, below or beside the block counts.
        for (Direction d : Direction.values()) {
            if (level.getFluidState(pos.relative(d)).is(FluidTags.WATER)) return pos;
        }
        return null;
    }
}
