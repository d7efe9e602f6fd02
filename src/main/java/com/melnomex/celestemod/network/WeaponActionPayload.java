/*
 * Signals a weapon action with an empty payload. The handler calls WeaponActionHandler.press for a
 * ServerPlayer sender on the thread enqueueWork schedules.
 */
package com.melnomex.celestemod.network;

import com.melnomex.celestemod.handlers.WeaponActionHandler;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client → server: triggers the weapon action for the sending player. */
public record WeaponActionPayload() implements CustomPacketPayload {

    public static final Type<WeaponActionPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("celestemod", "weapon_action"));

    /**
     * The encoder writes zero bytes and the decoder builds a fresh instance each time, which works
     * the same as a unit codec for this record with no components.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WeaponActionPayload> CODEC =
        StreamCodec.of((buf, p) -> {}, buf -> new WeaponActionPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(WeaponActionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Only press is called here; unlike the special action payload, this type never
            // signals a release.
            if (context.player() instanceof ServerPlayer player) {
                WeaponActionHandler.press(player);
            }
        });
    }
}
