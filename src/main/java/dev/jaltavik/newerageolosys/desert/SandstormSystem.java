package dev.jaltavik.newerageolosys.desert;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import dev.jaltavik.newerageolosys.block.SandDriftBlock;
import dev.jaltavik.newerageolosys.config.GeoConfig;
import dev.jaltavik.newerageolosys.registry.ModDesert;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Desert sandstorms, server side: a wind blowing across the desert near
 * players. Sampled surface positions lose drift layers that get carried
 * downwind, build up on open ground and against walls, and bare sand
 * weathers back into drifts. Outdoor players are slowed and loose items
 * get shoved by the wind. Clients receive the storm state by packet.
 * Deserts are recognized by the c:is_desert / c:is_badlands biome tags, so
 * modded desert biomes behave the same way.
 */
public final class SandstormSystem {
    private SandstormSystem() {}

    /**
     * One storm per level. ticksLeft and age change in steps of 10 because the server tick handler
     * only runs every 10th tick.
     */
    private static final class Storm {
        int ticksLeft;
        int age;                  // ramps the front in and out
        Direction wind;
        boolean forced;           // started by command: ignores rain
        boolean thunder;          // rides a thunderstorm, ends when the skies clear

        /** Strength from 0 to 1, ramping up over the first 300 ticks and down over the last 300. */
        float power() {
            // Both ramps start at 0. For example, age 150 with ticksLeft 2000 gives 0.5. A thunder
            // storm held at 600 ticksLeft still reaches 1.
            return Math.min(1.0F, Math.min(age / 300.0F, ticksLeft / 300.0F));
        }
    }

    /**
     * Keyed by level, and only the overworld is ever given a storm here. Items in other dimensions
     * therefore never find one.
     */
    private static final Map<ServerLevel, Storm> STORMS = new WeakHashMap<>();

    // Surface positions sampled per storm tick, within this radius of each player.
    private static final int RADIUS = 40;
    private static final int SAMPLES = 160;
    private static final int PILE_CAP = 6;   // max drift blocks stacked under a new tier
    private static final int OPEN_CAP = 3;   // layer cap on open ground
    private static final float CHANCE = 0.08F;

    public static boolean isActive(ServerLevel level) {
        return STORMS.containsKey(level);
    }

    public static void start(ServerLevel level, int ticks, boolean forced) {
        // Restarting a running storm resets age to 0, so its power drops back to 0 and ramps up
        // again.
        Storm s = STORMS.computeIfAbsent(level, l -> new Storm());
        s.ticksLeft = ticks;
        s.age = 0;
        s.forced = forced;
        s.thunder = false;
        s.wind = Direction.Plane.HORIZONTAL.getRandomDirection(level.random);
    }

    public static void stop(ServerLevel level) {
        // Clients are only told about the calm if a storm was actually running.
        if (STORMS.remove(level) != null) broadcastCalm(level);
    }

    private static void broadcastCalm(ServerLevel level) {
        for (ServerPlayer pl : level.players()) {
            PacketDistributor.sendToPlayer(pl, new StormPayload(0F, 0));
        }
    }

