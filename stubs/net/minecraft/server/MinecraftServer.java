// Stand-in for Minecraft's MinecraftServer (the host is not available here).
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** The game server: its levels, players, tick counter and the tasks handed to its thread. */
public class MinecraftServer {
    private final long seed;
    private final Path worldPath;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final RecipeManager recipes = new RecipeManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile int tickCount;
    private volatile boolean running = true;

    public MinecraftServer(long seed, Path worldPath) {
        this.seed = seed;
        this.worldPath = worldPath;
        // The save folder exists before the server starts, as the game's level storage makes it.
        try {
            java.nio.file.Files.createDirectories(worldPath);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Makes a level of this server with the given type and generator. */
    public ServerLevel createLevel(ResourceKey<Level> dimension, DimensionType type, ChunkGenerator generator) {
        ServerLevel level = new ServerLevel(this, dimension, type, generator);
        levels.put(dimension, level);
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        return level;
    }

    public long getWorldSeed() {
        return seed;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldPath.resolve(resource.getId());
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return new ArrayList<>(levels.values());
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public RecipeManager getRecipeManager() {
        return recipes;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** Runs the task on the server thread at the end of the current or next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One server tick: pre event, every level, post event, then the queued tasks. */
    public void tickServer(BooleanSupplier hasTime) {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : getAllLevels()) level.tick(hasTime);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
    }

    /**
     * The server loop of the game on the calling thread: the given tick (the server's and what the game runs
     * with it) every 50 ms, idling between ticks, until {@link #halt}; then shuts down.
     */
    public void runServer(Runnable tick) {
        for (long next = System.nanoTime(); running; ) {
            tick.run();
            // A server more than a second behind skips the ticks it missed instead of running them all at once.
            next = Math.max(next + 50_000_000L, System.nanoTime() - 1_000_000_000L);
            waitUntilNextTick(next);
        }
        stopServer();
    }

    /** Idles until the next tick is due or the server is halted. */
    private void waitUntilNextTick(long due) {
        for (long left; running && (left = due - System.nanoTime()) > 0; ) LockSupport.parkNanos(this, left);
    }

    /** Ends {@link #runServer} after the tick under way. */
    public void halt() {
        running = false;
    }

    /** Shuts down: each level's saved data is written and LevelEvent.Unload posted, then ServerStoppedEvent. */
    public void stopServer() {
        for (ServerLevel level : getAllLevels()) {
            level.getDataStorage().unload();
            NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        }
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }
}
