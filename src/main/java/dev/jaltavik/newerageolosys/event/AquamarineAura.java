package dev.jaltavik.newerageolosys.event;

import dev.jaltavik.newerageolosys.generator.ChunkProbe;
import dev.jaltavik.newerageolosys.registry.ModOres;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * The Aquamarine aura: while a player in water stands within a short
 * radius of an Aquamarine Block, water breathing and dolphin's grace are
 * granted. The block scan runs once a second and only reads positions whose
 * chunk the {@link ChunkProbe} accepts.
 */
public final class AquamarineAura {
    /** Scan radius around the player. */
    private static final int RADIUS = 4;

    private AquamarineAura() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The gem aura only applies to players in water, checked once a second.
        if (player.tickCount % 20 != 0 || !player.isInWater()) {
            return;
        }

        DeferredBlock<Block> aquamarineHolder = ModOres.RAW_BLOCKS.get("aquamarine_block");
        // Without a registered aquamarine_block entry the aura does nothing.
        if (aquamarineHolder == null) {
            return;
        }
        Block aquamarine = aquamarineHolder.get();

        Level level = player.level();
        BlockPos c = player.blockPosition();
        boolean near = false;
        // Only positions in chunks accepted by the probe are read.
        ChunkProbe probe = new ChunkProbe();
        ServerLevel sl = player.serverLevel();
        // Scans a 9×9×9 cube (729 positions) centred on the player's block, stopping at the first
        // Aquamarine Block found.
        for (BlockPos p : BlockPos.betweenClosed(c.offset(-RADIUS, -RADIUS, -RADIUS),
                c.offset(RADIUS, RADIUS, RADIUS))) {
            // The probe is tested first, so a position it rejects is never read.
            if (probe.at(sl, p.getX(), p.getZ()) && level.getBlockState(p).is(aquamarine)) {
                near = true;
                break;
            }
        }
        if (near) {
            // Ambient, without particles but with an icon; refreshed every
            // interval while the player stays near the block.
            player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING,
                    300, 0, true, false, true));
            player.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE,
                    300, 0, true, false, true));
        }
    }
}
