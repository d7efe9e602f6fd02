/*
 * Server-bound request with no data to end the sender's current parry. On the server thread,
 * handle calls ParryHandler.cancelParry. Only when that returns false does it fall back to
 * ParryHandler.syncClosedParry for the same player.
 */
package com.melnomex.celestemod.network;

import com.melnomex.celestemod.handlers.ParryHandler;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ParryCancelPayload() implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<ParryCancelPayload> TYPE = new CustomPacketPayload.Type<>(
			ResourceLocation.fromNamespaceAndPath("celestemod", "parry_cancel"));
	public static final StreamCodec<RegistryFriendlyByteBuf, ParryCancelPayload> CODEC = StreamCodec.unit(
			new ParryCancelPayload());

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(ParryCancelPayload payload, IPayloadContext context) {
		context.enqueueWork(() -> {
			// Contexts whose player is not a server player are ignored.
			if (!(context.player() instanceof ServerPlayer player)) return;
			if (!ParryHandler.cancelParry(player)) ParryHandler.syncClosedParry(player);
		});
	}
}
