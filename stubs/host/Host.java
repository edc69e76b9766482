// Plays the loader and the game for the mod (the host is not available here); see the README.
package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.BlockEntityTypeAddBlocksEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Does the loader's and the game's part: builds the mod bus, constructs the {@code @Mod} class,
 * registers the {@code @EventBusSubscriber} classes, posts the registration and setup events,
 * loads the mod's data, starts an integrated server whose overworld and Nether come from the mod's world
 * preset, adds a player and a client (dev environment), and runs commands as that player. As in
 * the game, the client shows the title screen first.
 * The game's registries and buses are global, so one host runs per process ({@link #get}).
 */
public final class Host {
    public static final String MOD_PACKAGE = "dev.jaltavik.newerageolosys";
    public static final ResourceLocation PRESET = ResourceLocation.parse("newerageolosys:deep");
    /** Chunks generated on each side of the player's chunk at start. */
    public static final int VIEW = 2;
    /** Server ticks run after each command. */
    public static final int TICKS_PER_COMMAND = 20;

    private static Host instance;

    public final IEventBus modBus = BusBuilder.builder().build();
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    public final ModContainer container;
    public final MinecraftServer server;
    public final ServerLevel level;
    /** The preset's Nether (the stand-in's plain terrain, Nether biome). */
    public final ServerLevel nether;
    public final ServerPlayer player;
    public final Minecraft client;
    /** The local update server the update checker's settings point at, or null (the example without --local-updates). */
    public final UpdateServer updates;

