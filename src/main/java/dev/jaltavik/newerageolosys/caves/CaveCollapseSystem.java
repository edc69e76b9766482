/*
 * Tracks stress on roof blocks in covered spaces and drops them as falling blocks after a visible
 * warning. Stress comes from several sources, all of which feed addStress: player block breaks
 * (queued, then drained in the server tick), entity jumps, loud mob sounds, explosions and
 * quakeStress. addStress scans a 7x7 footprint up to eight blocks above the impulse and adds
 * stress to each qualifying ceiling block in ROOFS, weighted by distance. Every server tick, each
 * level first drains queued mining impulses, then tickLevel advances all tracked roofs: idle ones
 * relax, warned ones shake and then collapse. All state is held in static maps keyed by level,
 * which are cleared when the level unloads.
 */
package dev.jaltavik.newerageolosys.caves;

import dev.jaltavik.newerageolosys.data.GeologyData;
import dev.jaltavik.newerageolosys.registry.ModBlocks;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.PlayLevelSoundEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Server-side roof pressure tracker: unsupported ceilings fail after visible telegraphing. */
public final class CaveCollapseSystem {
    /** Stress at which a roof block starts its collapse warning. */
    private static final float COLLAPSE_THRESHOLD = 10f;
    /** Ticks of shaking before roof drop. */
    private static final int WARNING_TICKS = 50;
    /** Horizontal radius of the ceiling scan around an impulse. */
    private static final int SCAN_RADIUS = 3;

    /**
     * Tracked ceiling blocks per level. addStress checks the 4096 cap before it scans, so a single
     * scan can push the map a little past it.
     */
    private static final Map<ServerLevel, Map<BlockPos, RoofStress>> ROOFS = new HashMap<>();
    /** Mining impulses queued per broken block position. */
    private static final Map<ServerLevel, Map<BlockPos, Float>> PENDING_MINING = new HashMap<>();
    /**
     * Game tick of the last loud sound from each mob, keyed by UUID across all levels.
     * onServerTick prunes it once it holds more than 4096 entries.
     */
    private static final Map<UUID, Long> LAST_MOB_NOISE = new HashMap<>();

    /** Per-tick limits on stress scans. */
    private static final int SCANS_PER_TICK = 12;
    /**
     * Caps how many queued mining impulses each level drains per tick. These impulses do not use
     * takeBudget.
     */
    private static final int MINING_SCANS_PER_TICK = 24;
    /**
     * Two slots per level: [0] is the game tick the budget belongs to and [1] is the number of
     * scans left in that tick.
     */
    private static final Map<ServerLevel, long[]> SCAN_BUDGET = new HashMap<>();

    /** Levels currently under an earthquake; harder sedimentary rock counts as unstable there. */
    private static final Set<ServerLevel> QUAKING = Collections.newSetFromMap(new IdentityHashMap<>());

    private CaveCollapseSystem() {}

    /**
     * The first call in a new game tick resets the count to 12. The post-decrement then allows
     * exactly 12 calls: the 13th sees 0, returns false and leaves -1, and later calls stay false
     * until the tick changes.
     */
    private static boolean takeBudget(ServerLevel level) {
        long[] b = SCAN_BUDGET.computeIfAbsent(level, k -> new long[2]);
        long now = level.getGameTime();
        if (b[0] != now) { b[0] = now; b[1] = SCANS_PER_TICK; }
        return b[1]-- > 0;
    }

    /**
     * While a level is in QUAKING, isUnstableCeiling accepts sedimentary rock up to hardness 3.4
     * instead of 2.2.
     */
    public static void setQuake(ServerLevel level, boolean on) {
        if (on) QUAKING.add(level); else QUAKING.remove(level);
    }

    /** Applies earthquake stress to the ceilings around the origin. */
    public static void quakeStress(ServerLevel level, BlockPos origin, float amount) {
        // Unlike the event handlers, this skips the per-tick scan budget.
        addStress(level, origin, amount);
    }

    /**
     * stress is capped at 30. warningTicks above zero means a collapse countdown is running. pulse
     * counts warning ticks to pace the effects. lastSignal is the tick of the last stress gain or
     * decay step.
     */
    private static final class RoofStress {
        public float stress; public int warningTicks; public int pulse; public long lastSignal;

        public RoofStress(long tick) { this.lastSignal = tick; }
    }

