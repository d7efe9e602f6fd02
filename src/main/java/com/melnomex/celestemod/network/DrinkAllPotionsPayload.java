/*
 * A payload with no data. When it is handled on the server, DrinkAllPotionsHandler.drinkAll runs
 * for the sending player.
 */
package com.melnomex.celestemod.network;

import com.melnomex.celestemod.handlers.DrinkAllPotionsHandler;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record DrinkAllPotionsPayload() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<DrinkAllPotionsPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("celestemod", "drink_all_potions"));

    /**
     * The unit codec sends no bytes, so the packet's arrival is the whole message.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DrinkAllPotionsPayload> CODEC =
            StreamCodec.unit(new DrinkAllPotionsPayload());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DrinkAllPotionsPayload payload, IPayloadContext context) {
        // The work is moved onto the main game thread. It runs only when the context player is a
        // ServerPlayer.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                DrinkAllPotionsHandler.drinkAll(player);
            }
        });
    }
}
