package dev.jaltavik.newerageolosys.quake;

import com.mojang.brigadier.arguments.FloatArgumentType;

import dev.jaltavik.newerageolosys.caves.CaveCollapseSystem;
import dev.jaltavik.newerageolosys.config.GeoConfig;
import dev.jaltavik.newerageolosys.generator.Geo;
import dev.jaltavik.newerageolosys.generator.ore.OreIntercept;
import dev.jaltavik.newerageolosys.registry.ModBlocks;
import dev.jaltavik.newerageolosys.registry.ModOres;
import dev.jaltavik.newerageolosys.volcano.EruptionSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * Ground motion in the overworld. A quake is felt less with distance from
 * its epicentre, stresses caves through {@link CaveCollapseSystem}, may open
 * fissures at the surface that expose ore and fault rock, and tells nearby
 * clients to shake via {@link QuakePayload}.
 */
public final class EarthquakeSystem {

    /** Weaker shaking at the start, before the fissures begin to open. */
    private static final int FORESHOCK_TICKS = 50;
    /**
     * Horizontal distance in blocks at which felt strength falls linearly to zero. A player 96
     * blocks away feels half the quake's strength.
     */
    private static final double MAX_FELT = 192.0;
    /**
     * 12,000 ticks at 20 ticks per second is ten minutes of quiet.
     */
    private static final long COOLDOWN_TICKS = 12_000L;

    private EarthquakeSystem() {}

    /**
     * A fault: a meandering trace of surface cells, opened a few at a time
     * so the rupture visibly travels.
     */
    private static final class Fissure {
        final List<int[]> cells = new ArrayList<>(); // x, z, depth
        /**
         * Index of the next cell to carve. Cells before it are already opened.
         */
        public int next;
    }

    /**
     * Duration is total ticks, foreshock included. Age counts ticks since start.
     */
    private static final class Quake {
        public final int total;
        public final float strength;
        public final BlockPos centre;
        public int age;
        public final List<Fissure> fissures = new ArrayList<>();

        public Quake(BlockPos centre, int total, float strength) {
            this.centre = centre;
            this.total = total;
            this.strength = strength;
        }
    }

