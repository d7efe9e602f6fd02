/*
 * Server-bound signal with no data that toggles a player's inverted-gravity flag. The unit codec
 * writes nothing and always yields the same instance. handle flips the "GravityInverted" boolean
 * in the sender's persistent data on the server thread.
 */
package com.melnomex.celestemod.network;

import com.melnomex.celestemod.effects.CelesteEffects;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record GravityPayload() implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<GravityPayload> TYPE = new CustomPacketPayload.Type<>(
			ResourceLocation.fromNamespaceAndPath("celestemod", "gravity_toggle"));
	public static final StreamCodec<RegistryFriendlyByteBuf, GravityPayload> CODEC = StreamCodec.unit(
			new GravityPayload());

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(GravityPayload payload, IPayloadContext context) {
		context.enqueueWork(() -> {
			// Only a server player who currently has the GRAVITATION effect can toggle; otherwise
			// the packet does nothing. A missing key reads as false, so the first toggle stores
			// true.
			if (context.player() instanceof ServerPlayer player && player.hasEffect(CelesteEffects.GRAVITATION)) {
				boolean current = player.getPersistentData().getBoolean("GravityInverted");
				player.getPersistentData().putBoolean("GravityInverted", !current);
			}
		});
	}
}
