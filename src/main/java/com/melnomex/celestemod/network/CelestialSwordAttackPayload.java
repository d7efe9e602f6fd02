/*
 * A payload with no data. When it is handled on the server, the celestial sword attack fires from
 * the sending player's main hand.
 */
package com.melnomex.celestemod.network;

import com.melnomex.celestemod.events.CelestialSwordCombatEvents;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CelestialSwordAttackPayload() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<CelestialSwordAttackPayload> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("celestemod", "celestial_sword_attack"));
    /**
     * The unit codec writes no bytes, and decoding always yields the same instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CelestialSwordAttackPayload> CODEC =
            StreamCodec.unit(new CelestialSwordAttackPayload());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CelestialSwordAttackPayload payload, IPayloadContext context) {
        // The work is queued onto the main game thread. The instanceof check makes it a no-op when
        // the context player is not a ServerPlayer.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer serverPlayer) {
                CelestialSwordCombatEvents.fireFromMainHand(serverPlayer);
            }
        });
    }
}
