/*
 * Registers permission-level-2 commands that find the nearest volcano: "locate volcanic" and
 * "locate volcano" under the mod root, plus a top-level "locatevolcano". All of them take an
 * optional radius from 1 to 256 chunks. The root also gets an "eruption" node that hands off to
 * EruptionSystem.force. run checks the level and config, replies "searching", then passes report
 * as the callback to VolcanoGen.nearestAsync. The reply therefore arrives after the command has
 * already returned.
 */
package dev.jaltavik.newerageolosys.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.jaltavik.newerageolosys.config.GeoConfig;
import dev.jaltavik.newerageolosys.generator.DeepOverworldGenerator;
import dev.jaltavik.newerageolosys.volcano.EruptionSystem;
import dev.jaltavik.newerageolosys.volcano.VolcanoGen;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Commands to find the nearest volcano and to force an eruption. The search runs
 * through {@link VolcanoGen#nearestAsync} and the result is reported with
 * translatable messages and a click-to-suggest teleport command.
 */
public final class VolcanoLocateCommand {
	/**
	 * Used when the radius argument is omitted; 128 chunks is 2048 blocks.
	 */
	private static final int DEFAULT_RADIUS_CHUNKS = 128;

	private VolcanoLocateCommand() {
	}

	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		event.getDispatcher().register(
				Commands.literal("newerageolosys").requires(source -> source.hasPermission(2))
						.then(Commands.literal("locate").then(node("volcanic")).then(node("volcano")))
						// debug: force an eruption
						.then(Commands.literal("eruption").executes(ctx -> EruptionSystem.force(ctx.getSource())))
		);
		// Same grammar as the locate nodes, but as its own top-level command with its own
		// permission check.
		event.getDispatcher().register(root("locatevolcano"));
	}

	/** /locatevolcano [radius_chunks]. */
	private static LiteralArgumentBuilder<CommandSourceStack> root(String name) {
		return Commands.literal(name)
				.requires(source -> source.hasPermission(2))
				.executes(ctx -> run(ctx.getSource(), DEFAULT_RADIUS_CHUNKS))
				.then(Commands.argument("radius_chunks", IntegerArgumentType.integer(1, 256))
						.executes(ctx -> run(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "radius_chunks"))));
	}

	private static LiteralArgumentBuilder<CommandSourceStack> node(String literal) {
		return Commands.literal(literal)
				.executes(ctx -> run(ctx.getSource(), DEFAULT_RADIUS_CHUNKS))
				.then(Commands.argument("radius_chunks", IntegerArgumentType.integer(1, 256))
						.executes(ctx -> run(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "radius_chunks"))));
	}

	private static int run(CommandSourceStack source, int radiusChunks) {
		ServerLevel level = source.getLevel();
		// Searching is refused unless this level's chunk generator is a DeepOverworldGenerator,
		// and this check comes before the config check.
		if (!(level.getChunkSource().getGenerator() instanceof DeepOverworldGenerator)) {
			source.sendFailure(Component.translatable("newerageolosys.command.volcano.overworld_only"));
			return 0;
		}
		if (!GeoConfig.volcanoesEnabled()) {
			source.sendFailure(Component.translatable("newerageolosys.command.volcano.disabled"));
			return 0;
		}
		// containing floors the source's exact coordinates, so a command block or a player
		// mid-block both yield a whole block position.
		BlockPos from = BlockPos.containing(source.getPosition());
		source.sendSuccess(() -> Component.translatable("newerageolosys.command.volcano.searching"), false);
		// from and source are captured for the callback, so distance is measured from where the
		// command was issued.
		VolcanoGen.nearestAsync(level, from, radiusChunks,
				v -> report(source, from, v, radiusChunks));
		// Returns 1 once the search is started, whether or not a volcano is later found.
		return 1;
	}

	private static void report(CommandSourceStack source, BlockPos from, VolcanoGen.Volcano v, int radiusChunks) {
		if (v == null) {
			source.sendFailure(Component.translatable("newerageolosys.command.volcano.none", radiusChunks));
			return;
		}
		// Distance is horizontal only because from's y replaces the volcano's, and it is
		// truncated; from (0,64,0) to x=300, z=400 gives 500.
		int dist = (int) Math.sqrt(from.distSqr(new BlockPos(v.x(), from.getY(), v.z())));
		// Suggested teleport lands beside the cone, above the rim.
		String tp = "/tp @s " + (v.x() + v.rc() + 6) + " " + (v.peak() + v.rimH() + 8) + " " + v.z();
		// Clicking only suggests tp in chat; with x=100, rc=20, peak=150 and rimH=10 it suggests
		// /tp @s 126 168 z.
		Component coords = Component.literal("[" + v.x() + ", " + v.peak() + ", " + v.z() + "]")
				.withStyle(s -> s.withColor(ChatFormatting.GREEN)
						.withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, tp))
						.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
								Component.translatable("newerageolosys.command.volcano.click_tp"))));
		source.sendSuccess(() -> Component.translatable("newerageolosys.command.volcano.nearest", coords, dist), false);
		source.sendSuccess(() -> Component.translatable("newerageolosys.command.volcano.details", v.rc(), v.floorY(), v.roofY()), false);
	}
}
