/*
 * Runs the mod's per-chunk geology passes: cave carving, cave decoration, structure stone
 * conversion, host stone replacement, deep lava removal, stalactites and stalagmites, and icicles.
 * Two routes reach them: world generation calls carveInGeneration and decorateInGeneration
 * directly, while newly created Overworld chunks that are loaded are handled by staggered server
 * tasks. The static flags link the two routes: once decorateInGeneration has run, onChunkLoad does
 * nothing. A lock on QUEUED guards the set of pending chunk keys and the next free tick slot.
 * Formations and icicles share one method: sample air cells in each column with seeded hashes,
 * check for a support, place a chain, then normalize it.
 */
package dev.jaltavik.newerageolosys;

import com.mojang.logging.LogUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.registries.DeferredBlock;

/**
 * Static-only holder; the private constructor means it is never instantiated.
 */
public final class GeologicalChunkProcessor {
	private GeologicalChunkProcessor() {}

	/**
	 * Set by decorateInGeneration and not cleared anywhere in this class, so after one generation
	 * decoration the load-time route stays off.
	 */
	public static volatile boolean generationHooksActive = false;
	/**
	 * Set once carveInGeneration() has run, so decorateInGeneration() can skip its
	 * fallback CaveCarvers.carve() call.
	 */
	public static volatile boolean carverHookActive = false;

	public static final double VANILLA_STONE_REPLACEMENT = 0.95;
	/**
	 * Packed chunk keys with passes still pending; both this set and nextSlot are read and written
	 * only while synchronized on this set.
	 */
	private static final Set<Long> QUEUED = new HashSet<>();
	/**
	 * Earliest server tick the next primary pass may be scheduled for; each reservation pushes it
	 * two ticks later.
	 */
	private static long nextSlot = 0L;

	public static void onChunkLoad(ChunkEvent.Load event) {
		if (generationHooksActive) return;
		// Only new Overworld chunks get their custom passes, through delayed server tasks.
		if (!event.isNewChunk() || !(event.getChunk() instanceof LevelChunk chunk)) return;
		if (!(event.getLevel() instanceof ServerLevel level) || !level.dimension().equals(Level.OVERWORLD)) return;
		// Puts x in the high 32 bits and z in the low 32; the mask stops a negative z from
		// sign-extending over x, e.g. x=1, z=-1 gives 0x1_FFFFFFFF.
		long key = ((long) chunk.getPos().x << 32) ^ (chunk.getPos().z & 0xFFFFFFFFL);
		synchronized (QUEUED) {
			// A chunk already pending is not scheduled a second time.
			if (!QUEUED.add(key)) return;
		}
		int cx = chunk.getPos().x;
		int cz = chunk.getPos().z;
		int now = level.getServer().getTickCount();
		int delay;
		synchronized (QUEUED) {
			// Each chunk gets its own slot at least two ticks ahead, e.g. at tick 100 with
			// nextSlot 0 the first chunk gets slot 102 (delay 2) and a second chunk in the same
			// tick gets 104 (delay 4).
			long slot = Math.max(now + 2L, nextSlot);
			nextSlot = slot + 2L;
			delay = (int) (slot - now);
		}
		// Three staggered passes; only the first does the work, the later ones release the queue key.
		NewerageolosysMod.queueServerWork(delay, () -> processFreshChunkPass(level, cx, cz, key, true));
		// The key is released no earlier than 13 ticks after the primary pass; the third pass's
		// remove finds nothing if the second already ran.
		NewerageolosysMod.queueServerWork(delay + 13, () -> processFreshChunkPass(level, cx, cz, key, false));
		NewerageolosysMod.queueServerWork(delay + 43, () -> processFreshChunkPass(level, cx, cz, key, false));
	}

