/*
 * Registers chat commands that find the nearest position whose cave type matches a requested type,
 * under the vanilla locate literal with namespaced ids and under the mod's own root command. Every
 * node leads to run, which checks that the level uses DeepOverworldGenerator, reads the seed,
 * biome lookup and build limits, and hands the scan to GeoAsync. The scan samples
 * CaveRegions.typeAt on a coarse grid in square rings, then refines around the best hit. The
 * result is passed back through server.execute to report, which prints a clickable teleport
 * suggestion or a failure.
 */
package dev.jaltavik.newerageolosys.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.jaltavik.newerageolosys.caves.CaveRegions;
import dev.jaltavik.newerageolosys.caves.CaveType;
import dev.jaltavik.newerageolosys.generator.DeepOverworldGenerator;
import dev.jaltavik.newerageolosys.generator.Geo;
import dev.jaltavik.newerageolosys.generator.GeoAsync;

import java.util.Locale;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** `/newerageolosys locate <type>_cave` and `/locate newerageolosys:<type>_cave`. */
public final class CaveLocateCommand {
    /**
     * 128 chunks is 2048 blocks of search radius when no radius argument is given.
     */
    private static final int DEFAULT_RADIUS_CHUNKS = 128;
    /**
     * Coarse horizontal sample spacing in blocks, so each ring adds 32 blocks of reach.
     */
    private static final int STEP_XZ = 32;
    private static final int STEP_Y = 16;
    /**
     * Caps the highest sampled y whatever the level's build height.
     */
    private static final int MAX_Y = 100;

    private CaveLocateCommand() {}

