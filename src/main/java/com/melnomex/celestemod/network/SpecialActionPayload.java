/*
 * Carries the press or release of a special action as a single boolean. On the thread enqueueWork
 * schedules, a ServerPlayer sender goes to SpecialActionHandler.press when pressed is true and to
 * release when it is false. Other context players are ignored.
 */
package com.melnomex.celestemod.network;

import com.melnomex.celestemod.handlers.SpecialActionHandler;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SpecialActionPayload(boolean pressed) implements CustomPacketPayload {

    public static final Type<SpecialActionPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("celestemod", "special_action"));
    /**
     * The wire form is one boolean written and read back, so a press and its matching release
     * travel as two separate payloads.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SpecialActionPayload> CODEC = StreamCodec.of(
        (RegistryFriendlyByteBuf buffer, SpecialActionPayload payload) -> buffer.writeBoolean(payload.pressed()),
        buffer -> new SpecialActionPayload(buffer.readBoolean()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SpecialActionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            if (payload.pressed()) {
                SpecialActionHandler.press(player);
            } else {
                SpecialActionHandler.release(player);
            }
        });
    }
}