	private static void processFreshChunkPass(ServerLevel level, int chunkX, int chunkZ, long key, boolean primary) {
		try {
			// An unloaded chunk is skipped, but the finally block still releases the key on
			// secondary passes.
			if (!level.hasChunk(chunkX, chunkZ)) return;
			// Seeded from the world seed and chunk position, with the primary salt matching
			// decorateInGeneration, so the same chunk gets the same decoration.
			RandomSource random = RandomSource.create(level.getSeed() ^ ((long) chunkX << 32) ^ chunkZ
					^ (primary ? 0x4E455741L : 353350205769L));
			if (primary) CaveCarvers.carve(level, chunkX, chunkZ);
			if (primary) {
				CaveBiomes.decorate(level, chunkX, chunkZ, random);
				generateFormations(level, chunkX, chunkZ, Heightmap.Types.WORLD_SURFACE);
				generateIcicles(level, chunkX, chunkZ, random, Heightmap.Types.WORLD_SURFACE);
			}
		} finally {
			// In finally so an exception in a pass cannot leave the key stuck in the set.
			if (!primary) synchronized (QUEUED) { QUEUED.remove(key); }
		}
	}

	/**
	 * Runs the same four steps as a primary pass, directly and without queueing, using the
	 * caller's random.
	 */
	public static void processChunk(ServerLevel level, int chunkX, int chunkZ, RandomSource random) {
		CaveCarvers.carve(level, chunkX, chunkZ);
		CaveBiomes.decorate(level, chunkX, chunkZ, random);
		generateFormations(level, chunkX, chunkZ, Heightmap.Types.WORLD_SURFACE);
		generateIcicles(level, chunkX, chunkZ, random, Heightmap.Types.WORLD_SURFACE);
	}

	/** Carves caves into a chunk during generation and marks the carver hook as active. */
	public static void carveInGeneration(WorldGenLevel region, ChunkAccess chunk) {
		// Set before carving, so a carve that throws still suppresses decorateInGeneration's
		// fallback carve.
		carverHookActive = true;
		CaveCarvers.carve(chunk, region.getSeed(), Heightmap.Types.WORLD_SURFACE_WG);
	}

	/**
	 * Runs the custom cave decoration, structure stone conversion, formations, icicles
	 * and surface stone passes on a chunk during generation.
	 */
	public static void decorateInGeneration(WorldGenLevel region, ChunkAccess chunk,
			Function<BlockPos, Holder<Biome>> biomes) {
		generationHooksActive = true;
		long seed = region.getSeed();
		int cx = chunk.getPos().x;
		int cz = chunk.getPos().z;
		var wg = Heightmap.Types.WORLD_SURFACE_WG;
		// Fallback carve when carveInGeneration() has not run.
		if (!carverHookActive) CaveCarvers.carve(chunk, seed, wg);
		// Formations and icicles read block states, so they run after decoration and stone
		// conversion have written theirs; r is shared, so icicle draws shift what
		// SurfaceStoneManager gets.
		RandomSource r = RandomSource.create(seed ^ ((long) cx << 32) ^ cz ^ 0x4E455741L);
		// Per-pass timing; passes taking 200 ms or more are logged.
		long t = System.nanoTime();
		CaveBiomes.decorate(region, chunk, r, biomes, wg);
		// slow returns the current time, so each call times only the pass just before it.
		t = slow("CaveBiomes.decorate", t, chunk);
		StructureStone.convert(chunk, biomes, seed);
		t = slow("StructureStone.convert", t, chunk);
		generateFormations(region, cx, cz, wg);
		t = slow("generateFormations", t, chunk);
		generateIcicles(region, cx, cz, r, wg);
		t = slow("generateIcicles", t, chunk);
		SurfaceStoneManager.updateChunk(region, chunk, r, wg);
		slow("SurfaceStoneManager.updateChunk", t, chunk);
	}

	/** Logs a warning when the pass started at {@code startNanos} took 200 ms or more; returns the current time. */
	public static long slow(String what, long startNanos, ChunkAccess chunk) {
		long now = System.nanoTime();
		// Integer division truncates, so 199.9 ms becomes 199 and is not logged.
		long ms = (now - startNanos) / 1000000L;
		if (ms >= 200L) {
			LogUtils.getLogger().warn("[NewEraGeolosys] SLOW pass '{}' took {} ms (chunk {}, thread {})",
					what, ms, chunk.getPos(), Thread.currentThread().getName());
		}
		return now;
	}