    /**
     * At most one quake per level. start refuses while an entry exists.
     */
    private static final Map<ServerLevel, Quake> ACTIVE = new HashMap<>();
    /** Inter-event quiet time: without it a quake shakes again the instant the last one ends. */
    private static final Map<ServerLevel, Long> NEXT_ALLOWED = new HashMap<>();

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Only the overworld is ever ticked or rolled for quakes.
        ServerLevel level = event.getServer().overworld();
        if (level == null) {
            return;
        }
        Quake q = ACTIVE.get(level);
        if (q != null) {
            tick(level, q);
        } else if (GeoConfig.earthquakesEnabled() && level.getGameTime() % 20 == 0) {
            if (level.getGameTime() < NEXT_ALLOWED.getOrDefault(level, 0L)) {
                return;
            }
            List<ServerPlayer> players = level.players();
            if (players.isEmpty()) {
                return;
            }
            // Per-second chance, so the mean wait is earthquakeMinutes minutes. At 30 minutes p is
            // about 1/1800. A value of zero gives p = 1.
            double p = 1.0 - Math.exp(-1.0 / (GeoConfig.earthquakeMinutes() * 60.0));
            if (level.random.nextDouble() < p) {
                ServerPlayer target = players.get(level.random.nextInt(players.size()));
                // Base 0.55 to 1.0. A 15% chance adds 0.4, so natural quakes reach up to 1.4.
                float strength = 0.55F + level.random.nextFloat() * 0.45F
                        + (level.random.nextFloat() < 0.15F ? 0.4F : 0.0F);
                start(level, target.blockPosition(), strength);
            }
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            // Clears all per-level state and releases the cave flag, so nothing outlives the
            // level.
            ACTIVE.remove(level);
            NEXT_ALLOWED.remove(level);
            CaveCollapseSystem.setQuake(level, false);
        }
    }

    @SubscribeEvent
    public static void onCommands(RegisterCommandsEvent event) {
        // Needs permission level 2. With no argument the strength is 0.9, and the argument is
        // limited to 0.3 to 2.0.
        event.getDispatcher().register(Commands.literal("geoquake")
                .requires(s -> s.hasPermission(2))
                .executes(ctx -> run(ctx.getSource().getPlayerOrException(), 0.9F))
                .then(Commands.argument("strength", FloatArgumentType.floatArg(0.3F, 2.0F))
                        .executes(ctx -> run(ctx.getSource().getPlayerOrException(),
                                FloatArgumentType.getFloat(ctx, "strength")))));
    }

    /**
     * Returns 1 on success and 0 on failure, as the command result.
     */
    private static int run(ServerPlayer player, float strength) {
        if (!(player.level() instanceof ServerLevel level) || !level.dimension().equals(Level.OVERWORLD)) {
            player.sendSystemMessage(Component.translatable("newerageolosys.command.quake.overworld_only"));
            return 0;
        }
        if (!start(level, player.blockPosition(), strength)) {
            player.sendSystemMessage(Component.translatable("newerageolosys.command.quake.in_progress"));
            return 0;
        }
        return 1;
    }

    /**
     * Starts a quake roughly 10–31 blocks from {@code near}, or at {@code near}
     * when that spot is not loaded. Returns false if one is already running.
     */
    public static boolean start(ServerLevel level, BlockPos near, float strength) {
        if (ACTIVE.containsKey(level)) {
            return false;
        }
        RandomSource r = level.random;
        // The epicentre is somewhere near the player, not under them.
        double ang = r.nextDouble() * Math.PI * 2;
        // The distance is 10 to 31 blocks, truncated toward zero per axis.
        int dist = 10 + r.nextInt(22);
        int ex = near.getX() + (int) (Math.cos(ang) * dist);
        int ez = near.getZ() + (int) (Math.sin(ang) * dist);
        // Falls back to the player's spot so the height lookup and the epicentre stay in a loaded
        // chunk.
        if (!level.hasChunk(ex >> 4, ez >> 4)) {
            ex = near.getX();
            ez = near.getZ();
        }
        int ey = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ex, ez);
        Quake q = new Quake(new BlockPos(ex, ey, ez),
                FORESHOCK_TICKS + 100 + r.nextInt(80) + (int) (strength * 40), strength);
        if (GeoConfig.earthquakeCracks()) {
            buildFissures(q, r);
        }
        ACTIVE.put(level, q);
        CaveCollapseSystem.setQuake(level, true);
        // Nearby volcanoes react to the quake.
        EruptionSystem.onQuake(level, q.centre, strength);
        // The shake packet is sent once, at the start. Players who come in range later get none.
        for (ServerPlayer p : level.players()) {
            double d = Math.sqrt(p.distanceToSqr(ex, p.getY(), ez));
            float s = strength * (float) Mth.clamp(1.0 - d / MAX_FELT, 0.0, 1.0);
            if (s >= 0.08F) {
                // Capped at 1 because command strength can reach 2.0.
                PacketDistributor.sendToPlayer(p, new QuakePayload(q.total, Math.min(1.0F, s)));
            }
        }
        return true;
    }

    /** Plans the cracks once, so every tick only has to carve the next cells. */
    private static void buildFissures(Quake q, RandomSource r) {
        // One to three fissures. Strength above 0.85 guarantees at least two.
        int count = 1 + (q.strength > 0.85F ? 1 : 0) + r.nextInt(2);
        for (int f = 0; f < count; f++) {
            Fissure fis = new Fissure();
            double a = r.nextDouble() * Math.PI * 2;
            // Length is 14 to 35 steps, plus up to 12 more from strength.
            int len = 14 + r.nextInt(22) + (int) (q.strength * 6);
            double x = q.centre.getX() + 0.5;
            double z = q.centre.getZ() + 0.5;
            boolean wide = r.nextBoolean();
            for (int i = 0; i < len; i++) {
                // The heading drifts at most 0.25 radians per one-block step.
                a += (r.nextDouble() - 0.5) * 0.5; // meander, never hook
                x += Math.cos(a);
                z += Math.sin(a);
                // A crack is deepest through the middle, shallow at the tips.
                int depth = 3 + (int) Math.round(5 * Math.sin(Math.PI * i / len)) + r.nextInt(2);
                fis.cells.add(new int[]{(int) Math.floor(x), (int) Math.floor(z), depth});
                if (wide && i % 2 == 0) {
                    // wide fissure: a shallower second stroke alongside
                    fis.cells.add(new int[]{(int) Math.floor(x + Math.sin(a)),
                            (int) Math.floor(z - Math.cos(a)), Math.max(2, depth - 2)});
                }
            }
            q.fissures.add(fis);
        }
    }

    private static void tick(ServerLevel level, Quake q) {
        q.age++;
        // Foreshock shaking is scaled to 35%.
        float phaseScale = q.age < FORESHOCK_TICKS ? 0.35F : 1.0F;
        // The ambience: rumble and rattle for everyone in earshot.
        if (q.age % 12 == 0) {
            for (ServerPlayer p : level.players()) {
                // Horizontal distance only, because each player's own Y is used.
                double d = Math.sqrt(p.distanceToSqr(q.centre.getX(), p.getY(), q.centre.getZ()));
                float s = q.strength * (float) Mth.clamp(1.0 - d / MAX_FELT, 0.0, 1.0) * phaseScale;
                if (s < 0.08F) {
                    continue;
                }
                level.playSound(null, p.blockPosition(), SoundEvents.STONE_BREAK,
                        SoundSource.AMBIENT, 0.9F * s + 0.2F, 0.3F + level.random.nextFloat() * 0.12F);
                level.playSound(null, p.blockPosition(), SoundEvents.DEEPSLATE_BREAK,
                        SoundSource.AMBIENT, 0.7F * s + 0.1F, 0.45F + level.random.nextFloat() * 0.1F);
            }
        }
        // Shaking stresses caves, and drops dust where there is a roof.
        if (q.age % 10 == 0) {
            for (ServerPlayer p : level.players()) {
                double d = Math.sqrt(p.distanceToSqr(q.centre.getX(), p.getY(), q.centre.getZ()));
                if (d > MAX_FELT * 0.5) {
                    continue;
                }
                // Stress reaches only half the felt radius and falls to zero at 96 blocks. It runs
                // from 3 up to 15 at command strength 2.0.
                float s = q.strength * (float) Mth.clamp(1.0 - d / (MAX_FELT * 0.5), 0.0, 1.0) * phaseScale;
                if (s < 0.1F) {
                    continue;
                }
                CaveCollapseSystem.quakeStress(level, p.blockPosition().above(), 3F + 6F * s);
                // Dust falls only where the sky is hidden.
                if (!level.canSeeSky(p.blockPosition())) {
                    level.sendParticles(new BlockParticleOption(ParticleTypes.FALLING_DUST,
                            Blocks.STONE.defaultBlockState()), p.getX(), p.getY() + 2.2, p.getZ(),
                            14, 2.5, 0.8, 2.5, 0.02);
                }
            }
        }
        // After the foreshock, each fissure opens up to two cells per tick.
        if (q.age >= FORESHOCK_TICKS) {
            for (Fissure f : q.fissures) {
                for (int k = 0; k < 2 && f.next < f.cells.size(); k++) {
                    int[] c = f.cells.get(f.next++);
                    carve(level, c[0], c[1], c[2]);
                }
            }
        }
        if (q.age >= q.total) {
            // This also applies to command quakes, so they set the same cooldown.
            ACTIVE.remove(level);
            CaveCollapseSystem.setQuake(level, false);
            // Quiet period before the next natural quake.
            NEXT_ALLOWED.put(level, level.getGameTime() + COOLDOWN_TICKS);
        }
    }

    /**
     * The ground a quake is willing to open: natural stone, soil, sand,
     * falling blocks, snow, clay, ore host rock and natural surface variants.
     */
    public static boolean isNatural(BlockState s) {
        Block b = s.getBlock();
        return s.is(BlockTags.BASE_STONE_OVERWORLD) || s.is(BlockTags.DIRT)
                || s.is(BlockTags.SAND) || (b instanceof FallingBlock) || s.is(Blocks.SNOW)
                || s.is(Blocks.CLAY) || OreIntercept.hostId(b) != null
                || ModBlocks.isNaturalSurfaceVariant(b);
    }

    private static void carve(ServerLevel level, int x, int z, int depth) {
        if (!level.hasChunk(x >> 4, z >> 4)) {
            return;
        }
        // Top is the highest motion-blocking block. Cells go downward from it.
        int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Resolved once per carve, not per cell.
        boolean ores = GeoConfig.earthquakeOres();
        int carved = 0;
        for (int d = 0; d < depth; d++) {
            p.set(x, top - d, z);
            BlockState s = level.getBlockState(p);
            // Air still uses up one step of depth.
            if (s.isAir()) {
                continue;
            }
            if (!s.getFluidState().isEmpty()) {
                // Returns rather than breaks, so a column ending in fluid sends no particles even
                // if cells above it were opened.
                return; // never into a lake, river, or the sea
            }
            // Stop the fault at anything unnatural or holding a block entity
            // (chests, spawners and the like).
            if (!isNatural(s) || level.getBlockEntity(p) != null) {
                // Stops the column here. Everything below stays untouched.
                break;
            }
            // Flag 3 updates neighbours and sends the change to clients. The wall swaps below use
            // 2, sending to clients only.
            level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            carved++;
            // The cut face: ore may be exposed, and the host rock left in
            // the side wall of the gash shears into gouge.
            if (ores && d >= 1 && level.random.nextFloat() < 0.16F) {
                exposeOre(level, p.immutable());
            }
            if (d >= 1 && level.random.nextFloat() < 0.22F) {
                faultGouge(level, p.immutable());
            }
        }
        if (carved > 0) {
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK,
                            Blocks.STONE.defaultBlockState()), x + 0.5, top + 0.8, z + 0.5,
                    10, 0.4, 0.3, 0.4, 0.06);
            level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, x + 0.5, top + 1.0, z + 0.5,
                    1, 0.2, 0.1, 0.2, 0.01);
        }
    }

    /** The fault's wall shears into one of the three fault rocks. */
    private static void faultGouge(ServerLevel level, BlockPos opened) {
        Direction dir = Direction.Plane.HORIZONTAL.getRandomDirection(level.random);
        BlockPos wall = opened.relative(dir);
        Block b = level.getBlockState(wall).getBlock();
        // Only walls that Geo.idOf recognises are sheared.
        if (Geo.idOf(b) == null) {
            return;
        }
        float r = level.random.nextFloat();
        // The split is 70% cataclasite, 18% pseudotachylyte and 12% tectonite.
        String id = r < 0.7F ? "cataclasite" : r < 0.88F ? "pseudotachylyte" : "tectonite";
        level.setBlock(wall, Geo.block(id)
                .defaultBlockState(), Block.UPDATE_CLIENTS);
    }

    /** Weighted ore table for exposed fissure walls. */
    private static final Object[][] EXPOSED = {
            {"coal", 14}, {"iron", 20}, {"copper", 16}, {"tin", 12}, {"lead", 10},
            {"zinc", 9}, {"silver", 6}, {"gold", 5}, {"quartz", 5}, {"sapphire", 3},
            {"ruby", 3}, {"spinel", 2}, {"aquamarine", 2}, {"diamond", 1}};

    /** One side wall of the opened cell may turn into ore of its host rock. */
    private static void exposeOre(ServerLevel level, BlockPos opened) {
        Direction dir = Direction.Plane.HORIZONTAL.getRandomDirection(level.random);
        BlockPos wall = opened.relative(dir);
        BlockState host = level.getBlockState(wall);
        String hostId = OreIntercept.hostId(host.getBlock());
        if (hostId == null) {
            return; // the wall is not an ore host rock
        }
        // The weights sum to 108, so diamond is 1 in 108 and iron 20 in 108.
        int total = 0;
        for (Object[] e : EXPOSED) {
            total += (Integer) e[1];
        }
        int pick = level.random.nextInt(total);
        // Never used as the result, since pick is always below total and the loop always breaks.
        String ore = "iron";
        for (Object[] e : EXPOSED) {
            pick -= (Integer) e[1];
            if (pick < 0) {
                ore = (String) e[0];
                break;
            }
        }
        // Looks up the key host_ore_ore, for example hostId "deepslate" with "iron" gives
        // deepslate_iron_ore.
        DeferredBlock<Block> block = ModOres.ORES.get(hostId + "_" + ore + "_ore");
        // Ores with neither a mod block nor a vanilla case give null, and the wall is left as it
        // is.
        BlockState state = block != null ? block.get().defaultBlockState() : vanillaOre(ore, hostId);
        if (state != null) {
            level.setBlock(wall, state, Block.UPDATE_CLIENTS);
        }
    }

    private static BlockState vanillaOre(String ore, String hostId) {
        // Only the host "deepslate" picks the deepslate vanilla variants. Every other host gets
        // the stone ones.
        boolean deep = hostId.equals("deepslate");
        return switch (ore) {
            case "coal" -> (deep ? Blocks.DEEPSLATE_COAL_ORE : Blocks.COAL_ORE).defaultBlockState();
            case "iron" -> (deep ? Blocks.DEEPSLATE_IRON_ORE : Blocks.IRON_ORE).defaultBlockState();
            case "copper" -> (deep ? Blocks.DEEPSLATE_COPPER_ORE : Blocks.COPPER_ORE).defaultBlockState();
            case "gold" -> (deep ? Blocks.DEEPSLATE_GOLD_ORE : Blocks.GOLD_ORE).defaultBlockState();
            case "diamond" -> (deep ? Blocks.DEEPSLATE_DIAMOND_ORE : Blocks.DIAMOND_ORE).defaultBlockState();
            default -> null;
        };
    }
}
