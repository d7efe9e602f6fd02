/*
 * Carries a request with no data. On the thread enqueueWork schedules, the handler runs
 * ParryHandler.tryStartParry for the sender, but only when the context's player is a ServerPlayer.
 */
package com.melnomex.celestemod.network;

import com.melnomex.celestemod.handlers.ParryHandler;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ParryPayload() implements CustomPacketPayload {

    public static final Type<ParryPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("celestemod", "parry"));
    /**
     * StreamCodec.unit writes no bytes and returns this one shared instance on decode, which is
     * enough because the record has no components.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ParryPayload> CODEC =
        StreamCodec.unit(new ParryPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ParryPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                ParryHandler.tryStartParry(player);
            }
        });
    }
}