	/**
	 * Replaces vanilla host stone at or below the surface with the column's rock.
	 * A rare, noise-weighted share of the vanilla blocks is kept as transition material;
	 * vanilla-type rocks from the column are swapped for a province fallback rock.
	 */
	public static void replaceHostsInGeneration(ChunkAccess chunk, Function<BlockPos, Holder<Biome>> biomes,
			long seed) {
		int chunkX = chunk.getPos().x, chunkZ = chunk.getPos().z;
		int maxY = chunk.getMaxBuildHeight();
		Geo.N noise = Geo.noise(seed);
		Geo.Climate climate = new Geo.Climate(biomes, chunkX, chunkZ);
		// Per-column caches indexed lx | (lz << 4), filled only when a column first meets a host
		// block.
		Geo.Col[] cols = new Geo.Col[256];
		int[] tops = new int[256];
		Arrays.fill(tops, Integer.MIN_VALUE);
		for (int si = 0; si < chunk.getSectionsCount(); si++) {
			LevelChunkSection section = chunk.getSection(si);
			// Sections whose palette holds no host block skip the 4096-block loop.
			if (section.hasOnlyAir() || !section.maybeHas(s -> isVanillaHost(s.getBlock()))) continue;
			int baseY = chunk.getSectionYFromSectionIndex(si) << 4;
			for (int ly = 0; ly < 16; ly++) {
				int y = baseY + ly;
				for (int lz = 0; lz < 16; lz++) {
					for (int lx = 0; lx < 16; lx++) {
						Block host = section.getBlockState(lx, ly, lz).getBlock();
						if (!isVanillaHost(host)) continue;
						int idx = lx | (lz << 4);
						if (tops[idx] == Integer.MIN_VALUE) {
							// The surface is looked up once per column and capped at maxY - 1.
							tops[idx] = Math.min(maxY - 1, chunk.getHeight(Heightmap.Types.WORLD_SURFACE_WG, lx, lz));
						}
						if (y > tops[idx]) continue; // Only rock at or below the column's surface is replaced.
						int x = (chunkX << 4) + lx, z = (chunkZ << 4) + lz;
						Geo.Col c = cols[idx];
						if (c == null) {
							c = Geo.column(noise, climate, x, z);
							cols[idx] = c;
						}
						// At y <= -65 no vanilla host block is kept.
						double keep = y <= -65 ? 0 : vanillaTransitionKeep(noise, seed, x, y, z, host == Blocks.DEEPSLATE);
						if (keep > 0) continue; // Vanilla transition material intentionally survives.
						Block rock = c.rockAt(y);
						// A column that itself names a vanilla stone would put vanilla back, so a
						// province rock is picked instead.
						if (rock == Blocks.STONE || rock == Blocks.DEEPSLATE || rock == Blocks.TUFF
								|| rock == Blocks.GRANITE || rock == Blocks.DIORITE || rock == Blocks.ANDESITE) {
							rock = fallbackRock(c, seed, x, y, z);
						}
						// A null rock leaves the block alone, and an unchanged block is not
						// rewritten.
						if (rock != null && rock != host) {
							section.setBlockState(lx, ly, lz, rock.defaultBlockState(), false);
						}
					}
				}
			}
		}
	}

