/*
 * Pushes a snapshot of the server's synced config values to clients. A player gets one when they
 * log in, and syncToAll sends one to every online player when other code calls it.
 */
package com.melnomex.celestemod.events;

import com.melnomex.celestemod.network.ConfigSyncPayload;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/** Sends the server's synced config values to each player at login and to everyone after a reload. */
@EventBusSubscriber(modid = "celestemod")
public final class ConfigSyncEvents {
    private ConfigSyncEvents() {
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Only server-side players are sent the payload. The event can also fire for entities
            // that are not ServerPlayer, and those are ignored.
            PacketDistributor.sendToPlayer(player, ConfigSyncPayload.currentServerValues());
        }
    }

    /**
     * Not an event handler, so it runs only when called. With no players online nothing is sent.
     */
    public static void syncToAll(MinecraftServer server) {
        // Built once, so every player receives the same snapshot.
        ConfigSyncPayload payload = ConfigSyncPayload.currentServerValues();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }
}
