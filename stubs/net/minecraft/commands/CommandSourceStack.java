// Stand-in for Minecraft's CommandSourceStack (the host is not available here).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Who runs a command, where, and with which permission level (0..4). Every message sent to it is
 * kept in {@link #messages()} in order, and also goes to the entity when that is a player.
 */
public class CommandSourceStack {
    private final ServerLevel level;
    private final Vec3 position;
    private final Entity entity;
    private final int permissionLevel;
    private final List<Message> messages = new ArrayList<>();

    public record Message(Component text, boolean failure) {}

    /** The entity may be null (a console source); the server is the level's. */
    public CommandSourceStack(ServerLevel level, Vec3 position, Entity entity, int permissionLevel) {
        this.level = level;
        this.position = position;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public Vec3 getPosition() {
        return position;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /** The flag (tell other operators too) has no one to reach here. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        send(message.get(), false);
    }

    public void sendFailure(Component message) {
        send(message, true);
    }

    private void send(Component text, boolean failure) {
        messages.add(new Message(text, failure));
        if (entity instanceof ServerPlayer player) player.sendSystemMessage(text);
    }

    public List<Message> messages() {
        return messages;
    }
}