	/** Removes lava between the chunk's minimum build height + 10 and y = -55. */
	public static void clearDeepLavaSea(ChunkAccess chunk) {
		// With a minimum build height of -64, lo is -54, above hi, so nothing is cleared; the
		// method only acts when the minimum is -65 or lower.
		int lo = chunk.getMinBuildHeight() + 10;
		int hi = -55;
		if (lo > hi) return;
		BlockState air = Blocks.AIR.defaultBlockState();
		for (int si = 0; si < chunk.getSectionsCount(); si++) {
			int baseY = chunk.getSectionYFromSectionIndex(si) << 4;
			// Sections lying wholly outside lo..hi are skipped before their palette is checked.
			if (baseY > hi || baseY + 15 < lo) continue;
			LevelChunkSection section = chunk.getSection(si);
			if (section.hasOnlyAir() || !section.maybeHas(s -> s.is(Blocks.LAVA))) continue;
			for (int ly = 0; ly < 16; ly++) {
				int y = baseY + ly;
				if (y < lo || y > hi) continue;
				for (int lz = 0; lz < 16; lz++) {
					for (int lx = 0; lx < 16; lx++) {
						if (section.getBlockState(lx, ly, lz).is(Blocks.LAVA)) {
							section.setBlockState(lx, ly, lz, air, false);
						}
					}
				}
			}
		}
	}

	/** The vanilla stones the host pass may overwrite. */
	private static boolean isVanillaHost(Block block) {
		return block == Blocks.STONE || block == Blocks.DEEPSLATE || block == Blocks.TUFF
				|| block == Blocks.GRANITE || block == Blocks.DIORITE || block == Blocks.ANDESITE;
	}

	private static double vanillaTransitionKeep(Geo.N noise, long seed, int x, int y, int z, boolean deepslate) {
		// Noise stretched to patches about 24 blocks wide and 20 tall; only values above 0.45
		// raise the keep chance.
		double patch = Math.abs(noise.mass3.getValue(x / 24.0, y / 20.0, z / 24.0));
		long h = Geo.hash3D(seed, x, y, z, 0x51a7);
		// Maps the hash to [0, 1) in steps of 0.0001.
		double hash = Math.floorMod(h, 10000L) / 10000.0;
		// Deepslate keeps 0.15% and other hosts 1% as a base; e.g. patch 0.7 adds 0.25 * 0.004 =
		// 0.001, so stone is kept at 1.1%.
		double keepChance = (deepslate ? 0.0015 : 0.01) + Math.max(0.0, patch - 0.45) * 0.004;
		return hash < keepChance ? 1.0 : 0.0;
	}

	private static Block fallbackRock(Geo.Col column, long seed, int x, int y, int z) {
		long h = Geo.hash3D(seed, x, y, z, 0xbeef);
		// Four rocks per province, one chosen by a position hash so the pick repeats for the same
		// seed and block.
		String[] options = switch (column.prov) {
			case SEDIMENTARY -> new String[]{"limestone", "dolomite", "siltstone", "argillite"};
			case METAMORPHIC -> new String[]{"gneiss", "quartzite", "phyllite", "amphibolite"};
			case PLUTONIC -> new String[]{"syenite", "tonalite", "monzonite", "charnockite"};
			case MAFIC -> new String[]{"gabbro", "norite", "anorthosite", "pyroxenite"};
			case VOLCANIC -> new String[]{"rhyolite", "dacite", "trachyte", "latite"};
		};
		return ModBlocks.getStone(options[Math.floorMod(h, options.length)]).stone().get();
	}

	// ── Ore → stone inference ──
	private static boolean isVanillaOre(Block block) {
		return block == Blocks.COAL_ORE || block == Blocks.DEEPSLATE_COAL_ORE
				|| block == Blocks.IRON_ORE || block == Blocks.DEEPSLATE_IRON_ORE
				|| block == Blocks.COPPER_ORE || block == Blocks.DEEPSLATE_COPPER_ORE
				|| block == Blocks.GOLD_ORE || block == Blocks.DEEPSLATE_GOLD_ORE
				|| block == Blocks.REDSTONE_ORE || block == Blocks.DEEPSLATE_REDSTONE_ORE
				|| block == Blocks.LAPIS_ORE || block == Blocks.DEEPSLATE_LAPIS_ORE
				|| block == Blocks.DIAMOND_ORE || block == Blocks.DEEPSLATE_DIAMOND_ORE
				|| block == Blocks.EMERALD_ORE || block == Blocks.DEEPSLATE_EMERALD_ORE;
	}

