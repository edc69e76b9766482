/*
 * Adjusts vanilla crop growth according to the soil type beneath each crop. It also turns soil
 * into scorched forms by two routes. A lightning strike scorches a sphere of blocks at once. Near
 * players, soil in the Nether or close to lava is marked on a periodic tick and scorched only if
 * it still qualifies when its delay runs out. The per-level pending map is filled and drained only
 * by the tick handler. SoilRules decides both the growth factor and what each block scorches into.
 */
package dev.jaltavik.newerageolosys.soil;

import dev.jaltavik.newerageolosys.block.SoilFallingEarthBlock;
import dev.jaltavik.newerageolosys.block.SoilFarmBlock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Soil-driven crop growth and scorching of soil by lightning and heat. */
public final class SoilEvents {
    private SoilEvents() {}

    @SubscribeEvent
    public static void onCropGrow(CropGrowEvent.Pre e) {
        // By default the soil is the block directly below the crop; the cactus branch replaces it.
        LevelAccessor level = e.getLevel();
        BlockPos pos = e.getPos();
        BlockState below = level.getBlockState(pos.below());
        // Cacti do not grow on sandy soil.
        if (e.getState().is(Blocks.CACTUS)) {
            // The event may report a cactus block or the space above it, so walk down to the soil.
            BlockPos soilPos = pos.below();
            while (level.getBlockState(soilPos).is(Blocks.CACTUS)) soilPos = soilPos.below();
            below = level.getBlockState(soilPos);
            if (below.getBlock() instanceof SoilFallingEarthBlock f && f.soil().equals("sandy")
                    || below.getBlock() instanceof SoilFarmBlock fm && fm.soil().equals("sandy")) {
                e.setResult(CropGrowEvent.Pre.Result.DO_NOT_GROW);
            }
            // Returns for every cactus, so cacti never fall through to the farm-soil growth rules
            // even when sitting on a farm block.
            return;
        }
        // Crops on anything other than a soil farm block keep vanilla behaviour.
        if (!(below.getBlock() instanceof SoilFarmBlock farm)) return;
        float growth = SoilRules.growth(farm.soil(), e.getState(), level, pos);
        RandomSource random = level.getRandom();
        // Below 1 the tick may be skipped; above 1 the surplus gives a chance to force growth.
        if (growth <= 0.0F) {
            e.setResult(CropGrowEvent.Pre.Result.DO_NOT_GROW);
        } else if (growth < 1.0F) {
            // For example, growth 0.6 skips the tick whenever the random float exceeds 0.6, which
            // is about 40% of ticks.
            if (random.nextFloat() > growth) e.setResult(CropGrowEvent.Pre.Result.DO_NOT_GROW);
        } else if (growth > 1.0F) {
            // For example, growth 1.5 forces growth with chance 0.5 × 0.12 = 6%; otherwise the
            // result is left unchanged. Growth exactly 1.0 matches no branch and leaves vanilla
            // behaviour alone.
            if (random.nextFloat() < (growth - 1.0F) * 0.12F) {
                e.setResult(CropGrowEvent.Pre.Result.GROW);
            }
        }
    }

    // Per level: packed block position -> game time at which its scorch check is due.
    private static final Map<ServerLevel, Map<Long, Long>> PENDING = new WeakHashMap<>();

    /** Smoke puff above a scorched block. */
    private static void smoke(ServerLevel level, BlockPos p) {
        // Sends 6 large-smoke particles centred just above the block's top face, spread 0.3
        // horizontally and 0.1 vertically.
        level.sendParticles(ParticleTypes.LARGE_SMOKE,
                p.getX() + 0.5, p.getY() + 1.05, p.getZ() + 0.5, 6, 0.3, 0.1, 0.3, 0.02);
    }

    // Lightning scorches soil in a sphere around the strike.
    @SubscribeEvent
    public static void onLightning(EntityJoinLevelEvent e) {
        // Handles only lightning bolts entering a server level; all other entity joins are
        // ignored.
        if (!(e.getEntity() instanceof LightningBolt bolt)) return;
        if (!(e.getLevel() instanceof ServerLevel level)) return;
        BlockPos center = bolt.blockPosition();
        int r = 3 + level.random.nextInt(3); // radius 3..5
        for (BlockPos p : BlockPos.betweenClosed(
                center.offset(-r, -r, -r), center.offset(r, r, r))) {
            // Trims the cube to a sphere; with r = 3 the corner offset (3,3,3) has squared
            // distance 27 > 9 and is skipped.
            if (p.distSqr(center) > r * r) continue;
            // A null result means the block has no scorched form and is left alone.
            BlockState s = SoilRules.scorchedOf(level.getBlockState(p));
            if (s != null) {
                level.setBlockAndUpdate(p, s);
                // Only about one in three scorched blocks puffs smoke, to limit particle load.
                if (level.random.nextInt(3) == 0) smoke(level, p);
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post e) {
        // Runs once every 40 server ticks.
        if (e.getServer().getTickCount() % 40 != 0) return; // every 2s
        for (ServerLevel level : e.getServer().getAllLevels()) {
            // Creates the level's pending map on first use. The weak-keyed outer map lets an
            // unloaded level be dropped with its pending entries.
            Map<Long, Long> pend = PENDING.computeIfAbsent(level, k -> new HashMap<>());
            long now = level.getGameTime();
            boolean nether = level.dimension().equals(Level.NETHER);
            // sample blocks near players: scorchable soil in the nether or near lava gets a pending check
            for (ServerPlayer player : level.players()) {
                BlockPos origin = player.blockPosition();
                // Each player triggers 24 random samples per run, within ±24 blocks horizontally
                // and ±12 vertically.
                for (int i = 0; i < 24; i++) {
                    BlockPos p = origin.offset(
                            level.random.nextInt(49) - 24,
                            level.random.nextInt(25) - 12,
                            level.random.nextInt(49) - 24);
                    // Skips unloaded positions and positions that already have a due time, so a
                    // block never gets two pending checks.
                    if (!level.isLoaded(p) || pend.containsKey(p.asLong())) continue;
                    if (SoilRules.scorchedOf(level.getBlockState(p)) == null) continue;
                    if (nether || SoilRules.lavaNear(level, p, 4)) {
                        // Due time is 2400 to 5999 ticks ahead.
                        pend.put(p.asLong(), now + 2400 + level.random.nextInt(3600)); // 2-5 min
                        smoke(level, p);
                    }
                }
            }
            // drain due checks
            Iterator<Map.Entry<Long, Long>> it = pend.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Long, Long> en = it.next();
                if (en.getValue() > now) continue;
                // Each entry is removed once due, whether or not it scorches, so it is checked
                // exactly once. An entry whose chunk is unloaded at that moment is dropped without
                // scorching.
                it.remove();
                BlockPos p = BlockPos.of(en.getKey());
                if (!level.isLoaded(p)) continue;
                BlockState s = SoilRules.scorchedOf(level.getBlockState(p));
                // Re-checks both conditions, since the block or nearby lava may have changed
                // during the delay.
                if (s != null && (nether || SoilRules.lavaNear(level, p, 4))) {
                    level.setBlockAndUpdate(p, s);
                    smoke(level, p);
                }
            }
        }
    }
}
