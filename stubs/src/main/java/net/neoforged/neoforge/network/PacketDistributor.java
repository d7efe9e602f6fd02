// Stand-in for NeoForge's PacketDistributor (not served by a registry): hands each payload to a router the host sets.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Unlike NeoForge, which sends payloads over the network connection, every send here just passes
 * each payload to the router given to setRouter, and quietly drops it while no router is set.
 */
public final class PacketDistributor {
    private static Router router;

    private PacketDistributor() {
    }

    public static void setRouter(Router newRouter) {
        router = newRouter;
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (router == null) {
            return;
        }
        router.toServer(payload);
        for (CustomPacketPayload p : payloads) {
            router.toServer(p);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (router == null) {
            return;
        }
        router.toPlayer(player, payload);
        for (CustomPacketPayload p : payloads) {
            router.toPlayer(player, p);
        }
    }

    public static void sendToPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (router == null) {
            return;
        }
        router.toPlayersTrackingEntityAndSelf(entity, payload);
        for (CustomPacketPayload p : payloads) {
            router.toPlayersTrackingEntityAndSelf(entity, p);
        }
    }

    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z,
            double radius, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (router == null) {
            return;
        }
        router.toPlayersNear(level, excluded, x, y, z, radius, payload);
        for (CustomPacketPayload p : payloads) {
            router.toPlayersNear(level, excluded, x, y, z, radius, p);
        }
    }

    public interface Router {
        void toServer(CustomPacketPayload payload);

        void toPlayer(ServerPlayer player, CustomPacketPayload payload);

        void toPlayersTrackingEntityAndSelf(Entity entity, CustomPacketPayload payload);

        void toPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z, double radius,
                CustomPacketPayload payload);
    }
}