	private static String oreType(Block block) {
		if (block == Blocks.COAL_ORE || block == Blocks.DEEPSLATE_COAL_ORE) return "coal";
		if (block == Blocks.IRON_ORE || block == Blocks.DEEPSLATE_IRON_ORE) return "iron";
		if (block == Blocks.COPPER_ORE || block == Blocks.DEEPSLATE_COPPER_ORE) return "copper";
		if (block == Blocks.GOLD_ORE || block == Blocks.DEEPSLATE_GOLD_ORE) return "gold";
		if (block == Blocks.REDSTONE_ORE || block == Blocks.DEEPSLATE_REDSTONE_ORE) return "redstone";
		if (block == Blocks.LAPIS_ORE || block == Blocks.DEEPSLATE_LAPIS_ORE) return "lapis";
		if (block == Blocks.DIAMOND_ORE || block == Blocks.DEEPSLATE_DIAMOND_ORE) return "diamond";
		if (block == Blocks.EMERALD_ORE || block == Blocks.DEEPSLATE_EMERALD_ORE) return "emerald";
		return null;
	}

	/**
	 * Returns the mod ore for the host rock, or else for the first neighbouring rock
	 * that has one. When {@code immediate}, only neighbours inside the chunk are read.
	 */
	private static Block modOreForHost(String ore, Block host, ServerLevel level, LevelChunk chunk,
			boolean immediate, BlockPos pos) {
		if (ore == null || host == null) return null;
		String hostId = ModBlocks.rockIdAnyVariant(host);
		if (hostId != null) {
			DeferredBlock<Block> direct = ModOres.ORES.get(hostId + "_" + ore + "_ore");
			if (direct != null) return direct.get();
		}
		DeferredBlock<Block> best = null;
		for (Direction dir : Direction.values()) {
			BlockPos np = pos.relative(dir);
			if (immediate && (np.getX() >> 4 != chunk.getPos().x || np.getZ() >> 4 != chunk.getPos().z)) continue;
			Block neighbour = (immediate ? chunk.getBlockState(np) : level.getBlockState(np)).getBlock();
			String id = ModBlocks.rockIdAnyVariant(neighbour);
			if (id == null) continue;
			DeferredBlock<Block> candidate = ModOres.ORES.get(id + "_" + ore + "_ore");
			if (candidate != null) { best = candidate; break; }
		}
		return best != null ? best.get() : null;
	}