    /**
     * A constant named FOO becomes "foo_cave"; this string is both the command literal and part of
     * the translation key, so the two always match.
     */
    private static String idOf(CaveType type) { return type.name().toLowerCase(Locale.ROOT) + "_cave"; }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Only the vanilla tree needs its own permission check; modLocate inherits it from the
        // root it is attached to.
        var vanillaLocate = Commands.literal("locate").requires(s -> s.hasPermission(2));
        var modLocate = Commands.literal("locate");
        for (CaveType type : CaveType.values()) {
            if (type == CaveType.NONE) continue;
            vanillaLocate.then(node("newerageolosys:" + idOf(type), type));
            modLocate.then(node(idOf(type), type));
        }
        // Brigadier merges a literal with an existing node of the same name, so these children
        // join the vanilla locate command rather than replacing it.
        event.getDispatcher().register(vanillaLocate);
        event.getDispatcher().register(Commands.literal("newerageolosys")
            .requires(s -> s.hasPermission(2))
            .then(modLocate));
    }

    /**
     * Without the argument the default radius is used; the argument accepts 1 to 256 chunks.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> node(String literal, CaveType type) {
        return Commands.literal(literal)
            .executes(ctx -> run(ctx.getSource(), type, DEFAULT_RADIUS_CHUNKS))
            .then(Commands.argument("radius_chunks", IntegerArgumentType.integer(1, 256))
                .executes(ctx -> run(ctx.getSource(), type, IntegerArgumentType.getInteger(ctx, "radius_chunks"))));
    }

    /**
     * Returns 1 as soon as the search is queued; the actual answer arrives later as a separate
     * message.
     */
    private static int run(CommandSourceStack source, CaveType type, int radiusChunks) {
        ServerLevel level = source.getLevel();
        if (!(level.getChunkSource().getGenerator() instanceof DeepOverworldGenerator)) {
            source.sendFailure(Component.translatable("newerageolosys.command.cave.overworld_only"));
            return 0;
        }
        BlockPos from = BlockPos.containing(source.getPosition());
        Component name = Component.translatable("newerageolosys.cave_type." + idOf(type));
        // Run the scan off-thread and report back on the server thread.
        long seed = level.getSeed();
        // The worker lambda only touches these captured values, not the level object itself.
        Function<BlockPos, Holder<Biome>> biomes = Geo.biomes(level);
        int lo = level.getMinBuildHeight(), hi = level.getMaxBuildHeight();
        MinecraftServer server = level.getServer();
        source.sendSuccess(() -> Component.translatable("newerageolosys.command.cave.searching", name), false);
        GeoAsync.submit(() -> {
            // Chunks become blocks here; the largest allowed radius of 256 gives 4096.
            BlockPos found = nearest(seed, biomes, lo, hi, type, from, radiusChunks * 16);
            server.execute(() -> report(source, type, name, from, found, radiusChunks));
        });
        return 1;
    }

    private static void report(CommandSourceStack source, CaveType type, Component name,
                               BlockPos from, BlockPos found, int radiusChunks) {
        // Null means nothing matched within the radius.
        if (found == null) {
            source.sendFailure(Component.translatable("newerageolosys.command.cave.not_found", name, radiusChunks));
            return;
        }
        int dist = (int) Math.sqrt(from.distSqr(found));
        // SUGGEST_COMMAND puts this text in the chat box for the player to send; it does not
        // teleport by itself.
        String tp = "/tp @s " + found.getX() + " " + found.getY() + " " + found.getZ();
        Component coords = Component.literal("[" + found.getX() + ", " + found.getY() + ", " + found.getZ() + "]")
            .withStyle(st -> st.withColor(ChatFormatting.GREEN)
                .withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, tp))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                    Component.translatable("newerageolosys.command.cave.click_tp"))));
        source.sendSuccess(() -> Component.translatable("newerageolosys.command.cave.nearest", name, coords, dist), false);
    }

    /** Scans outward in square rings around {@code from}; nearest match within the radius or null. */
    private static BlockPos nearest(long seed,
                                    Function<BlockPos, Holder<Biome>> biomes,
                                    int buildMin, int buildMax, CaveType type, BlockPos from, int radiusBlocks) {
        // Keeps samples 8 blocks inside the build limits; with limits -64 and 320 this gives minY
        // -56 and maxY min(100, 312) = 100.
        int minY = buildMin + 8;
        int maxY = Math.min(MAX_Y, buildMax - 8);
        // Snaps the origin down to a multiple of 32; floorDiv keeps negatives correct, so x = -5
        // gives -32 rather than 0.
        int cx0 = Math.floorDiv(from.getX(), STEP_XZ) * STEP_XZ;
        int cz0 = Math.floorDiv(from.getZ(), STEP_XZ) * STEP_XZ;
        // The extra ring covers the up-to-31-block offset introduced by snapping; a 2048-block
        // radius gives rings 0 to 65.
        int maxRing = radiusBlocks / STEP_XZ + 1;

        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        // ring-by-ring: once a ring is farther than `best`, outer rings cannot beat it
        for (int ring = 0; ring <= maxRing; ring++) {
            // Samples of ring r lie at least (r-1)*32 blocks horizontally from the origin, so if
            // the best match is 50 blocks away the scan stops at ring 3 (64 > 50).
            if (best != null && (ring - 1) * (double) STEP_XZ > Math.sqrt(bestD)) break;
            for (int dx = -ring; dx <= ring; dx++)
                for (int dz = -ring; dz <= ring; dz++) {
                    // Skips interior cells already sampled by inner rings; ring 0 is the single
                    // centre cell.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != ring) continue; // only the shell
                    int x = cx0 + dx * STEP_XZ, z = cz0 + dz * STEP_XZ;
                    for (int y = minY; y <= maxY; y += STEP_Y) {
                        if (CaveRegions.typeAt(seed, biomes, x, y, z) == type) {
                            double d = from.distSqr(new BlockPos(x, y, z));
                            if (d < bestD) { bestD = d; best = new BlockPos(x, y, z); }
                        }
                    }
                }
        }
        // The last ring can overshoot the radius, so a coarse hit beyond it is discarded.
        if (best == null || Math.sqrt(bestD) > radiusBlocks) return null;
        // fine-grid refinement around the coarse hit
        BlockPos refined = best;
        double refinedD = bestD;
        // Resamples at 8-block spacing within 32 blocks horizontally and 16 vertically of the
        // coarse hit, clamped to minY..maxY, keeping a point only if it is closer.
        for (int x = best.getX() - STEP_XZ; x <= best.getX() + STEP_XZ; x += 8)
            for (int z = best.getZ() - STEP_XZ; z <= best.getZ() + STEP_XZ; z += 8)
                for (int y = Math.max(minY, best.getY() - STEP_Y); y <= Math.min(maxY, best.getY() + STEP_Y); y += 8)
                    if (CaveRegions.typeAt(seed, biomes, x, y, z) == type) {
                        double d = from.distSqr(new BlockPos(x, y, z));
                        if (d < refinedD) { refinedD = d; refined = new BlockPos(x, y, z); }
                    }
        return Math.sqrt(refinedD) > radiusBlocks ? null : refined;
    }
}
