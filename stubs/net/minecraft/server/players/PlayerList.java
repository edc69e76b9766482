// Stand-in for Minecraft's PlayerList (the host is not available here).
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** The players of the server: those in its levels. */
public class PlayerList {
    private final MinecraftServer server;

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerLevel level : server.getAllLevels()) out.addAll(level.players());
        return out;
    }

    /** A dead player comes back: it leaves its level, and a new player of its name, restored from it, joins at the level's spawn. */
    public ServerPlayer respawn(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        player.remove(Entity.RemovalReason.KILLED);
        ServerPlayer fresh = new ServerPlayer(server, level, player.getName().getString());
        fresh.restoreFrom(player);
        BlockPos spawn = level.getSharedSpawnPos();
        fresh.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        level.addFreshEntity(fresh);
        return fresh;
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : getPlayers()) if (p.getUUID().equals(id)) return p;
        return null;
    }
}