	// ── Stalactites / stalagmites ──
	private static void generateFormations(WorldGenLevel level, int chunkX, int chunkZ,
			Heightmap.Types heightmap) {
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		int placed = 0;
		int minY = level.getMinBuildHeight();
		int maxY = level.getMaxBuildHeight();
		// At most 26 formations per chunk; both loops stop once that cap is reached.
		for (int lx = 0; lx < 16 && placed < 26; lx++) for (int lz = 0; lz < 16 && placed < 26; lz++) {
			int x = (chunkX << 4) + lx, z = (chunkZ << 4) + lz;
			// One below the heightmap value, capped at maxY - 2.
			int surface = Math.min(maxY - 2, level.getHeight(heightmap, x, z) - 1);
			int y0 = Math.max(minY + 4, surface - 330);
			for (int probe = 0; probe < 8 && placed < 26; probe++) {
				// The hash takes (x, z, probe), so y falls in y0..surface; Math.max(1, ...) avoids
				// a modulo by zero when surface is below y0.
				int y = y0 + Math.floorMod(Geo.hash3D(level.getSeed(), x, z, probe, 0xcafe), Math.max(1, surface - y0 + 1));
				pos.set(x, y, z);
				// Only air cells at least six blocks below the surface are used.
				if (!level.getBlockState(pos).isAir() || y > surface - 6) continue;
				BlockState ceiling = level.getBlockState(pos.above());
				BlockState floor = level.getBlockState(pos.below());
				boolean ceilingRock = isFormationHost(ceiling), floorRock = isFormationHost(floor);
				if (!ceilingRock && !floorRock) continue;
				// The ceiling decides the material when both ends are rock.
				GeoFormationBlock.Material material = materialFor(ceilingRock ? ceiling : floor);
				long h = Geo.hash3D(level.getSeed(), x, y, z, 0xf011);
				double chance = Math.floorMod(h, 10000L) / 10000.0;
				double density = material == GeoFormationBlock.Material.CALCITIC ? 0.090
						: material == GeoFormationBlock.Material.GYPSUM ? 0.055 : 0.018;
				// Ceiling rock always gives a stalactite; a stalagmite needs bare floor and 75% of
				// the density, e.g. 0.0675 for calcitic.
				if (ceilingRock && chance < density) {
					int length = formationLength(h, 0x31, 4);
					// Clamped so the chain does not run into a solid block.
					length = Math.min(length, freeLength(level, pos, true));
					if (length > 0 && canPlaceFormation(level, pos, Direction.DOWN)) {
						placeFormationChain(level, pos, Direction.DOWN, material, length, h);
						placed++;
					}
				} else if (floorRock && !ceilingRock && chance < density * 0.75) {
					int length = formationLength(h, 0x71, 4);
					length = Math.min(length, freeLength(level, pos, false));
					if (length > 0 && canPlaceFormation(level, pos, Direction.UP)) {
						placeFormationChain(level, pos, Direction.UP, material, length, h);
						placed++;
					}
				}
			}
		}
	}

	static int formationLength(long hash, int salt, int max) {
		int roll = Math.floorMod(Geo.mix(hash ^ salt), 100);
		// A roll in 0..99 gives 1 for 0–47 (48%), 2 for 48–76 (29%), 3 for 77–93 (17%) and max for
		// 94–99 (6%).
		return roll < 48 ? 1 : roll < 77 ? 2 : roll < 94 ? 3 : max;
	}

	/**
	 * The start cell is taken as free; e.g. a solid block two cells below a hanging start returns
	 * 2, and three free cells beyond it return 4.
	 */
	static int freeLength(LevelReader level, BlockPos start, boolean hanging) {
		int max = 4;
		BlockPos.MutableBlockPos p = start.mutable();
		Direction dir = hanging ? Direction.DOWN : Direction.UP;
		for (int i = 1; i < max; i++) {
			p.move(dir);
			if (!level.getBlockState(p).isAir()) return i;
		}
		return max;
	}

	static boolean canPlaceFormation(LevelReader level, BlockPos pos, Direction dir) {
		BlockState support = level.getBlockState(pos.relative(dir.getOpposite()));
		// && binds tighter than ||: either a sturdy face toward dir, or an existing formation
		// pointing the same way, so chains can be extended.
		return support.isFaceSturdy(level, pos.relative(dir.getOpposite()), dir)
				|| support.getBlock() instanceof GeoFormationBlock
				&& support.getValue(GeoFormationBlock.VERTICAL_DIRECTION) == dir;
	}

