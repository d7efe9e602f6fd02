/*
 * Sends no data: the payload's arrival alone triggers TsunamiBottleEvents.tryDoubleJump. The call
 * runs through enqueueWork, and only for a ServerPlayer context player.
 */
package com.melnomex.celestemod.network;

import com.melnomex.celestemod.events.TsunamiBottleEvents;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client → server: asks the server to attempt a double jump for the sending player. */
public record TsunamiJumpPayload() implements CustomPacketPayload {

    public static final Type<TsunamiJumpPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("celestemod", "tsunami_jump"));

    /**
     * StreamCodec.unit writes nothing and returns this single instance on decode, which is enough
     * since the record has no components.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TsunamiJumpPayload> CODEC =
            StreamCodec.unit(new TsunamiJumpPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TsunamiJumpPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Any other kind of context player makes the queued task do nothing.
            if (context.player() instanceof ServerPlayer player) {
                TsunamiBottleEvents.tryDoubleJump(player);
            }
        });
    }
}