    private static boolean desert(ServerLevel level, BlockPos pos) {
        Holder<Biome> b = level.getBiome(pos);
        return b.is(Tags.Biomes.IS_DESERT) || b.is(Tags.Biomes.IS_BADLANDS);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (!GeoConfig.sandstormsEnabled()) {
            stop(event.getServer().overworld());
            return;
        }
        int t = event.getServer().getTickCount();
        // Everything below runs once per 10 ticks.
        if (t % 10 != 0) return;
        ServerLevel overworld = event.getServer().overworld();

        Storm storm = STORMS.get(overworld);
        if (storm == null) {
            // Not active: every 5s consider starting one where someone stands.
            if (t % 100 != 0) return;
            boolean thunder = overworld.isThundering() && GeoConfig.sandstormOnThunder();
            // Plain rain blocks a natural start. A thunderstorm only allows one when the config
            // enables it.
            if (overworld.isRaining() && !thunder) return;
            boolean anyDesert = false;
            for (ServerPlayer pl : overworld.players()) {
                if (desert(overworld, pl.blockPosition())) { anyDesert = true; break; }
            }
            if (!anyDesert) return;
            if (thunder) {
                // Ride along with the thunderstorm and end with it.
                start(overworld, 600, false);
                // start() has just put the entry in the map, so this lookup is never null.
                STORMS.get(overworld).thunder = true;
            } else if (overworld.random.nextInt(Math.max(1, GeoConfig.sandstormMinutes() * 12)) == 0) {
                // Lasts 3000 to 6599 ticks, about 2.5 to 5.5 minutes.
                start(overworld, 3000 + overworld.random.nextInt(3600), false);
            }
            return;
        }

        // Once the thunder stops, the storm runs out whatever is left, at most about 600 ticks.
        if (storm.thunder && overworld.isThundering()) {
            // Keep the storm alive for as long as the thunderstorm lasts, and a
            // little beyond so it doesn't cut off instantly.
            storm.ticksLeft = Math.max(storm.ticksLeft, 600);
        }
        storm.ticksLeft -= 10;
        storm.age += 10;
        // Rain ends natural storms. Forced storms and thunder storms ignore it.
        if (storm.ticksLeft <= 0 || (!storm.forced && !storm.thunder && overworld.isRaining())) {
            STORMS.remove(overworld);
            broadcastCalm(overworld);
            return;
        }
        // About 1 in 60 per step, the wind turns 90 degrees either way.
        if (overworld.random.nextInt(60) == 0) {
            storm.wind = overworld.random.nextBoolean()
                    ? storm.wind.getClockWise() : storm.wind.getCounterClockWise();
        }
        float power = storm.power();

        for (ServerPlayer pl : overworld.players()) {
            BlockPos at = pl.blockPosition();
            boolean whereDesert = desert(overworld, at);
            // A packet goes out every 20 ticks. Players outside the desert are sent power 0, so
            // their client shows calm.
            if (t % 20 == 0) {
                PacketDistributor.sendToPlayer(pl, new StormPayload(
                        whereDesert ? power : 0F, storm.wind.get2DDataValue()));
            }
            // Below 0.3 power, during the ramps, neither slowness nor sampling happens.
            if (!whereDesert || power < 0.3F) continue;

            if (overworld.canSeeSky(at)) {
                // Short slowness, refreshed while the player stays outside.
                pl.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60,
                        power > 0.8F ? 1 : 0, true, false, false));
            }