	static void placeFormationChain(LevelAccessor level, BlockPos start,
			Direction dir, GeoFormationBlock.Material material, int length, long hash) {
		// One profile per chain, shared by all its segments.
		GeoFormationBlock.Profile profile = switch (Math.floorMod(Geo.mix(hash), 4)) {
			case 0 -> GeoFormationBlock.Profile.TINY;
			case 1 -> GeoFormationBlock.Profile.NEEDLE;
			case 2 -> GeoFormationBlock.Profile.TAPERED;
			default -> GeoFormationBlock.Profile.FAT;
		};
		BlockPos.MutableBlockPos p = start.mutable();
		for (int i = 0; i < length && level.getBlockState(p).isAir(); i++) {
			// Length 4 gives BASE, MIDDLE, FRUSTUM, TIP; length 2 gives FRUSTUM, TIP, because the
			// FRUSTUM test comes before BASE.
			var thickness = length == 1 || i == length - 1 ? DripstoneThickness.TIP
					: i == length - 2 ? DripstoneThickness.FRUSTUM
					: i == 0 ? DripstoneThickness.BASE
					: DripstoneThickness.MIDDLE;
			BlockState state = ModBlocks.GEO_FORMATION.get().defaultBlockState()
					.setValue(GeoFormationBlock.VERTICAL_DIRECTION, dir)
					.setValue(GeoFormationBlock.THICKNESS, thickness)
					.setValue(GeoFormationBlock.MATERIAL, material)
					.setValue(GeoFormationBlock.PROFILE, profile);
			// Stops at the first segment that cannot survive, leaving a shorter chain.
			if (!state.canSurvive(level, p)) break;
			// Flag 3 sends block updates to neighbours and to clients.
			level.setBlock(p, state, 3);
			p.move(dir);
		}
		// Runs even when no segment was placed.
		GeoFormationBlock.normalizeChain(level, start, dir);
	}

	private static boolean isFormationHost(BlockState state) {
		Block b = state.getBlock();
		if (b == Blocks.STONE || b == Blocks.DEEPSLATE || b == Blocks.TUFF || b == Blocks.DRIPSTONE_BLOCK
				|| b == Blocks.CALCITE || b == Blocks.BASALT || b == Blocks.SMOOTH_BASALT
				|| b == Blocks.GRANITE || b == Blocks.DIORITE || b == Blocks.ANDESITE) return true;
		// Besides the listed vanilla stones, any mod rock variant or mineral block counts as a
		// host.
		return ModBlocks.rockIdAnyVariant(b) != null || ModBlocks.isMineralBlock(b);
	}

	private static GeoFormationBlock.Material materialFor(BlockState state) {
		// Mineral blocks are checked first, so they give SULFUR even if they also have a rock id.
		if (ModBlocks.isMineralBlock(state.getBlock())) return GeoFormationBlock.Material.SULFUR;
		String id = ModBlocks.rockIdAnyVariant(state.getBlock());
		if (id == null) {
			if (state.is(Blocks.DRIPSTONE_BLOCK) || state.is(Blocks.CALCITE))
				return GeoFormationBlock.Material.CALCITIC;
			if (state.is(Blocks.BASALT) || state.is(Blocks.SMOOTH_BASALT))
				return GeoFormationBlock.Material.VOLCANIC;
			return GeoFormationBlock.Material.SILICEOUS;
		}
		return switch (id) {
			case "limestone", "dolomite", "marble", "travertine", "marl", "opoka", "skarn" ->
					GeoFormationBlock.Material.CALCITIC;
			case "gypsum", "anhydrite", "halite" -> GeoFormationBlock.Material.GYPSUM;
			case "rhyolite", "dacite", "trachyte", "latite", "phonolite", "pyroclastic_tuff",
					"pumice", "felsite", "liparite" -> GeoFormationBlock.Material.VOLCANIC;
			default -> GeoFormationBlock.Material.SILICEOUS;
		};
	}

