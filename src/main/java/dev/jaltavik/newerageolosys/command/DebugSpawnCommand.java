package dev.jaltavik.newerageolosys.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.logging.LogUtils;

import dev.jaltavik.newerageolosys.data.Data;
import dev.jaltavik.newerageolosys.registry.ModBlocks;
import dev.jaltavik.newerageolosys.registry.ModOres;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

/**
 * Debug/preview tool: {@code /newerageolosys spawn debug [filter]} places the
 * mod's blocks in front of the player, grouped into panels by ore or host block.
 * Full cubes are stacked as upright walls, shaped blocks are laid out flat on a
 * stone platform.
 *
 * <p>Blocks are queued and placed {@value #PER_TICK} per server tick.
 * {@code /… spawn clear} queues their removal the same way.
 */
public final class DebugSpawnCommand {

	private DebugSpawnCommand() {
	}

	private static final Logger LOGGER = LogUtils.getLogger();

	/** Blocks per panel row. */
	private static final int COLS = 10;
	/** Each block is drawn as a {@value}×{@value} patch. */
	private static final int PATCH = 3;
	/** Block gap between two panels along a row. */
	private static final int PANEL_GAP = 6;
	/** Panels wrap to a new depth band once the row would pass this many blocks. */
	private static final int LINE_MAX = 330;
	/** Block gap between two depth bands. */
	private static final int LINE_GAP = 8;

	/** Blocks placed per server tick. */
	private static final int PER_TICK = 1500;
	/** UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE, no neighbour updates. */
	private static final int FLAGS_FAST = Block.UPDATE_CLIENTS | 16;
	/** UPDATE_NEIGHBORS | UPDATE_CLIENTS, used for the flat shaped blocks. */
	private static final int FLAGS_SHAPE = Block.UPDATE_ALL;

	private record Place(ServerLevel level, long pos, BlockState state, int flags) {
	}

	/**
	 * One queue serves both build and clear, and may hold positions in any level. Both commands
	 * refuse to start while it is non-empty, so at most one job runs at a time.
	 */
	private static final ArrayDeque<Place> QUEUE = new ArrayDeque<>();
	/** Positions placed by the last build, recorded for {@code spawn clear}. */
	private static final LongArrayList BUILT = new LongArrayList();
	private static ServerLevel builtLevel;
	/**
	 * True only while a build drains, so the air placed by clear is never recorded back into
	 * BUILT.
	 */
	private static boolean recording;
	private static UUID notifyPlayer;
	private static Component doneMessage;

	/** CUBE: full collision block. SHAPE: stairs, slabs, walls, buttons, plates, fences, fence gates. SKIP: fluids and other non-full blocks. */
	private enum Kind { CUBE, SHAPE, SKIP }

	/** One preview group of blocks drawn as COLS×rows patches. */
	private static final class Panel {
		public final String name;
		/** Floor panels are laid out flat on the ground instead of as an upright wall. */
		public final boolean floor;
		public final List<Block> blocks = new ArrayList<>();