    /**
     * The running host, started on first use in a fresh game folder under the system temp dir, with the
     * update checker pointed at a local update server from the start.
     */
    public static synchronized Host get() {
        if (instance == null) {
            try {
                Path gameDir = Files.createTempDirectory("newerageolosys-game");
                UpdateServer updates = new UpdateServer();
                updates.start();
                UpdateServer.writeSettings(gameDir.resolve("config"), updates, UpdateServer.KEY, false);
                instance = new Host(gameDir, 20240601L, updates);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        return instance;
    }

    private Host(Path gameDir, long seed, UpdateServer updates) {
        instance = this;
        this.updates = updates;
        FMLPaths.setup(gameDir);
        FMLEnvironment.dist = Dist.CLIENT;
        FMLEnvironment.production = false;
        container = new ModContainer(readModInfo());
        List<Class<?>> classes = modClasses();
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(container.getModId())) construct(c);
        }
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null && List.of(sub.value()).contains(FMLEnvironment.dist)) {
                (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
            }
        }
        // Fluid types and fluids before blocks, blocks before items: later entries read earlier ones.
        List<ResourceKey<? extends Registry<?>>> order = new ArrayList<>(List.of(
                NeoForgeRegistries.Keys.FLUID_TYPES, Registries.FLUID, Registries.BLOCK, Registries.ITEM));
        for (Registry<?> r : Registry.roots()) if (!order.contains(r.key())) order.add(r.key());
        for (ResourceKey<? extends Registry<?>> key : order) modBus.post(new RegisterEvent(key, registry(key)));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new BlockEntityTypeAddBlocksEvent());
        AddPackFindersEvent packs = new AddPackFindersEvent(PackType.SERVER_DATA);
        modBus.post(packs);
        for (Pack pack : packs.findPacks()) DataFiles.addRoot(pack.root());

        client = Minecraft.getInstance();
        client.postRegistrationEvents(modBus);
        modBus.post(new FMLClientSetupEvent());
        showTitleScreen();

        DataFiles.loadTags();
        LootTable.load(DataFiles.list("loot_table"));
        WorldgenData.load();
        server = new MinecraftServer(seed, gameDir.resolve("saves").resolve("world"));
        server.getAdvancements().load(DataFiles.list("advancement"));
        server.getRecipeManager().load(DataFiles.list("recipe"));
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        level = WorldgenData.createLevel(server, PRESET, Level.OVERWORLD);
        nether = WorldgenData.createLevel(server, PRESET, Level.NETHER);

        for (int cx = -VIEW; cx <= VIEW; cx++) {
            for (int cz = -VIEW; cz <= VIEW; cz++) level.getChunk(cx, cz);
        }
        player = new ServerPlayer(server, level, "Dev");
        player.moveTo(0.5, level.getHeight(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5);
        level.addFreshEntity(player);
        client.joinWorld(new ClientLevel(level), player);
    }

    /**
     * The client's first screen, as in the game: the title screen, drawn (and the client ticked)
     * until nothing on it says it is checking (at most 30 s); prints what it shows, then leaves it.
     */
    private void showTitleScreen() {
        client.setScreen(new TitleScreen());
        List<String> shown = client.render(0, 0, 0).texts();
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end
                && shown.stream().anyMatch(t -> t.startsWith("checking")); shown = client.render(0, 0, 0).texts()) {
            java.util.concurrent.locks.LockSupport.parkNanos(50_000_000L);
            client.tick();
        }
        System.out.println("Title screen:");
        shown.forEach(t -> System.out.println("  " + t));
        client.setScreen(null);
    }

    private void construct(Class<?> modClass) {
        try {
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot construct " + modClass.getName(), e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Registry<?> registry(ResourceKey<? extends Registry<?>> key) {
        return Registry.root((ResourceKey) key);
    }

    /** The mod's id, version and name from its metadata file. */
    private static ModContainer.ModInfo readModInfo() {
        try (Reader r = new InputStreamReader(Host.class.getResourceAsStream("/META-INF/neoforge.mods.toml"),
                StandardCharsets.UTF_8)) {
            Config mod = TomlFormat.instance().createParser().parse(r).<List<Config>>get("mods").get(0);
            return new ModContainer.ModInfo(mod.get("modId"), mod.get("version"), mod.get("displayName"));
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Every class of the mod's package on the class path, loaded but not initialised. */
    private static List<Class<?>> modClasses() {
        List<Class<?>> out = new ArrayList<>();
        try {
            // Every class-path root holding the package (tests add their own folder of it).
            for (URL url : java.util.Collections.list(Host.class.getClassLoader().getResources(MOD_PACKAGE.replace('.', '/')))) {
                Path root = Path.of(url.toURI());
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path f : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                        String rel = root.relativize(f).toString().replace(java.io.File.separatorChar, '.');
                        String name = MOD_PACKAGE + "." + rel.substring(0, rel.length() - ".class".length());
                        out.add(Class.forName(name, false, Host.class.getClassLoader()));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot list the mod's classes", e);
        }
        return out;
    }

    /** Runs a command as the player, then ticks; returns what the player was told. */
    public List<String> run(String line) {
        int seen = execute(line);
        tick(TICKS_PER_COMMAND);
        return toldSince(seen);
    }

    /** Runs a command as the player; returns how many messages the player had been told before. */
    private int execute(String line) {
        int seen = player.getReceivedMessages().size();
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            commands.execute(command, new CommandSourceStack(level, player.position(), player, 4));
        } catch (CommandSyntaxException e) {
            player.sendSystemMessage(Component.literal(e.getMessage()));
        }
        return seen;
    }

    /** What the player was told after the first {@code seen} messages. */
    private List<String> toldSince(int seen) {
        List<String> told = new ArrayList<>();
        List<Component> all = player.getReceivedMessages();
        for (int i = seen; i < all.size(); i++) told.add(all.get(i).getString());
        return told;
    }

    /** Runs server ticks, each followed by the client's tick and the payloads it received. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer(() -> true);
            PacketDistributor.runClientWork();
            client.tick();
        }
    }

    /**
     * Shows the title screen and prints it once its update check is done, joins the world, then runs the
     * server as the game does, a tick every 50 ms on the thread "Server thread", while this thread reads
     * commands from standard input: each runs as the player on the server thread between ticks, and
     * what the player is told in that tick and the next {@value #TICKS_PER_COMMAND} is printed before the
     * next line is read. {@code wait <ticks>} waits that many ticks. At the end of the input the server
     * stops. Options: {@code --local-updates} starts the local update server and points the update
     * checker's settings at it.
     */
    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("run").toAbsolutePath();
        Files.createDirectories(gameDir);
        UpdateServer updates = null;
        if (List.of(args).contains("--local-updates")) {
            updates = new UpdateServer();
            updates.start();
            UpdateServer.writeSettings(gameDir.resolve("config"), updates, UpdateServer.KEY, true);
        }
        Host host = new Host(gameDir, 20240601L, updates);
        Thread serverThread = new Thread(() -> host.server.runServer(() -> host.tick(1)), "Server thread");
        serverThread.start();
        System.out.println("World ready: player at " + host.player.blockPosition()
                + ". Type commands (e.g. /newerageolosys locate volcano); Ctrl-D quits.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        try {
            for (String line; (line = in.readLine()) != null; ) {
                String command = line.strip();
                if (command.isEmpty()) continue;
                if (command.startsWith("wait")) {
                    host.awaitTick(host.server.getTickCount() + Integer.parseInt(command.substring(4).strip()));
                    continue;
                }
                int[] sent = host.onServer(() -> new int[] {host.execute(command), host.server.getTickCount()});
                host.awaitTick(sent[1] + TICKS_PER_COMMAND);
                host.onServer(() -> host.toldSince(sent[0])).forEach(System.out::println);
            }
        } finally {
            host.server.halt();
            serverThread.join();
            if (updates != null) updates.stop();
        }
    }

    /** Runs the work on the server thread, at the end of the tick under way or the next, and waits for it. */
    private <T> T onServer(java.util.function.Supplier<T> work) {
        return java.util.concurrent.CompletableFuture.supplyAsync(work, server::execute).join();
    }

    /** Waits until the server thread has run the given tick. */
    private void awaitTick(int tick) {
        while (server.getTickCount() < tick) java.util.concurrent.locks.LockSupport.parkNanos(10_000_000L);
    }
}