	private static void generateIcicles(WorldGenLevel level, int chunkX, int chunkZ, RandomSource random,
			Heightmap.Types heightmap) {
		BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		int placed = 0;
		// At most 18 icicles per chunk, with four random samples per column.
		for (int lx = 0; lx < 16 && placed < 18; lx++) for (int lz = 0; lz < 16 && placed < 18; lz++) {
			int x = (chunkX << 4) + lx, z = (chunkZ << 4) + lz;
			// Samples lie within 110 blocks below the surface, capped four below the build limit.
			int surface = Math.min(level.getMaxBuildHeight() - 4, level.getHeight(heightmap, x, z));
			int bottom = Math.max(level.getMinBuildHeight() + 2, surface - 110);
			for (int i = 0; i < 4 && placed < 18; i++) {
				// nextInt needs a positive bound, hence Math.max(1, ...).
				int y = bottom + random.nextInt(Math.max(1, surface - bottom));
				pos.set(x, y, z);
				if (!level.getBlockState(pos).isAir() || !IcicleSystem.isCold(level, pos)) continue;
				BlockState above = level.getBlockState(pos.above());
				BlockState below = level.getBlockState(pos.below());
				boolean ceiling = IcicleSystem.isSnowIce(above)
						|| isFormationHost(above);
				boolean floor = isFormationHost(below)
						|| IcicleSystem.isSnowIce(below);
				if (!ceiling && !floor) continue;
				// Ceiling alone gives DOWN and floor alone UP; when both match, a coin flip
				// decides, and nextBoolean is drawn only in that case.
				Direction dir = ceiling && (!floor || random.nextBoolean()) ? Direction.DOWN : Direction.UP;
				// Cells with an icicle at either end are skipped, so new chains do not join
				// existing ones.
				if (!canPlaceIcicle(level, pos, dir)
						|| level.getBlockState(pos.relative(dir.getOpposite())).getBlock() instanceof IcicleBlock
						|| level.getBlockState(pos.relative(dir)).getBlock() instanceof IcicleBlock) continue;
				long h = Geo.hash3D(level.getSeed(), x, y, z, 0x01ce);
				double chance = Math.floorMod(h, 10000L) / 10000.0;
				// The density depends on snow or ice above even when the icicle grows up; chance
				// equal to density still places.
				double density = IcicleSystem.isSnowIce(above) ? 0.18 : 0.028;
				if (chance > density) continue;
				// Uses the same hash as chance, e.g. floorMod(h, 10000) = 137 gives chance 0.0137
				// and floorMod(h, 100) = 37, so length 1.
				int length = Math.floorMod(h, 100) < 57 ? 1 : Math.floorMod(h, 100) < 82 ? 2
						: Math.floorMod(h, 100) < 95 ? 3 : 4;
				IcicleBlock.Profile profile = switch (Math.floorMod(Geo.mix(h ^ 0x77aa), 4)) {
					case 0 -> IcicleBlock.Profile.TINY;
					case 1 -> IcicleBlock.Profile.NEEDLE;
					case 2 -> IcicleBlock.Profile.TAPERED;
					default -> IcicleBlock.Profile.FAT;
				};
				BlockPos.MutableBlockPos at = pos.mutable();
				for (int s = 0; s < length && level.getBlockState(at).isAir(); s++) {
					var thickness = length == 1 || s == length - 1
							? DripstoneThickness.TIP
							: s == length - 2
							? DripstoneThickness.FRUSTUM
							: s == 0 ? DripstoneThickness.BASE
							: DripstoneThickness.MIDDLE;
					BlockState icicle = ModBlocks.ICICLE.get().defaultBlockState()
							.setValue(IcicleBlock.VERTICAL_DIRECTION, dir)
							.setValue(IcicleBlock.THICKNESS, thickness)
							.setValue(IcicleBlock.PROFILE, profile)
							.setValue(IcicleBlock.WATERLOGGED, false);
					if (!icicle.canSurvive(level, at)) break;
					level.setBlock(at, icicle, 3);
					at.move(dir);
				}
				IcicleBlock.normalizeChain(level, pos, dir);
				// Counts toward the cap even when the first segment failed canSurvive and nothing
				// was placed.
				placed++;
			}
		}
	}

	private static boolean canPlaceIcicle(LevelReader level, BlockPos pos,
			Direction dir) {
		BlockPos supportPos = pos.relative(dir.getOpposite());
		BlockState support = level.getBlockState(supportPos);
		// Same rule as canPlaceFormation: a sturdy face toward dir, or an icicle pointing the same
		// way.
		return support.isFaceSturdy(level, supportPos, dir)
				|| support.getBlock() instanceof IcicleBlock
				&& support.getValue(IcicleBlock.VERTICAL_DIRECTION) == dir;
	}
}