            // That is 160 samples per player per step, spread over an 81x81 square. Players
            // standing close together sample the same area more often.
            for (int i = 0; i < SAMPLES; i++) {
                int x = at.getX() + overworld.random.nextInt(RADIUS * 2 + 1) - RADIUS;
                int z = at.getZ() + overworld.random.nextInt(RADIUS * 2 + 1) - RADIUS;
                sample(overworld, storm, x, z);
            }
        }
    }

    /** Surface position of the column, ignoring leaves. If a drift already
     * sits there, build further *on* it instead of above it. */
    private static BlockPos target(ServerLevel level, int x, int z) {
        // The heightmap gives the first free y above the top motion-blocking block.
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos surface = new BlockPos(x, y, z);
        BlockPos below = surface.below();
        return level.getBlockState(below).getBlock() instanceof SandDriftBlock ? below : surface;
    }

    private static int layersAt(ServerLevel level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        return s.getBlock() instanceof SandDriftBlock ? s.getValue(SandDriftBlock.LAYERS) : 0;
    }

    /** A real wall: not air, not a drift, not a fluid block, and occluding. */
    private static boolean solidWall(BlockState s) {
        return !s.isAir() && !(s.getBlock() instanceof SandDriftBlock)
                && s.getFluidState().isEmpty() && s.canOcclude();
    }

    private static void sample(ServerLevel level, Storm storm, int x, int z) {
        // Unloaded columns are skipped, so sampling never touches unloaded chunks.
        if (!level.hasChunkAt(new BlockPos(x, 0, z))) return;
        BlockPos top = target(level, x, z);
        if (!desert(level, top)) return;

        boolean onDrift = level.getBlockState(top).getBlock() instanceof SandDriftBlock;
        // On a drift, the drift block itself is the ground. Otherwise the ground is the block
        // under the free surface position.
        BlockPos ground = onDrift ? top : top.below();
        BlockState groundState = level.getBlockState(ground);
        if (!groundState.getFluidState().isEmpty()) return; // buried in an oasis
        boolean badlands = level.getBiome(top).is(Tags.Biomes.IS_BADLANDS);
        Block drift = ModDesert.drift(ModDesert.kindOf(groundState, badlands));

        // windIn points upwind.
        Direction windIn = storm.wind.getOpposite();
        // Carry: scoop a layer off an existing surface drift and blow it
        // downwind, where it lands if it finds a desert column.
        if (onDrift) {
            // The layer is only carried when removeLayer succeeded, so no layer appears without
            // one being taken.
            if (level.random.nextFloat() < 0.03F && SandDriftBlock.removeLayer(level, top)) {
                carry(level, top, storm.wind, drift);
            }
        } else if (GeoConfig.sandstormErosion()) {
            // Erode: sand on sand with open air upwind turns into a drift, and
            // the removed material flies on downwind.
            if (ModDesert.isSandFamily(groundState)) {
                // The chance is 0.3%. It needs sand two blocks deep and an open face upwind.
                if (level.random.nextFloat() < 0.003F
                        && ModDesert.isSandFamily(level.getBlockState(ground.below()))
                        && level.getBlockState(ground.relative(windIn)).isAir()) {
                    // 6 layers stay and the two carries below move 2 more. That adds up to the 8
                    // layers of a full walled pile.
                    level.setBlock(ground, drift.defaultBlockState()
                            .setValue(SandDriftBlock.LAYERS, 6), Block.UPDATE_ALL);
                    carry(level, ground, storm.wind, drift);
                    carry(level, ground, storm.wind, drift);
                    // Eroding replaces the build step for this sample.
                    return;
                }
            }
        }

        // Build: sheltered ground (a wall upwind) collects twice as often and
        // to a full block; open ground gets a light dusting.
        boolean walled = solidWall(level.getBlockState(top.relative(windIn)));
        // The build chance is 8% on open ground and 16% against a wall.
        if (level.random.nextFloat() >= CHANCE * (walled ? 2 : 1)) return;

        int cur = layersAt(level, top);
        // Open ground stops at OPEN_CAP layers, walled ground at 8.
        if (cur < (walled ? SandDriftBlock.MAX_LAYERS : OPEN_CAP)) {
            SandDriftBlock.addLayer(level, top, drift);
            return;
        }
        // Wall face: a full pile gets a tier on top where the wall continues
        // upward, unless too many drift blocks are already stacked below.
        if (walled && cur >= SandDriftBlock.MAX_LAYERS) {
            // A new tier is only started where the wall continues one block higher.
            boolean overhang = solidWall(level.getBlockState(top.above().relative(windIn)));
            if (!overhang) return;
            int stack = 0;
            BlockPos.MutableBlockPos m = top.mutable();
            // m.move shifts m down one block per check. Counting stops at PILE_CAP or at the first
            // block that is not a drift.
            while (stack < PILE_CAP && level.getBlockState(m.move(Direction.DOWN))
                    .getBlock() instanceof SandDriftBlock) stack++;
            if (stack < PILE_CAP) SandDriftBlock.addLayer(level, top.above(), drift);
        }
    }

    /** Drop one layer 3 to 9 blocks downwind, if that column is desert and
     * holds less than the open-ground cap. */
    private static void carry(ServerLevel level, BlockPos from, Direction wind, Block drift) {
        // Lands 3 to 9 blocks downwind.
        BlockPos land = from.relative(wind, 3 + level.random.nextInt(7));
        if (!level.hasChunkAt(land)) return;
        BlockPos dest = target(level, land.getX(), land.getZ());
        // If the landing column is not desert or already holds OPEN_CAP layers, the carried layer
        // is lost.
        if (desert(level, dest) && layersAt(level, dest) < OPEN_CAP) {
            SandDriftBlock.addLayer(level, dest, drift);
        }
    }

    // -- items caught by the wind ------------------------------------------------

    /** How easily the wind moves an item, from 0.35 (default) up to 1 (a
     * feather). Cached per item type. */
    private static final Map<Item, Float> LIGHTNESS = new ConcurrentHashMap<>();

    private static float lightness(Item item) {
        return LIGHTNESS.computeIfAbsent(item, SandstormSystem::computeLightness);
    }

    private static float computeLightness(Item item) {
        // Only the path is compared, so items from any namespace with these paths match too.
        String path = BuiltInRegistries.ITEM.getKey(item).getPath();
        ItemStack s = item.getDefaultInstance();
        if (path.equals("feather")) return 1.0F;
        if (path.equals("paper")) return 0.9F;
        if (path.endsWith("_seeds") || s.is(ItemTags.LEAVES) || s.is(ItemTags.SMALL_FLOWERS)
                || path.equals("pink_petals")) return 0.85F;
        if (path.equals("short_grass") || path.equals("fern") || path.equals("dead_bush")
                || path.equals("cobweb") || path.equals("string") || s.is(ItemTags.SAPLINGS))
            return 0.7F;
        if (path.equals("gunpowder") || path.equals("sugar") || path.equals("bone_meal")
                || path.equals("glowstone_dust") || path.equals("redstone")) return 0.6F;
        if (s.is(ItemTags.SAND) || path.equals("wheat") || path.equals("map")
                || path.equals("snowball")) return 0.5F;
        return 0.35F;
    }

    /** Dropped items under the open desert sky get pushed downwind; light
     * items and small stacks move most, grounded ones need a stronger push
     * and occasionally hop. */
    @SubscribeEvent
    public static void onItemTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof ItemEntity ie)
                || !(ie.level() instanceof ServerLevel level)) return;
        // Runs every other tick, so each push covers two ticks.
        if ((ie.tickCount & 1) != 0 || ie.isInWater() || ie.isInLava() || ie.isPassenger()) return;
        Storm storm = STORMS.get(level);
        if (storm == null) return;
        float power = storm.power();
        if (power < 0.3F) return;
        BlockPos at = ie.blockPosition();
        if (!level.canSeeSky(at) || !desert(level, at)) return;

        // Heavier stacks are harder to push; each extra item trims ~7%.
        float load = 1F / (1F + (ie.getItem().getCount() - 1) * 0.07F);
        float strength = lightness(ie.getItem().getItem()) * load * power;
        boolean grounded = ie.onGround();
        // A lone default item at full power has strength 0.35 and moves even when grounded. A
        // stack of 16 of it has 0.17 and stays put on the ground.
        if (strength < (grounded ? 0.18F : 0.05F)) return; // too heavy to move

        // Only the strength above the threshold pushes. A feather in the air at power 1 gets (1 -
        // 0.04) * 0.08, about 0.077.
        double accel = (strength - (grounded ? 0.15F : 0.04F)) * 2.0 * 0.04;
        Vec3 mo = ie.getDeltaMovement();
        double mx = mo.x + storm.wind.getStepX() * accel;
        double mz = mo.z + storm.wind.getStepZ() * accel;
        double my = mo.y;
        // Cap horizontal speed, higher the stronger the storm.
        double cap = 0.16 + 0.25 * power;
        double len = Math.hypot(mx, mz);
        if (len > cap) { mx *= cap / len; mz *= cap / len; }
        if (grounded) {
            // Grounded items occasionally hop.
            if (level.random.nextFloat() < 0.12F * strength) {
                // The hop chance is 0.12 * strength per handled tick.
                my = Math.max(my, 0.1 + 0.12 * level.random.nextFloat());
            }
        } else if (strength > 0.5F && my < 0) {
            // Light airborne items fall slower.
            my *= 0.85;
        }
        ie.setDeltaMovement(mx, my, mz);
        // Flags the changed motion so it is sent to clients.
        ie.hasImpulse = true;
    }

    // -- command -------------------------------------------------------------

    @SubscribeEvent
    public static void onCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.literal("sandstorm").requires(s -> s.hasPermission(2))
                        .then(Commands.literal("start")
                                .executes(c -> cmdStart(c.getSource(), 4))
                                .then(Commands.argument("minutes", IntegerArgumentType.integer(1, 60))
                                        .executes(c -> cmdStart(c.getSource(),
                                                IntegerArgumentType.getInteger(c, "minutes")))))
                        .then(Commands.literal("stop").executes(c -> {
                            stop(c.getSource().getServer().overworld());
                            c.getSource().sendSuccess(() ->
                                    Component.translatable("message.newerageolosys.sandstorm.stopped"), true);
                            return 1;
                        }))
                        .then(Commands.literal("status").executes(c -> {
                            boolean on = isActive(c.getSource().getServer().overworld());
                            c.getSource().sendSuccess(() -> Component.translatable(on
                                    ? "message.newerageolosys.sandstorm.on"
                                    : "message.newerageolosys.sandstorm.off"), false);
                            // Returns 0 when no storm runs, so the command result reflects the
                            // status.
                            return on ? 1 : 0;
                        })));
    }

    private static int cmdStart(CommandSourceStack src, int minutes) {
        start(src.getServer().overworld(), minutes * 1200, true);
        src.sendSuccess(() -> Component.translatable(
                "message.newerageolosys.sandstorm.started", minutes), true);
        return 1;
    }
}
