/*
 * Runs volcanic eruptions in the server's overworld, and only when that world uses
 * DeepOverworldGenerator, with at most one active run per level. Each server tick does one of four
 * things: it advances the active Run through its phases, restores a persisted run once its volcano
 * can be looked up again, starts an eruption that onQuake scheduled, or rolls for a random
 * eruption near players. Live state sits in static maps keyed by level. sync mirrors the crater
 * fill height and the flow cells into a SavedData, so a reload restarts the run directly in COOL.
 * Flow lava positions are recorded as they are placed, turned to rock during cooling, and a
 * cooldown starts when a run ends.
 */
package dev.jaltavik.newerageolosys.volcano;

import dev.jaltavik.newerageolosys.config.GeoConfig;
import dev.jaltavik.newerageolosys.generator.DeepOverworldGenerator;
import dev.jaltavik.newerageolosys.quake.EarthquakeSystem;
import dev.jaltavik.newerageolosys.quake.QuakePayload;
import dev.jaltavik.newerageolosys.volcano.VolcanoGen.Volcano;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Volcanic eruptions. A run is tied to one volcano and moves through
 * RUMBLE → RISE (lava climbs the crater) → SPILL (flows run out from the
 * crater) → HOLD → COOL (crater drained layer by layer, flow lava turned
 * into basalt and similar rock).
 *
 * The run's state is kept in a small SavedData, so after a reload an active
 * run resumes in its cooling phase.
 */
public final class EruptionSystem {
    /**
     * Holds static state and handlers only, so it is never instantiated.
     */
    private EruptionSystem() {}

    /**
     * Phases advance in declaration order, but resume() jumps straight to COOL.
     */
    private enum Phase { RUMBLE, RISE, SPILL, HOLD, COOL }

    /**
     * age is incremented before it is checked, so RUMBLE moves to RISE on its 90th tick.
     */
    private static final int RUMBLE_TICKS = 90;
    /**
     * Tick intervals between crater layers in RISE and between flow steps in SPILL. For example,
     * four layers between craterLavaY+1 and spillY take 20 ticks to fill.
     */
    private static final int RISE_STEP = 5;
    private static final int SPILL_STEP = 5;
    /**
     * Counted down in Run.hold, one per tick, during HOLD.
     */
    private static final int HOLD_TICKS = 500;
    /**
     * Added to the game time when a run finishes; onQuake and the idle roll refuse to start
     * anything before that time.
     */
    private static final long COOLDOWN = 24000; // 20 min between events
    /**
     * Horizontal distance in blocks at which the shake strength falls linearly to zero.
     */
    private static final double FELT = 220;

    /**
     * One lava stream. ang is a direction in radians, with cos applied to x and sin to z. len is
     * the maximum number of steps, step counts steps taken, lat is the sideways drift, and done
     * stops further steps.
     */
    private static final class Flow {
        public final double ang;
        public final int len;
        public int step;
        public double lat;
        public boolean done;

        public Flow(double ang, int len) {
            this.ang = ang;
            this.len = len;
        }
    }

    /**
     * The eruption in progress for one level. y is the next crater layer to fill, fillTop is the
     * highest filled layer, and hold counts down HOLD.
     */
    private static final class Run {
        public final Volcano v;
        public Phase phase = Phase.RUMBLE;
        public int age;
        public int phaseAge;
        public int y;
        public int fillTop;
        public int hold;
        public final List<Flow> flows = new ArrayList<>();
        // Lava placed by flows, as BlockPos.asLong, in insertion order.
        public final Set<Long> cells = new LinkedHashSet<>();

        /**
         * The crater counts as filled up to craterLavaY, so the first layer RISE adds is the one
         * just above it.
         */
        public Run(Volcano v) {
            this.v = v;
            this.y = v.craterLavaY() + 1;
            this.fillTop = v.craterLavaY();
        }
    }

    /**
     * A pending eruption and the game time at which the tick loop should begin it.
     */
    private record Scheduled(Volcano v, long at) {}

