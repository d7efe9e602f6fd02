/*
 * Client-bound snapshot of mana: current and maximum as floats and a crystal count as a VarInt.
 * The codec writes and reads the three fields in that order. handle forwards them, with the
 * context's player, to CelesteMana.receiveSync on the client's main thread.
 */
package com.melnomex.celestemod.network;

import com.melnomex.celestemod.mechanics.mana.CelesteMana;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ManaSyncPayload(float current, float maximum, int crystals) implements CustomPacketPayload {
	public static final Type<ManaSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("celestemod", "mana_sync"));
	public static final StreamCodec<RegistryFriendlyByteBuf, ManaSyncPayload> CODEC = StreamCodec.of(
			(buffer, payload) -> { buffer.writeFloat(payload.current); buffer.writeFloat(payload.maximum); buffer.writeVarInt(payload.crystals); },
			buffer -> new ManaSyncPayload(buffer.readFloat(), buffer.readFloat(), buffer.readVarInt()));

	@Override public Type<? extends CustomPacketPayload> type() { return TYPE; }

	public static void handle(ManaSyncPayload payload, IPayloadContext context) {
		// No range check happens here, so the values reach receiveSync exactly as decoded.
		context.enqueueWork(() -> CelesteMana.receiveSync(
				context.player(), payload.current, payload.maximum, payload.crystals));
	}
}
