/*
 * Client-bound notice that a meteorite biome state is on or off for one dimension. It is sent as
 * the dimension's resource location followed by a boolean. handle hands the whole payload to
 * MeteoriteBiomeClient.receive on the client's main thread, with no filtering here.
 */
package com.melnomex.celestemod.network;

import com.melnomex.celestemod.client.events.MeteoriteBiomeClient;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record MeteoriteBiomePayload(ResourceLocation dimension, boolean active)
		implements CustomPacketPayload {
	public static final Type<MeteoriteBiomePayload> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("celestemod", "meteorite_biome"));
	public static final StreamCodec<RegistryFriendlyByteBuf, MeteoriteBiomePayload> CODEC = StreamCodec.of(
			(buffer, payload) -> {
				// The dimension is written before the flag, matching the read order in the decoder
				// below.
				buffer.writeResourceLocation(payload.dimension);
				buffer.writeBoolean(payload.active);
			},
			buffer -> new MeteoriteBiomePayload(buffer.readResourceLocation(), buffer.readBoolean()));

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(MeteoriteBiomePayload payload, IPayloadContext context) {
		context.enqueueWork(() -> MeteoriteBiomeClient.receive(payload));
	}
}