    /**
     * Only one active run and one pending eruption per level are possible because both maps are
     * keyed by level. NEXT_OK holds the earliest allowed start time, and RESUME_CHECKED marks
     * levels whose SavedData has already been resolved.
     */
    private static final Map<ServerLevel, Run> RUNS = new HashMap<>();
    private static final Map<ServerLevel, Scheduled> SCHEDULED = new HashMap<>();
    private static final Map<ServerLevel, Long> NEXT_OK = new HashMap<>();
    private static final Set<ServerLevel> RESUME_CHECKED = new HashSet<>();

    // ---- persistence ----------------------------------------------------

    public static final class Data extends SavedData {
        /**
         * vx and vz identify the volcano column so it can be found again on load. cells holds flow
         * lava positions packed with BlockPos.asLong.
         */
        public boolean active;
        public int vx, vz, fillTop;
        public long[] cells = new long[0];

        /**
         * Missing keys read back as false, 0 or an empty array, so a fresh tag yields an inactive
         * record.
         */
        public static Data load(CompoundTag tag, HolderLookup.Provider registries) {
            Data d = new Data();
            d.active = tag.getBoolean("active");
            d.vx = tag.getInt("vx");
            d.vz = tag.getInt("vz");
            d.fillTop = tag.getInt("fillTop");
            d.cells = tag.getLongArray("cells");
            return d;
        }

