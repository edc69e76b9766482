/*
 * Registers paleo-site locate subcommands under the mod's root command: a generic "paleo" literal
 * and one literal per entry of PALEO_IDS. Each node resolves the executing player, checks for
 * DeepOverworldGenerator, and calls GeoDungeons.findNearestPaleoMuseum directly on the command
 * thread. It then reports the site's name, id, coordinates, chunk and a tp command string, or a
 * not-found failure naming the requested id.
 */
package dev.jaltavik.newerageolosys.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.jaltavik.newerageolosys.generator.DeepOverworldGenerator;
import dev.jaltavik.newerageolosys.paleo.GeoDungeons;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class DebugGeoLocateCommand {
    /**
     * Same default as the cave search, but the argument here allows up to 512 chunks.
     */
    private static final int DEFAULT_RADIUS_CHUNKS = 128;
    /** Site ids in variant order (PaleoSites.build 0..19); GeoDungeons maps variants through them. */
    public static final String[] PALEO_IDS = {
        "paleo_dino_museum", "paleo_giants_hall", "paleo_marine_hall", "paleo_mammal_hall",
        "paleo_fossil_gallery", "paleo_skull_hall", "paleo_botanical_hall", "paleo_geology_hall",
        "paleo_excavation", "paleo_dig_pit", "paleo_lab", "paleo_restoration", "paleo_office",
        "paleo_archive", "paleo_abandoned_lab", "paleo_storage", "paleo_surface_dig",
        "paleo_exposed_skeleton", "paleo_ruined_museum", "paleo_research_station"
    };

    private DebugGeoLocateCommand() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // "paleo" passes a null id; when nothing is found, null is shown through the
        // default_target translation instead of an id.
        var locate = Commands.literal("locate")
            .then(locateArgument("paleo", null));
        for (String id : PALEO_IDS) {
            locate.then(locateArgument(id, id));
        }

        // This root literal is also registered by CaveLocateCommand; Brigadier merges both locate
        // subtrees under one node.
        event.getDispatcher().register(Commands.literal("newerageolosys")
            .requires(source -> source.hasPermission(2))
            .then(locate));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> locateArgument(
                                                                             String literal, String id) {
        return Commands.literal(literal)
            .executes(context -> locate(context.getSource(), id, DEFAULT_RADIUS_CHUNKS))
            .then(Commands.argument("radius_chunks", IntegerArgumentType.integer(1, 512))
                .executes(context -> locate(
                    context.getSource(),
                    id,
                    IntegerArgumentType.getInteger(context, "radius_chunks")
                )));
    }

    private static int locate(CommandSourceStack source, String id, int radiusChunks) {
        ServerPlayer player;
        // A player is required because the search origin is the player's own position, so the
        // console and command blocks get player_only.
        try {
            player = source.getPlayerOrException();
        } catch (CommandSyntaxException exception) {
            source.sendFailure(Component.translatable("newerageolosys.command.locate.player_only"));
            return 0;
        }

        if (!(player.serverLevel().getChunkSource().getGenerator() instanceof DeepOverworldGenerator)) {
            source.sendFailure(Component.translatable("newerageolosys.command.locate.overworld_only"));
            return 0;
        }

        // Uses the player's block position, not the command source position, so a repositioned
        // source does not move the search.
        BlockPos origin = player.blockPosition();
        // Runs synchronously, so the server thread waits for the whole search, unlike the cave
        // command's background scan.
        GeoDungeons.PaleoLocation result = GeoDungeons.findNearestPaleoMuseum(
            player.serverLevel(),
            origin,
            id,
            radiusChunks
        );
        if (result == null) {
            Component requested = id == null
                ? Component.translatable("newerageolosys.command.locate.default_target")
                : Component.literal(id);
            source.sendFailure(Component.translatable(
                "newerageolosys.command.locate.not_found",
                requested,
                radiusChunks
            ));
            return 0;
        }

        BlockPos pos = result.position();
        // The tp command is only sent as plain text inside the chunk message, not as a click
        // action.
        String tp = "/tp @s " + pos.getX() + " " + pos.getY() + " " + pos.getZ();
        source.sendSuccess(() -> Component.translatable(
            "newerageolosys.command.locate.found",
            result.displayName(),
            result.id()
        ), false);
        source.sendSuccess(() -> Component.translatable(
            "newerageolosys.command.locate.coords",
            pos.getX(),
            pos.getY(),
            pos.getZ()
        ), false);
        source.sendSuccess(() -> Component.translatable(
            "newerageolosys.command.locate.chunk",
            result.chunkX(),
            result.chunkZ(),
            tp
        ), false);
        // Returns 1 only when a site was found; every failure path returns 0.
        return 1;
    }
}
