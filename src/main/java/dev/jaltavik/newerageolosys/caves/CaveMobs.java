package dev.jaltavik.newerageolosys.caves;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Cave mob rules: natural monster spawns underground in {@link CaveType#LIVING} regions are
 * cancelled, and every 200 ticks players standing in {@link CaveType#DEAD} regions get a group of
 * dead-cave mobs spawned in a dark spot nearby, unless enough monsters are already around.
 */
public final class CaveMobs {
    private CaveMobs() {}

    @SubscribeEvent
    public static void onFinalizeSpawn(FinalizeSpawnEvent event) {
        Mob mob = event.getEntity();
        // Only monster-category mobs are filtered; passive and other categories always pass.
        if (mob.getType().getCategory() != MobCategory.MONSTER) return;
        MobSpawnType st = event.getSpawnType();
        // Spawns from spawners, eggs, commands, reinforcements and other sources are never
        // cancelled here.
        if (st != MobSpawnType.NATURAL && st != MobSpawnType.CHUNK_GENERATION) return;
        ServerLevel level = event.getLevel().getLevel();
        if (!level.dimension().equals(Level.OVERWORLD)) return;

        // Math.floor rounds toward lower block coordinates for negatives, e.g. -0.5 becomes -1
        // rather than the 0 a plain cast gives.
        int x = (int) Math.floor(event.getX());
        int y = (int) Math.floor(event.getY());
        int z = (int) Math.floor(event.getZ());
        int surface;
        if (st == MobSpawnType.CHUNK_GENERATION) {
            // During worldgen the heightmap lookup may fail; in that case the spawn is left alone.
            try {
                surface = event.getLevel().getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z);
            } catch (RuntimeException ignored) {
                return;
            }
        } else {
            surface = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
        }
        // Spawns less than 6 blocks below the heightmap top are treated as surface, e.g. with
        // surface 70 a spawn at y 65 passes and y 64 is checked.
        if (y > surface - 6) return; // surface spawns always allowed
        if (CaveRegions.typeAt(level, x, y, z) == CaveType.LIVING) event.setSpawnCancelled(true);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Runs once every 200 server ticks, i.e. every 10 seconds at the normal 20 ticks per
        // second.
        if (event.getServer().getTickCount() % 200 != 0) return;
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            ServerLevel level = player.serverLevel();
            if (!level.dimension().equals(Level.OVERWORLD)) continue;
            if (player.isSpectator()) continue;
            BlockPos pp = player.blockPosition();
            int surface = level.getHeight(Heightmap.Types.WORLD_SURFACE, pp.getX(), pp.getZ());
            // Players less than 8 blocks below the heightmap top are treated as surface, a looser
            // margin than the 6 used for spawn cancelling.
            if (pp.getY() > surface - 8) continue; // players on the surface unaffected
            if (CaveRegions.typeAt(level, pp) != CaveType.DEAD) continue;

            // The block box grown by 48 on every side is a 97-block cube; 14 or more monsters in
            // it skips this player.
            AABB box = new AABB(pp).inflate(48.0);
            if (level.getEntitiesOfClass(Monster.class, box).size() >= 14) continue;

            RandomSource r = level.random;
            for (int attempt = 0; attempt < 8; attempt++) {
                // Each horizontal offset is 16 to 31 blocks with a random sign, so the spot is
                // never within 16 blocks of the player on either axis.
                int dx = (16 + r.nextInt(16)) * (r.nextBoolean() ? 1 : -1);
                int dz = (16 + r.nextInt(16)) * (r.nextBoolean() ? 1 : -1);
                BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(pp.getX() + dx, pp.getY() + 4, pp.getZ() + dz);
                if (!level.isLoaded(p)) continue;
                // Settle to first solid-floor-above-air scanning downward.
                int guard = 0;
                // At most 12 steps down from 4 above the player, so the lowest candidate is 8
                // below the player's feet.
                while (guard++ < 12 && level.getBlockState(p).isAir() && !level.getBlockState(p.below()).isSolid()) {
                    p.move(0, -1, 0);
                }
                // The scan can stop inside a block or run out of steps, so air with solid floor is
                // checked again before use.
                if (!level.getBlockState(p).isAir() || !level.getBlockState(p.below()).isSolid()) continue;
                if (level.getMaxLocalRawBrightness(p) > 7) continue; // only in unlit pockets
                if (level.getNearestPlayer(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, 12.0, false) != null) continue;
                // The offset can land in another region cell, so the spawn spot itself must also
                // be DEAD.
                if (CaveRegions.typeAt(level, p) != CaveType.DEAD) continue;
                spawnDeadGroup(level, p.immutable(), r, false, true);
                // At most one group per player per 200-tick cycle.
                break;
            }
        }
    }

    /** Spawns one random dead-cave mob, or a jockey pair when allowed, at the given position. */
    public static void spawnDeadGroup(WorldGenLevel level, BlockPos pos, RandomSource r, boolean persistent,
                                      boolean allowJockeys) {
        // Bands out of 100: zombie 28, skeleton 24, spider jockey 10, chicken jockey 6, creeper 8,
        // cave spider 8, zombie villager 6, husk 5, stray 3, witch 2.
        int roll = r.nextInt(100);
        // Without jockeys, rolls 52 to 67 become zombies, giving zombies 44 in 100.
        if (!allowJockeys && roll >= 52 && roll < 68) roll = 0; // reroute jockeys to the zombie line
        if (roll < 28) {
            CaveBiomes.spawn(level, EntityType.ZOMBIE, pos, persistent);
        } else if (roll < 52) {
            CaveBiomes.spawn(level, EntityType.SKELETON, pos, persistent);
        } else if (roll < 62) {
            jockey(level, CaveBiomes.create(level, EntityType.SPIDER, pos, persistent),
                    CaveBiomes.create(level, EntityType.SKELETON, pos, persistent));
        } else if (roll < 68) { // tiny zombie on a chicken -- the classic
            Entity z = CaveBiomes.create(level, EntityType.ZOMBIE, pos, persistent);
            // The pattern check also skips the baby flag when creation returned null.
            if (z instanceof Zombie zombie) zombie.setBaby(true);
            // The chicken is always created persistent, even when the rest of the group is not.
            jockey(level, CaveBiomes.create(level, EntityType.CHICKEN, pos, true), z);
        } else if (roll < 76) {
            CaveBiomes.spawn(level, EntityType.CREEPER, pos, persistent);
        } else if (roll < 84) {
            CaveBiomes.spawn(level, EntityType.CAVE_SPIDER, pos, persistent);
        } else if (roll < 90) {
            CaveBiomes.spawn(level, EntityType.ZOMBIE_VILLAGER, pos, persistent);
        } else if (roll < 95) {
            CaveBiomes.spawn(level, EntityType.HUSK, pos, persistent);
        } else if (roll < 98) {
            CaveBiomes.spawn(level, EntityType.STRAY, pos, persistent);
        } else {
            CaveBiomes.spawn(level, EntityType.WITCH, pos, persistent);
        }
    }

    /** Force-mounts the rider on the vehicle and adds them together; if mounting fails or one of
     * them is missing, whatever exists is still spawned on its own. */
    private static void jockey(WorldGenLevel level, Entity vehicle, Entity rider) {
        if (vehicle == null) {
            if (rider != null) level.addFreshEntityWithPassengers(rider);
            return;
        }
        // A null rider counts as mounted so only the vehicle is added; true forces the mount.
        boolean mounted = rider == null || rider.startRiding(vehicle, true);
        level.addFreshEntityWithPassengers(vehicle);
        // A rider that failed to mount would otherwise never be added to the level.
        if (rider != null && !mounted) {
            level.addFreshEntityWithPassengers(rider);
        }
    }
}