        @Override
        public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
            tag.putBoolean("active", active);
            tag.putInt("vx", vx);
            tag.putInt("vz", vz);
            tag.putInt("fillTop", fillTop);
            tag.putLongArray("cells", cells);
            return tag;
        }
    }

    /**
     * Fetches the per-level record stored under a fixed name, creating an empty one if it is
     * absent.
     */
    private static Data data(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(Data::new, Data::load, null),
                "newerageolosys_eruptions"
        );
    }

    /**
     * Copies the run into the SavedData and marks it dirty. It is called on phase changes, crater
     * layers and flow steps, and every 40 cooling ticks. The last call passes active=false, so a
     * later load ignores the record.
     */
    private static void sync(ServerLevel level, Run run, boolean active) {
        Data d = data(level);
        d.active = active;
        d.vx = run.v.x();
        d.vz = run.v.z();
        d.fillTop = run.fillTop;
        // The crater fill is tracked by fillTop; only flow cells are stored.
        d.cells = run.cells.stream().mapToLong(Long::longValue).toArray();
        d.setDirty();
    }

    // ---- starting runs --------------------------------------------------

    private static boolean craterReady(ServerLevel level, Volcano v) {
        // Ready only if the crater centre's chunk is loaded and the block at craterLavaY is lava.
        BlockPos c = new BlockPos(v.x(), v.craterLavaY(), v.z());
        return level.hasChunkAt(c) && level.getBlockState(c).is(Blocks.LAVA);
    }

    /** Start a fresh physical event if the preconditions hold. */
    private static boolean begin(ServerLevel level, Volcano v) {
        // Neither the cooldown nor eruptionsEnabled is checked here, so force() can start a run
        // during a cooldown. A new Run starts in RUMBLE.
        if (RUNS.containsKey(level) || !GeoConfig.volcanoesEnabled() || !craterReady(level, v)) return false;
        RUNS.put(level, new Run(v));
        return true;
    }

    /** A quake near a volcano may schedule an eruption there. */
    public static void onQuake(ServerLevel level, BlockPos centre, float strength) {
        if (!GeoConfig.eruptionsEnabled() || !GeoConfig.volcanoesEnabled()) return;
        if (RUNS.containsKey(level) || SCHEDULED.containsKey(level)) return;
        if (level.getGameTime() < NEXT_OK.getOrDefault(level, 0L)) return;
        // Continues only when the float is at most 0.45, roughly a 45% chance per qualifying
        // quake.
        if (level.random.nextFloat() > 0.45f) return;
        Volcano v = VolcanoGen.nearestCached(level, centre, 40);
        // The eruption is not started here. The tick loop begins it once the game time reaches the
        // scheduled moment 200 ticks from now, and it still has to pass begin()'s checks then.
        if (v != null && craterReady(level, v)) {
            // Burst arrives a beat later — the rumble comes first.
            SCHEDULED.put(level, new Scheduled(v, level.getGameTime() + 200));
        }
    }

    /** Starts an eruption at the volcano nearest the command source; the search runs asynchronously. */
    public static int force(CommandSourceStack source) {
        // Returns 1 once the search is queued; the outcome is reported to the source from the
        // callback.
        ServerLevel level = source.getLevel();
        if (RUNS.containsKey(level)) {
            source.sendFailure(Component.translatable("newerageolosys.command.eruption.running"));
            return 0;
        }
        BlockPos from = BlockPos.containing(source.getPosition());
        source.sendSuccess(() -> Component.translatable("newerageolosys.command.eruption.searching"), false);
        VolcanoGen.nearestAsync(level, from, 128, v -> {
            // RUNS is checked again because another run may have started while the search was in
            // progress.
            if (RUNS.containsKey(level)) {
                source.sendFailure(Component.translatable("newerageolosys.command.eruption.running"));
            } else if (v == null) {
                source.sendFailure(Component.translatable("newerageolosys.command.eruption.no_volcano"));
            } else if (!begin(level, v)) {
                source.sendFailure(Component.translatable("newerageolosys.command.eruption.not_loaded",
                        v.x(), v.z()));
            } else {
                source.sendSuccess(() -> Component.translatable("newerageolosys.command.eruption.started",
                        v.x(), v.peak(), v.z()), true);
            }
        });
        return 1;
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Only the in-memory maps are cleared; the SavedData keeps the run, and resume() restores
        // it when the level loads again.
        if (event.getLevel() instanceof ServerLevel level) {
            // The persisted mid-run state survives; the next load resumes it.
            RUNS.remove(level);
            SCHEDULED.remove(level);
            NEXT_OK.remove(level);
            RESUME_CHECKED.remove(level);
        }
    }

    // ---- tick loop ------------------------------------------------------

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Only the overworld is driven. Any other generator disables the system entirely.
        ServerLevel level = event.getServer().overworld();
        if (level == null || !(level.getChunkSource().getGenerator() instanceof DeepOverworldGenerator)) return;

        Run run = RUNS.get(level);
        // An active run uses the whole tick, so scheduled and idle starts wait until it ends.
        if (run != null) {
            tick(level, run);
            return;
        }

        // While resume() returns false the tick stops here, so nothing new can start until the
        // persisted state has been resolved.
        if (!RESUME_CHECKED.contains(level)) {
            // Restore a persisted mid-run event once its volcano is reachable.
            if (!resume(level)) return;
            RESUME_CHECKED.add(level);
        }

        Scheduled s = SCHEDULED.get(level);
        // The schedule is dropped even if begin() refuses, for example when the crater is no
        // longer lava.
        if (s != null && level.getGameTime() >= s.at()) {
            SCHEDULED.remove(level);
            begin(level, s.v());
            return;
        }

        // Idle: every 200 ticks, roll for an eruption at a volcano near each player.
        if (level.getGameTime() % 200 == 0 && GeoConfig.eruptionsEnabled() && GeoConfig.volcanoesEnabled()
                && level.getGameTime() >= NEXT_OK.getOrDefault(level, 0L)) {
            // Chance per 200-tick roll is 200 / (minutes × 1200). With 60 minutes that is
            // 200/72000 ≈ 0.0028, and 360 rolls an hour give about one expected eruption per
            // player near a volcano.
            double chance = 200.0 / (GeoConfig.eruptionMinutes() * 60.0 * 20.0);
            // Each player rolls separately, and the loop stops at the first run that starts.
            for (ServerPlayer p : level.players()) {
                Volcano v = VolcanoGen.nearestCached(level, p.blockPosition(), 12);
                if (v != null && level.random.nextDouble() < chance && begin(level, v)) return;
            }
        }
    }

    /**
     * Returns true once the persisted state has been handled and false to retry on the next tick.
     * Without an active record there is nothing to restore.
     */
    private static boolean resume(ServerLevel level) {
        Data d = data(level);
        if (!d.active) return true;
        VolcanoGen.Lookup l = VolcanoGen.lookup(level, new BlockPos(d.vx, 64, d.vz), 4);
        if (!l.complete()) return false; // not sampled yet — ask again next server tick
        Volcano v = l.nearest();
        // If the nearest volcano is missing or sits at a different column, the record is cleared
        // instead of resuming.
        if (v == null || v.x() != d.vx || v.z() != d.vz) {
            d.active = false;
            d.setDirty();
            return true;
        }
        // y and flows are not restored because COOL uses neither; only fillTop and the flow cells
        // matter for draining and cooling.
        Run run = new Run(v);
        run.phase = Phase.COOL;
        run.fillTop = d.fillTop;
        for (long c : d.cells) run.cells.add(c);
        RUNS.put(level, run);
        return true;
    }

    /**
     * age counts every tick of the run. phaseAge is reset on entering RISE, SPILL and COOL but not
     * HOLD, which uses its own counter.
     */
    private static void tick(ServerLevel level, Run run) {
        run.age++;
        run.phaseAge++;
        Volcano v = run.v;
        RandomSource r = level.random;
        double cx = v.x() + 0.5;
        double cz = v.z() + 0.5;

        switch (run.phase) {
            case RUMBLE -> {
                // A single shake when the rumble starts.
                if (run.age == 1) shake(level, v, 170, 0.55f);
                if (run.age % 10 == 0) {
                    level.playSound(null, BlockPos.containing(cx, v.peak() + v.rimH(), cz),
                            SoundEvents.DEEPSLATE_BREAK, SoundSource.AMBIENT, 6f, 0.4f);
                    level.sendParticles(ParticleTypes.LARGE_SMOKE, cx, v.spillY() + 1, cz,
                            14, v.rc() * 0.4, 1.0, v.rc() * 0.4, 0.04);
                    level.sendParticles(ParticleTypes.LAVA, cx, v.craterLavaY() + 1, cz,
                            8, v.rc() * 0.3, 0.5, v.rc() * 0.3, 0.0);
                }
                if (run.age >= RUMBLE_TICKS) {
                    run.phase = Phase.RISE;
                    run.phaseAge = 0;
                    // Persisting active=true from here on means a reload at any later point
                    // resumes in COOL.
                    sync(level, run, true);
                }
            }
            case RISE -> {
                // The switch is the last statement, so this return only skips the rest of this
                // tick.
                if (run.phaseAge % RISE_STEP != 0) return;
                // Fills from craterLavaY+1 up to spillY inclusive. fillTop takes the layer just
                // filled, then y moves one up.
                if (run.y <= v.spillY()) {
                    fillLayer(level, v, run.y);
                    run.fillTop = run.y++;
                    level.playSound(null, BlockPos.containing(cx, run.fillTop, cz),
                            SoundEvents.LAVA_AMBIENT, SoundSource.AMBIENT, 4f, 0.6f);
                    level.sendParticles(ParticleTypes.LAVA, cx, run.fillTop + 1, cz,
                            10, v.rc() * 0.5, 0.3, v.rc() * 0.5, 0.0);
                    level.sendParticles(ParticleTypes.LARGE_SMOKE, cx, run.fillTop + 2, cz,
                            8, v.rc() * 0.4, 1.0, v.rc() * 0.4, 0.05);
                    if (r.nextInt(3) == 0) bomb(level, v, r);
                    sync(level, run, true);
                } else {
                    // Crater full: two flows along each of the volcano's two directions.
                    for (double n : new double[] {v.n1(), v.n2()}) {
                        for (int k = 0; k < 2; k++) {
                            run.flows.add(new Flow(n + (k == 0 ? -0.07 : 0.07) + (r.nextDouble() - 0.5) * 0.05,
                                    30 + r.nextInt(32)));
                        }
                    }
                    run.phase = Phase.SPILL;
                    run.phaseAge = 0;
                    shake(level, v, 200, 0.75f);
                }
            }
            case SPILL -> {
                // Flows step every 5 ticks. Bombs, sound and smoke run every 3 ticks during the
                // first 220 ticks of SPILL, with 1–3 bombs each time.
                if (run.phaseAge % SPILL_STEP == 0) {
                    advance(level, run, r);
                    sync(level, run, true);
                }
                if (run.phaseAge % 3 == 0 && run.phaseAge < 220) {
                    for (int i = 1 + r.nextInt(3); i > 0; i--) bomb(level, v, r);
                    level.playSound(null, BlockPos.containing(cx, v.spillY() + 2, cz),
                            SoundEvents.FIRECHARGE_USE, SoundSource.AMBIENT, 5f, 0.5f + r.nextFloat() * 0.3f);
                    level.sendParticles(ParticleTypes.LARGE_SMOKE, cx, v.spillY() + 2, cz,
                            10, v.rc() * 0.3, 1.5, v.rc() * 0.3, 0.08);
                }
                boolean allDone = true;
                for (Flow f : run.flows) allDone &= f.done;
                // HOLD waits until every flow is done and at least 241 ticks have passed, so the
                // bombardment window is always over.
                if (allDone && run.phaseAge > 240) {
                    run.phase = Phase.HOLD;
                    run.hold = HOLD_TICKS;
                }
            }
            case HOLD -> {
                // hold starts at 500, so smoke is released every 20 ticks until it reaches zero.
                if (run.hold % 20 == 0) {
                    level.sendParticles(ParticleTypes.LARGE_SMOKE, cx, v.spillY() + 2, cz,
                            8, v.rc() * 0.4, 1.0, v.rc() * 0.4, 0.04);
                }
                if (--run.hold <= 0) {
                    run.phase = Phase.COOL;
                    run.phaseAge = 0;
                }
            }
            case COOL -> {
                // Removes one crater layer every 8 ticks from fillTop down to craterLavaY+1. The
                // original crater lava at craterLavaY stays in place. For example, five raised
                // layers drain in about 40 ticks.
                if (run.phaseAge % 8 == 0 && run.fillTop > v.craterLavaY()) {
                    drainLayer(level, v, run.fillTop);
                    run.fillTop--;
                }
                if (run.phaseAge % 10 == 0 && !run.cells.isEmpty()) {
                    cool(level, run, r);
                }
                if (run.phaseAge % 40 == 0) sync(level, run, true);
                // The run ends only when the crater is back at its base level and every flow cell
                // has been cooled. The cooldown then starts and the record is saved as inactive.
                if (run.fillTop <= v.craterLavaY() && run.cells.isEmpty()) {
                    RUNS.remove(level);
                    NEXT_OK.put(level, level.getGameTime() + COOLDOWN);
                    sync(level, run, false);
                }
            }
        }
    }

    // ---- world actions --------------------------------------------------

    /** Sends the quake shake to players, fading with horizontal distance from the volcano. */
    private static void shake(ServerLevel level, Volcano v, int ticks, float strength) {
        for (ServerPlayer p : level.players()) {
            // Uses the player's own Y, so the distance is horizontal. With strength 0.55 at 110
            // blocks, s = 0.55 × 0.5 = 0.275; payloads below 0.06 are not sent, which puts the
            // cutoff near 196 blocks.
            double d = Math.sqrt(p.distanceToSqr(v.x(), p.getY(), v.z()));
            float s = strength * (float) Mth.clamp(1.0 - d / FELT, 0, 1);
            if (s >= 0.06f) PacketDistributor.sendToPlayer(p, new QuakePayload(ticks, s));
        }
    }

    /** Fill the crater disc at y with lava, replacing only air and snow. */
    private static void fillLayer(ServerLevel level, Volcano v, int y) {
        int rc = v.rc();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        BlockState lava = Blocks.LAVA.defaultBlockState();
        for (int dx = -rc; dx <= rc; dx++) {
            for (int dz = -rc; dz <= rc; dz++) {
                // Strict less-than excludes the rim. For rc = 3, only offsets with dx²+dz² < 9 are
                // filled.
                if (dx * dx + dz * dz >= rc * rc) continue;
                p.set(v.x() + dx, y, v.z() + dz);
                if (!level.hasChunkAt(p)) continue;
                BlockState s = level.getBlockState(p);
                if (s.isAir() || s.is(Blocks.SNOW)) level.setBlock(p, lava, Block.UPDATE_CLIENTS);
            }
        }
    }

    private static void drainLayer(ServerLevel level, Volcano v, int y) {
        // Drains a disc one block wider than fillLayer's, with an inclusive boundary, so lava at
        // the edges is cleared too. Only lava blocks become air.
        int rc = v.rc() + 1;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        BlockState air = Blocks.AIR.defaultBlockState();
        for (int dx = -rc; dx <= rc; dx++) {
            for (int dz = -rc; dz <= rc; dz++) {
                if (dx * dx + dz * dz > rc * rc) continue;
                p.set(v.x() + dx, y, v.z() + dz);
                if (level.hasChunkAt(p) && level.getBlockState(p).is(Blocks.LAVA)) {
                    level.setBlock(p, air, Block.UPDATE_CLIENTS);
                }
            }
        }
    }

    /** A falling magma block flung from the crater mouth. */
    private static void bomb(ServerLevel level, Volcano v, RandomSource r) {
        // Spawns within three blocks of the centre, four above the spill level, and only into
        // loaded air.
        BlockPos start = new BlockPos(v.x() + r.nextInt(7) - 3, v.spillY() + 4, v.z() + r.nextInt(7) - 3);
        if (!level.hasChunkAt(start) || !level.getBlockState(start).isAir()) return;
        FallingBlockEntity e = FallingBlockEntity.fall(level, start, Blocks.MAGMA_BLOCK.defaultBlockState());
        // The landed magma block never drops as an item.
        e.dropItem = false;
        double a = r.nextDouble() * Math.PI * 2;
        double sp = 0.25 + r.nextDouble() * 0.55;
        // Horizontal speed is 0.25–0.8 in a random direction; vertical speed is 0.9–1.5.
        e.setDeltaMovement(new Vec3(Math.cos(a) * sp, 0.9 + r.nextDouble() * 0.6, Math.sin(a) * sp));
        e.hasImpulse = true;
    }

    /** Advance every live flow one step outward, with a random lateral drift,
     *  placing lava on the surface three columns wide. */
    private static void advance(ServerLevel level, Run run, RandomSource r) {
        Volcano v = run.v;
        for (Flow f : run.flows) {
            if (f.done) continue;
            // A random walk of up to ±0.3 per step, kept within three blocks either side.
            f.lat = Mth.clamp(f.lat + (r.nextDouble() - 0.5) * 0.6, -3, 3);
            // Steps are measured from the crater rim, so step 0 lands just outside the crater
            // radius.
            double dist = v.rc() + f.step;
            double sin = Math.sin(f.ang);
            double cos = Math.cos(f.ang);
            // Flow centre at this step, shifted sideways by the lateral drift.
            double bx = v.x() + 0.5 + cos * dist - sin * f.lat;
            double bz = v.z() + 0.5 + sin * dist + cos * f.lat;
            boolean blocked = false;
            // The three columns sit along the perpendicular (-sin, cos). A blocked side column
            // still lets the other side be tried, but either kind of block ends the flow after
            // this step.
            for (int w = -1; w <= 1; w++) {
                int x = (int) Math.floor(bx - sin * w);
                int z = (int) Math.floor(bz + cos * w);
                if (!place(level, run, x, z)) {
                    blocked = true;
                    // A blocked centre column ends this step's spread.
                    if (w == 0) break;
                }
            }
            if (level.hasChunk((int) bx >> 4, (int) bz >> 4)) {
                level.sendParticles(ParticleTypes.LAVA, bx,
                        level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) bx, (int) bz) + 0.5,
                        bz, 3, 0.8, 0.2, 0.8, 0.0);
            }
            if (f.step % 3 == 0) {
                level.playSound(null, BlockPos.containing(bx, v.peak(), bz),
                        SoundEvents.LAVA_POP, SoundSource.AMBIENT, 1.5f, 0.7f);
            }
            f.step++;
            // A flow stops after len steps or after the first step in which any column was
            // blocked.
            if (f.step >= f.len || blocked) f.done = true; // walls stop flows
        }
    }

    /** Put lava on top of the surface column at (x, z) if the ground below is
     *  lava or natural terrain; returns whether the column now holds lava. */
    private static boolean place(ServerLevel level, Run run, int x, int z) {
        // An unloaded chunk counts as blocked.
        if (!level.hasChunk(x >> 4, z >> 4)) return false;
        // The heightmap gives the first open Y above the surface, so the block below it is the
        // ground.
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos pos = new BlockPos(x, top, z);
        BlockPos below = pos.below();
        BlockState b = level.getBlockState(below);
        // Bed only on lava or a natural surface, never on another fluid.
        if (!b.getFluidState().isEmpty() && !b.is(Blocks.LAVA)) return false;
        if (!b.is(Blocks.LAVA) && !EarthquakeSystem.isNatural(b)) return false;
        BlockState here = level.getBlockState(pos);
        // Existing lava counts as covered, so it doesn't block the flow.
        if (here.is(Blocks.LAVA)) return true;
        // Solid blocks that cannot be replaced stop the flow. Only newly placed lava is recorded
        // in cells, so pre-existing lava is never cooled by this run.
        if (!here.isAir() && !here.canBeReplaced()) return false;
        level.setBlock(pos, Blocks.LAVA.defaultBlockState(), Block.UPDATE_CLIENTS);
        run.cells.add(pos.asLong());
        return true;
    }

    /** Random rock for a cooled lava cell: mostly basalt and blackstone. */
    private static BlockState cooled(RandomSource r) {
        // Gives 8% smooth basalt, 40% basalt, 28% blackstone and 24% magma.
        int m = r.nextInt(100);
        if (m < 8) return Blocks.SMOOTH_BASALT.defaultBlockState();
        if (m < 48) return Blocks.BASALT.defaultBlockState();
        if (m < 76) return Blocks.BLACKSTONE.defaultBlockState();
        return Blocks.MAGMA_BLOCK.defaultBlockState(); // still glowing bright
    }

    private static void cool(ServerLevel level, Run run, RandomSource r) {
        // Converts at least 8 cells, or a seventh of those remaining, per pass; 210 cells give a
        // quota of 30.
        int quota = Math.max(8, run.cells.size() / 7);
        List<Long> done = new ArrayList<>();
        // Iterates in insertion order, so cells placed earliest in the flows are cooled first.
        for (long c : run.cells) {
            if (done.size() >= quota) break;
            if (r.nextInt(3) != 0) continue; // ragged fronts, not a curtain
            BlockPos p = BlockPos.of(c);
            // Cells in unloaded chunks are kept for a later pass; cells that are no longer lava
            // are dropped without change.
            if (!level.hasChunkAt(p)) continue;
            if (level.getBlockState(p).is(Blocks.LAVA)) {
                level.setBlock(p, cooled(r), Block.UPDATE_ALL);
                level.sendParticles(ParticleTypes.LARGE_SMOKE, p.getX() + 0.5, p.getY() + 1.0,
                        p.getZ() + 0.5, 2, 0.2, 0.1, 0.2, 0.02);
            }
            done.add(c);
        }
        // Removal happens after the loop because changing the set during iteration would fail.
        run.cells.removeAll(done);
    }
}