		public Panel(String name, boolean floor) {
			this.name = name;
			this.floor = floor;
		}
	}

	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		event.getDispatcher().register(Commands.literal("newerageolosys").requires(s -> s.hasPermission(2))
				.then(Commands.literal("spawn")
						.then(Commands.literal("debug")
								.executes(ctx -> build(ctx.getSource(), ""))
								.then(Commands.argument("filter", StringArgumentType.word())
										.executes(ctx -> build(ctx.getSource(), StringArgumentType.getString(ctx, "filter")))))
						.then(Commands.literal("clear").executes(ctx -> clear(ctx.getSource())))));
	}

	/** Drains the placement queue, {@value #PER_TICK} blocks per tick. */
	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post event) {
		if (QUEUE.isEmpty()) {
			return;
		}
		for (int n = 0; n < PER_TICK && !QUEUE.isEmpty(); n++) {
			Place p = QUEUE.poll();
			p.level().setBlock(BlockPos.of(p.pos()), p.state(), p.flags());
			if (recording) {
				BUILT.add(p.pos());
			}
		}
		// The done message is sent once, when the queue empties. It is dropped when run from the
		// console (no UUID) or when the player has left.
		if (QUEUE.isEmpty() && doneMessage != null) {
			ServerPlayer pl = notifyPlayer == null ? null : event.getServer().getPlayerList().getPlayer(notifyPlayer);
			if (pl != null) {
				pl.sendSystemMessage(doneMessage);
			}
			doneMessage = null;
		}
	}

	/** Drops pending placements and recorded positions, which refer to the stopped server's levels. */
	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		QUEUE.clear();
		BUILT.clear();
		builtLevel = null;
		recording = false;
		notifyPlayer = null;
		doneMessage = null;
	}

	/** Re-places the recorded blocks as air, in reverse placement order. */
	private static int clear(CommandSourceStack src) {
		if (!QUEUE.isEmpty()) {
			src.sendFailure(Component.translatable("newerageolosys.command.spawn.busy"));
			return 0;
		}
		if (BUILT.isEmpty() || builtLevel == null) {
			src.sendFailure(Component.translatable("newerageolosys.command.spawn.nothing_to_clear"));
			return 0;
		}
		BlockState air = Blocks.AIR.defaultBlockState();
		int count = BUILT.size();
		// Clearing runs in reverse placement order, so blocks on a platform are removed before the
		// stone under them.
		for (int i = BUILT.size() - 1; i >= 0; i--) {
			QUEUE.add(new Place(builtLevel, BUILT.getLong(i), air, FLAGS_FAST));
		}
		BUILT.clear();
		recording = false;
		notifyPlayer = playerId(src);
		doneMessage = Component.translatable("newerageolosys.command.spawn.cleared");
		src.sendSuccess(() -> Component.translatable("newerageolosys.command.spawn.clearing", count), false);
		return 1;
	}

	private static UUID playerId(CommandSourceStack src) {
		return src.getEntity() instanceof ServerPlayer sp ? sp.getUUID() : null;
	}

	private static int build(CommandSourceStack src, String filter) throws CommandSyntaxException {
		ServerPlayer player = src.getPlayerOrException();
		if (!QUEUE.isEmpty()) {
			src.sendFailure(Component.translatable("newerageolosys.command.spawn.busy"));
			return 0;
		}
		ServerLevel level = player.serverLevel();
		List<Panel> panels = collectPanels(filter.toLowerCase(Locale.ROOT));
		if (panels.isEmpty()) {
			src.sendFailure(Component.translatable("newerageolosys.command.spawn.no_match", filter));
			return 0;
		}

		// Split panels into upright walls and flat floor panels.
		List<Panel> walls = new ArrayList<>();
		List<Panel> floors = new ArrayList<>();
		for (Panel p : panels) {
			(p.floor ? floors : walls).add(p);
		}
		int maxH = 0;
		for (Panel p : walls) {
			maxH = Math.max(maxH, rowsOf(p) * PATCH);
		}
		BlockPos base = player.blockPosition();
		int y0 = base.getY();
		// Room is needed for the tallest wall plus a margin above the feet, and for the platform
		// at y0-1 above the bottom limit. With 25 blocks, maxH is 9, so y0+11 must stay below the
		// max build height.
		if (y0 + maxH + 2 >= level.getMaxBuildHeight() || y0 - 2 <= level.getMinBuildHeight()) {
			src.sendFailure(Component.translatable("newerageolosys.command.spawn.too_high", maxH + 2));
			return 0;
		}

		Direction f = player.getDirection();
		Direction r = f.getClockWise();
		// Start 6 blocks in front of the player, 2 to the left.
		BlockPos origin = base.relative(f, PANEL_GAP).relative(r, -2);
		BlockState platform = Blocks.STONE.defaultBlockState();
		List<String> layout = new ArrayList<>();
		int total = 0;

		// Wall panels: a stone strip under each panel, blocks stacked upright; panels
		// wrap to a new depth band once a row would pass LINE_MAX.
		int x = 0;
		int depth = 0;
		for (Panel p : walls) {
			int n = p.blocks.size();
			int rows = rowsOf(p);
			int w = Math.min(COLS, n) * PATCH;
			int h = rows * PATCH;
			// A row wraps only when x > 0, so a panel is always placed even if it alone would pass
			// LINE_MAX.
			if (x > 0 && x + w > LINE_MAX) {
				x = 0;
				depth += LINE_GAP;
			}
			for (int xx = 0; xx < w; xx++) {
				QUEUE.add(new Place(level, at(origin, r, f, x + xx, -1, depth), platform, FLAGS_FAST));
			}
			for (int yy = 0; yy < h; yy++) {
				for (int xx = 0; xx < w; xx++) {
					// Rows are flipped so the first blocks sit in the top row and the partial last
					// row sits at the bottom. With n=25 there are 3 rows: yy 0..2 draws idx 20..24
					// and leaves the rest of that row empty, and yy 6..8 draws idx 0..9.
					int idx = (rows - 1 - yy / PATCH) * COLS + xx / PATCH;
					if (idx < n) {
						QUEUE.add(new Place(level, at(origin, r, f, x + xx, yy, depth), p.blocks.get(idx).defaultBlockState(), FLAGS_FAST));
						total++;
					}
				}
			}
			BlockPos s = BlockPos.of(at(origin, r, f, x, 0, depth));
			layout.add(String.format("WALL  %-34s %4d blocks  start %d %d %d  (%dx%d patches)",
					p.name, n, s.getX(), s.getY(), s.getZ(), Math.min(COLS, n), rows));
			x += w + PANEL_GAP;
		}

		// Floor panels: a stone platform under each panel, blocks laid flat; blocks with
		// an attach face are set to FLOOR.
		int fz = walls.isEmpty() ? 0 : depth + LINE_GAP + 4;
		x = 0;
		int lineLen = 0;
		for (Panel p : floors) {
			int n = p.blocks.size();
			int rows = rowsOf(p);
			int w = Math.min(COLS, n) * PATCH;
			int len = rows * PATCH;
			if (x > 0 && x + w > LINE_MAX) {
				x = 0;
				// lineLen holds the deepest panel in the current band, so the next band starts
				// clear of it.
				fz += lineLen + PANEL_GAP;
				lineLen = 0;
			}
			for (int zz = 0; zz < len; zz++) {
				for (int xx = 0; xx < w; xx++) {
					QUEUE.add(new Place(level, at(origin, r, f, x + xx, -1, fz + zz), platform, FLAGS_FAST));
				}
			}
			for (int zz = 0; zz < len; zz++) {
				for (int xx = 0; xx < w; xx++) {
					int idx = (zz / PATCH) * COLS + xx / PATCH;
					if (idx < n) {
						BlockState st = p.blocks.get(idx).defaultBlockState();
						if (st.hasProperty(BlockStateProperties.ATTACH_FACE)) {
							// Attachable blocks are forced onto the floor so they rest on the
							// platform below them.
							st = st.setValue(BlockStateProperties.ATTACH_FACE, AttachFace.FLOOR);
						}
						QUEUE.add(new Place(level, at(origin, r, f, x + xx, 0, fz + zz), st, FLAGS_SHAPE));
						total++;
					}
				}
			}
			BlockPos s = BlockPos.of(at(origin, r, f, x, 0, fz));
			layout.add(String.format("FLOOR %-34s %4d blocks  start %d %d %d  (%dx%d patches)",
					p.name, n, s.getX(), s.getY(), s.getZ(), Math.min(COLS, n), rows));
			lineLen = Math.max(lineLen, len);
			x += w + PANEL_GAP;
		}

		writeLayout(layout);
		for (String line : layout) {
			LOGGER.info("[debug spawn] {}", line);
		}

		// Only the latest build is remembered, so positions from an earlier build can no longer be
		// cleared.
		BUILT.clear();
		builtLevel = level;
		recording = true;
		notifyPlayer = player.getUUID();
		int queued = QUEUE.size();
		int panelsCount = panels.size();
		doneMessage = Component.translatable("newerageolosys.command.spawn.done", panelsCount, total);
		// queued includes platform stone, while total counts only preview blocks. The
		// estimate assumes 20 ticks per second: 45000 queued gives 45000/1500/20+1 = 2 seconds.
		src.sendSuccess(() -> Component.translatable("newerageolosys.command.spawn.building", panelsCount, queued, queued / PER_TICK / 20 + 1), false);
		return 1;
	}

	private static int rowsOf(Panel p) {
		// Ceiling division: 25 blocks make 3 rows, 10 blocks make 1.
		return (p.blocks.size() + COLS - 1) / COLS;
	}

	/** Packed position rOff blocks along r, d blocks along f and up blocks above origin. */
	private static long at(BlockPos origin, Direction r, Direction f, int rOff, int up, int d) {
		return origin.relative(r, rOff).relative(f, d).above(up).asLong();
	}

	private static void writeLayout(List<String> lines) {
		try {
			Path file = FMLPaths.GAMEDIR.get().resolve("newerageolosys_debug_layout.txt");
			Files.write(file, lines);
		} catch (IOException | RuntimeException e) {
			LOGGER.warn("Could not write debug layout file", e);
		}
	}

	private static Kind kindOf(Block b, BlockState st) {
		// Shape classes are checked first because most of them are not full-collision blocks and
		// would otherwise be skipped.
		if (b instanceof StairBlock || b instanceof SlabBlock || b instanceof WallBlock
				|| b instanceof ButtonBlock || b instanceof PressurePlateBlock
				|| b instanceof FenceBlock || b instanceof FenceGateBlock) {
			return Kind.SHAPE;
		}
		if (!st.getFluidState().isEmpty()) {
			return Kind.SKIP; // lava / water
		}
		try {
			// The shape is evaluated with no world around it. A block whose shape lookup throws is
			// skipped.
			if (st.isCollisionShapeFullBlock(EmptyBlockGetter.INSTANCE, BlockPos.ZERO)) {
				return Kind.CUBE;
			}
		} catch (RuntimeException ignored) {
			// Shape lookup failed; treat the block as not a cube.
		}
		return Kind.SKIP;
	}

	/** Groups the mod's blocks into panels by ore or by the part after the host block name. */
	private static List<Panel> collectPanels(String filter) {
		List<String> stoneHosts = new ArrayList<>(ModBlocks.stones().keySet());
		List<String> sandHosts = Arrays.asList(Data.SAND);
		List<String> allHosts = new ArrayList<>(stoneHosts);
		allHosts.addAll(sandHosts);
		List<String> hostOrder = new ArrayList<>(Arrays.asList(ModOres.VANILLA_HOSTS));
		hostOrder.addAll(stoneHosts);

		Map<String, Panel> map = new LinkedHashMap<>();
		Map<Block, String> oreHost = new HashMap<>();
		for (Block b : BuiltInRegistries.BLOCK) {
			ResourceLocation id = BuiltInRegistries.BLOCK.getKey(b);
			if (!"newerageolosys".equals(id.getNamespace())) {
				continue;
			}
			Kind kind = kindOf(b, b.defaultBlockState());
			if (kind == Kind.SKIP) {
				continue;
			}
			String path = id.getPath();
			String cat = null;
			String prefix = "";
			String rest = path;
			// The prefix is stripped so mossy and infested variants still match their host name.
			// It is kept again in the panel name.
			if (rest.startsWith("mossy_")) {
				prefix = "mossy_";
				rest = rest.substring(6);
			} else if (rest.startsWith("infested_")) {
				prefix = "infested_";
				rest = rest.substring(9);
			}
			if (rest.endsWith("_ore")) {
				// <host>_<ore>_ore → one panel per ore, one block per host.
				String[] t = rest.split("_");
				// The ore is the second-to-last token, and the host is what precedes "_<ore>_ore".
				// For "granite_iron_ore" the ore is "iron" and the host is the first 16-4-5=7
				// characters, "granite". Because prefix is ignored here, mossy and infested ores
				// join the plain ore panel.
				String ore = t[t.length - 2];
				cat = "ore_" + ore;
				oreHost.put(b, rest.substring(0, rest.length() - ore.length() - 5));
			} else {
				// Longest matching host wins.
				String best = null;
				for (String h : allHosts) {
					// Longest match wins, so a host name that prefixes another host's name does
					// not take that host's blocks.
					if ((rest.equals(h) || rest.startsWith(h + "_")) && (best == null || h.length() > best.length())) {
						best = h;
					}
				}
				if (best != null) {
					// A block named exactly after its host goes into the "sand" or "stone" panel.
					// Otherwise the remainder after "<host>_" names the panel, so each variant
					// gets one panel holding one block per host.
					String rem = rest.equals(best) ? (sandHosts.contains(best) ? "sand" : "stone") : rest.substring(best.length() + 1);
					cat = prefix + rem;
				}
			}
			if (cat == null) {
				cat = kind == Kind.CUBE ? "misc_cubes" : "misc_shapes";
			}
			// The first block that creates a panel fixes its floor flag. Later blocks of the other
			// kind join that panel as it stands.
			boolean floor = kind == Kind.SHAPE; // shaped blocks are laid out on the ground
			Panel panel = map.computeIfAbsent(cat, k -> new Panel(k, floor));
			panel.blocks.add(b);
		}

		for (Panel p : map.values()) {
			if (p.name.startsWith("ore_")) {
				p.blocks.sort(Comparator.comparingInt(blk -> {
					// Ore blocks are ordered by host: vanilla hosts first, then mod stones, and
					// unknown hosts last. The sort is stable, so ties keep registry order.
					int i = hostOrder.indexOf(oreHost.get(blk));
					return i < 0 ? Integer.MAX_VALUE : i;
				}));
			}
		}

		List<Panel> out = new ArrayList<>();
		for (Panel p : map.values()) {
			// An empty filter matches every panel. Otherwise this is a substring test on the panel
			// name, and the filter was lowercased by the caller.
			if (filter.isEmpty() || p.name.contains(filter)) {
				out.add(p);
			}
		}
		out.sort(Comparator.comparingInt(DebugSpawnCommand::rank).thenComparing(p -> p.name));
		return out;
	}

	// Panel order within the stone, sandstone and ore groups.
	private static final List<String> STONE_ORDER = List.of("stone", "cobblestone", "stone_bricks", "cracked_stone_bricks",
			"chiseled", "column", "polished", "smooth", "grass", "snow");
	private static final List<String> SAND_ORDER = List.of("sandstone", "cut_sandstone", "chiseled_sandstone", "smooth_sandstone");
	private static final List<String> ORE_ORDER = List.of("coal", "iron", "copper", "gold", "redstone", "lapis", "diamond", "emerald");

	/** Sort key: mossy walls first, then stone rows, sandstone, sand, ores, infested, other walls; floor panels after all walls. */
	private static int rank(Panel p) {
		String n = p.name;
		if (p.floor) {
			// Floor panels rank from 1000 up, so every floor panel follows every wall panel.
			int base = n.startsWith("mossy_") ? 2 : n.contains("sandstone") ? 3 : n.startsWith("misc") ? 4 : 1;
			return 1000 + base * 10;
		}
		if (n.startsWith("mossy_")) {
			return 0;
		}
		int i = STONE_ORDER.indexOf(n);
		if (i >= 0) {
			return 10 + i;
		}
		i = SAND_ORDER.indexOf(n);
		if (i >= 0) {
			return 30 + i;
		}
		if (n.equals("sand")) {
			return 40;
		}
		if (n.startsWith("ore_")) {
			int o = ORE_ORDER.indexOf(n.substring(4));
			return o >= 0 ? 50 + o : 70;
		}
		if (n.startsWith("infested_")) {
			return 80;
		}
		return 90;
	}
}
