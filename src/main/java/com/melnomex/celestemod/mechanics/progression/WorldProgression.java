/*
 * Routes progression reads and changes between the saved world data, the client cache and
 * connected players. Reads on a server level go to WorldProgressionData. Reads on a client level
 * go to ClientWorldProgression, which syncTo fills by sending a WorldProgressionSyncPayload.
 * setStage writes storage first and, only when storage reports success, refreshes loaded mob stats
 * and then sends the new state to every online player. advance builds on setStage with the current
 * stage's next value.
 */
package com.melnomex.celestemod.mechanics.progression;

import com.melnomex.celestemod.mechanics.entities.EntityStatController;
import com.melnomex.celestemod.mechanics.mobs.WorldProgressionData;
import com.melnomex.celestemod.network.WorldProgressionSyncPayload;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Facade over progression storage and client sync.
 */
public final class WorldProgression {
    private WorldProgression() {
    }

    public static WorldProgressionData.Stage stage(ServerLevel level) {
        // Falls back to the default stage while the overworld is not available.
        if (level == null || level.getServer() == null || level.getServer().overworld() == null) {
            return WorldProgressionData.Stage.PRE_HARDMODE;
        }

        return WorldProgressionData.getStage(level);
    }

    /**
     * Logical-side convenience: SavedData on the server, sync cache on the client.
     */
    public static WorldProgressionData.Stage stage(Level level) {
        return level instanceof ServerLevel serverLevel
                ? stage(serverLevel)
                : ClientWorldProgression.stage();
    }

    /**
     * If overworld() returns null, the null check in stage(ServerLevel) yields PRE_HARDMODE
     * instead of failing.
     */
    public static WorldProgressionData.Stage stage(MinecraftServer server) {
        return stage(server.overworld());
    }

    public static boolean isAtLeast(ServerLevel level, WorldProgressionData.Stage required) {
        return stage(level).isAtLeast(required);
    }

    public static boolean isAtLeast(Level level, WorldProgressionData.Stage required) {
        return stage(level).isAtLeast(required);
    }

    /**
     * This overload has no null or overworld guard, so level must be a loaded server level.
     */
    public static long changedAtGameTime(ServerLevel level) {
        return WorldProgressionData.get(level).changedAtGameTime();
    }

    public static WorldEvent activeEvent(ServerLevel level) {
        return WorldProgressionData.getActiveEvent(level);
    }

    /**
     * Client levels always report NONE, because the client cache holds only the stage and its
     * change time.
     */
    public static WorldEvent activeEvent(Level level) {
        return level instanceof ServerLevel serverLevel ? activeEvent(serverLevel) : WorldEvent.NONE;
    }

    public static boolean setStage(MinecraftServer server, WorldProgressionData.Stage stage) {
        // When storage returns false, loaded mobs and clients are left untouched and the caller
        // gets false.
        if (!WorldProgressionData.setStage(server, stage)) {
            return false;
        }

        refreshLoadedMobs(server);
        syncAll(server);
        return true;
    }

    public static boolean advance(MinecraftServer server) {
        // When next() is empty, this returns false without writing anything; otherwise it returns
        // whatever setStage reports.
        return stage(server.overworld()).next()
                .map(stage -> setStage(server, stage))
                .orElse(false);
    }

    public static boolean setEvent(MinecraftServer server, WorldEvent event) {
        // Changing the event neither refreshes mobs nor syncs clients, which is consistent with
        // client levels always reading NONE.
        return WorldProgressionData.setActiveEvent(server, event);
    }

    public static void syncTo(ServerPlayer player) {
        // The payload is built from the player's own level through
        // WorldProgressionSyncPayload.current.
        PacketDistributor.sendToPlayer(player, WorldProgressionSyncPayload.current(player.serverLevel()));
    }

    public static void syncAll(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            syncTo(player);
        }
    }

    /** Refreshes stats of already-loaded mobs after a stage change. */
    private static void refreshLoadedMobs(MinecraftServer server) {
        EntityStatController.refreshAll(server);
    }
}
