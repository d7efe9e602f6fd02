// Stand-in for Minecraft's PlayerList (not served by a registry): only what celestemod uses.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
    private final List<Component> broadcasts = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void placeNewPlayer(ServerPlayer player) {
        // Only adds the player to this list; the game also puts the player into its level and
        // sends the login packets.
        players.add(player);
    }

    /** The respawn after death (or the end exit): a new player object takes the old one's place, then Clone and PlayerRespawnEvent. */
    public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData) {
        players.remove(player);
        player.discard();
        // This stub always respawns in the overworld at the shared spawn, with no bed or respawn
        // anchor lookup, and copies no player data itself, where the game calls restoreFrom on the
        // new player.
        net.minecraft.server.level.ServerLevel level = server.overworld();
        ServerPlayer fresh = new ServerPlayer(server, level, player.getUUID(), player.getScoreboardName());
        net.minecraft.core.BlockPos spawn = level.getSharedSpawnPos();
        fresh.setPos(spawn.getX() + 0.5D, spawn.getY(), spawn.getZ() + 0.5D);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.PlayerEvent.Clone(fresh, player, !keepAllPlayerData));
        level.addNewPlayer(fresh);
        players.add(fresh);
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerRespawnEvent(fresh, keepAllPlayerData));
        return fresh;
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public int getPlayerCount() {
        return players.size();
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getScoreboardName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        return advancements.computeIfAbsent(player.getUUID(),
                uuid -> new PlayerAdvancements(server.getAdvancements(), player));
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        broadcasts.add(message);
        for (ServerPlayer player : players) {
            player.displayClientMessage(message, overlay);
        }
    }

    public List<Component> getBroadcasts() {
        return broadcasts;
    }
}