    @SubscribeEvent
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        if (event.getPlayer().level() instanceof ServerLevel level) {
            Map<BlockPos, Float> pending = PENDING_MINING.computeIfAbsent(level, key -> new HashMap<>());
            // Breaks are queued rather than scanned at once. Repeated breaks at one position sum
            // their stress, so two breaks give 6.8. Once the queue holds 512 positions, all
            // further breaks are ignored, including ones at positions already queued. The position
            // is made immutable because it is stored as a map key.
            if (pending.size() < 512) pending.merge(event.getPos().immutable(), 3.4f, Float::sum);
        }
    }

    @SubscribeEvent
    public static void onLivingJump(LivingEvent.LivingJumpEvent event) {
        Entity entity = event.getEntity();
        if (entity.level() instanceof ServerLevel level) {
            if (!takeBudget(level)) return;
            // Mobs add 1.45 and other living entities add 1.2, centred on the block the entity
            // stands in.
            addStress(level, entity.blockPosition(), entity instanceof Mob ? 1.45f : 1.2f);
        }
    }

    @SubscribeEvent
    public static void onMobSound(PlayLevelSoundEvent.AtEntity event) {
        Entity entity = event.getEntity();
        if (!(entity instanceof Mob) || !(entity.level() instanceof ServerLevel level)) {
            return;
        }
        if (event.getSource() != net.minecraft.sounds.SoundSource.HOSTILE
                && event.getSource() != net.minecraft.sounds.SoundSource.NEUTRAL) {
            return;
        }
        if (event.getOriginalVolume() < 0.65f) return;
        long now = level.getGameTime();
        // The timestamp is refreshed on every loud sound, even ones then rejected. A mob therefore
        // has to stay quiet for 16 ticks before its next sound counts.
        Long last = LAST_MOB_NOISE.put(entity.getUUID(), now);
        if (last != null && now - last < 16) return;
        if (!takeBudget(level)) return;
        // Volume 1.0 gives 2.0 stress, and any volume of 1.5 or more gives the 2.5 cap.
        addStress(level, entity.blockPosition(), Math.min(2.5f, 1.0f + event.getOriginalVolume()));
    }

    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        if (event.getLevel() instanceof ServerLevel level) {
            if (!takeBudget(level)) return;
            BlockPos centre = BlockPos.containing(event.getExplosion().center());
            // Radius 4 gives the floor of 12 and radius 6 gives 18. Because 12 reaches
            // COLLAPSE_THRESHOLD, an idle roof directly above the centre starts its warning from a
            // single explosion.
            addStress(level, centre, Math.max(12f, event.getExplosion().radius() * 3f));
        }
    }

    /**
     * LAST_MOB_NOISE is keyed by entity rather than level, so it is left for the size-based prune.
     */
    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            ROOFS.remove(level);
            PENDING_MINING.remove(level);
            QUAKING.remove(level);
            SCAN_BUDGET.remove(level);
        }
    }

    private static void addStress(ServerLevel level, BlockPos origin, float amount) {
        // Impulses at zero or negative strength, in unloaded chunks, or under open sky are
        // ignored.
        if (amount <= 0 || !level.hasChunkAt(origin) || level.canSeeSky(origin)) return;
        Map<BlockPos, RoofStress> roofs = ROOFS.computeIfAbsent(level, key -> new HashMap<>());
        if (roofs.size() > 4096) return;
        long now = level.getGameTime();
        // Scan the columns above the impact; stress falls off with horizontal distance.
        for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS; dx++) {
            for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS; dz++) {
                for (int dy = 0; dy <= 7; dy++) {
                    BlockPos pos = origin.offset(dx, dy, dz);
                    if (!level.hasChunkAt(pos) || !isUnstableCeiling(level, pos)) continue;
                    RoofStress data = roofs.computeIfAbsent(pos.immutable(), key -> new RoofStress(now));
                    // Roofs already counting down gain no stress, so further impulses cannot
                    // restart or lengthen the warning.
                    if (data.warningTicks == 0) {
                        // The horizontal Manhattan distance damps the impulse. For mining stress
                        // 3.4 at dx=2, dz=1 the divisor is 1+3*0.18=1.54, giving about 2.21.
                        // Height does not reduce it.
                        data.stress = Math.min(30f, data.stress + amount
                                / (1f + (Math.abs(dx) + Math.abs(dz)) * 0.18f));
                        data.lastSignal = now;
                        if (data.stress >= COLLAPSE_THRESHOLD) data.warningTicks = WARNING_TICKS;
                    }
                }
            }
        }
    }

    /** A covered block with air below and a block above that is loose or soft sedimentary rock. */
    private static boolean isUnstableCeiling(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || !level.getBlockState(pos.below()).isAir()
                || level.getBlockState(pos.above()).isAir() || level.canSeeSky(pos)) return false;
        Block block = state.getBlock();
        // Sand, red sand, gravel and clay always count as loose roofs.
        if (state.is(Blocks.SAND) || state.is(Blocks.RED_SAND) || state.is(Blocks.GRAVEL) || state.is(Blocks.CLAY)) return true;
        if (block instanceof FallingBlock && !state.is(Blocks.SUSPICIOUS_SAND) && !state.is(Blocks.SUSPICIOUS_GRAVEL)) return true;
        String rockId = ModBlocks.rockIdAnyVariant(block);
        if (rockId == null) return false;
        GeologyData.RockInfo info = GeologyData.rock(rockId);
        return info != null && "sedimentary".equals(info.classification())
                && info.hardness() <= (QUAKING.contains(level) ? 3.4f : 2.2f);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        for (ServerLevel level : event.getServer().getAllLevels()) {
            // Process at most MINING_SCANS_PER_TICK queued mining impulses per tick.
            Map<BlockPos, Float> pending = PENDING_MINING.get(level);
            if (pending != null && !pending.isEmpty()) {
                var pit = pending.entrySet().iterator();
                for (int n = 0; n < MINING_SCANS_PER_TICK && pit.hasNext(); n++) {
                    var pe = pit.next(); pit.remove();
                    addStress(level, pe.getKey(), pe.getValue());
                }
            }
            tickLevel(level);
        }
        if (LAST_MOB_NOISE.size() > 4096) {
            long now = event.getServer().overworld().getGameTime();
            LAST_MOB_NOISE.entrySet().removeIf(e -> now - e.getValue() > 1200);
        }
    }

    /**
     * Runs for every tracked roof on every tick, whether or not any scan budget is left.
     */
    private static void tickLevel(ServerLevel level) {
        Map<BlockPos, RoofStress> roofs = ROOFS.get(level);
        if (roofs == null || roofs.isEmpty()) return;
        long now = level.getGameTime();
        // Every tracked roof advances each tick, independent of the scan budget.
        java.util.Iterator<Map.Entry<BlockPos, RoofStress>> it = roofs.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            BlockPos pos = entry.getKey(); RoofStress data = entry.getValue();
            // Leaving a chunk unloaded discards its roof's stress and any warning in progress.
            if (!level.hasChunkAt(pos)) { it.remove(); continue; }
            if (data.warningTicks <= 0) {
                // Idle roofs are re-checked and slowly relax after 240 ticks without a new signal.
                if (now - data.lastSignal > 240) {
                    if (!isUnstableCeiling(level, pos)) { it.remove(); continue; }
                    // Each relaxation step removes 0.25 and restarts the 240-tick wait. A roof at
                    // stress 9 therefore needs 36 quiet steps to reach zero.
                    data.stress = Math.max(0f, data.stress - 0.25f); data.lastSignal = now;
                }
                if (data.stress <= 0) it.remove();
                continue;
            }
            // A warned roof that no longer qualifies, for example because the space below was
            // filled or the block was mined, is dropped without collapsing.
            if (!isUnstableCeiling(level, pos)) { it.remove(); continue; }
            data.warningTicks--; data.pulse++;
            // Dust appears every fourth pulse and on every one of the last five ticks. Every
            // twelfth pulse is also a multiple of four, so the sound inside this branch always
            // gets its chance.
            if (data.pulse % 4 == 0 || data.warningTicks <= 5) {
                BlockState falling = level.getBlockState(pos);
                level.sendParticles(new BlockParticleOption(ParticleTypes.FALLING_DUST, falling),
                        pos.getX() + 0.5, pos.getY() + 0.15, pos.getZ() + 0.5, 24, 0.42, 0.22, 0.42, 0.035);
                if (data.pulse % 12 == 0) level.playSound(null, pos, SoundEvents.STONE_BREAK, SoundSource.BLOCKS,
                        0.65f, 0.55f + level.random.nextFloat() * 0.2f);
            }
            if (data.warningTicks == 0) {
                collapse(level, pos); it.remove();
            }
        }
    }

    /**
     * Candidates are the centre and its four horizontal neighbours, each re-checked with
     * isUnstableCeiling; neighbours need not be tracked. At most four fall, so if all five
     * qualify, the south one stays. Each fall goes through FallingBlockEntity.fall with the
     * block's current state.
     */
    private static void collapse(ServerLevel level, BlockPos centre) {
        int fallen = 0;
        for (BlockPos pos : new BlockPos[]{centre, centre.west(), centre.east(), centre.north(), centre.south()}) {
            if (fallen >= 4 || !level.hasChunkAt(pos) || !isUnstableCeiling(level, pos)) continue;
            FallingBlockEntity.fall(level, pos, level.getBlockState(pos));
            fallen++;
        }
        // The closing sound and dust cloud play only if at least one block fell.
        if (fallen > 0) {
            level.playSound(null, centre, SoundEvents.STONE_BREAK, SoundSource.BLOCKS, 1.2f, 0.45f);
            level.sendParticles(ParticleTypes.CLOUD, centre.getX() + 0.5, centre.getY(), centre.getZ() + 0.5,
                    34, 0.8, 0.45, 0.8, 0.08);
        }
    }
}
