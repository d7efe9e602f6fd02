/*
 * Server-bound trigger with no data that asks the server to fire the ice blade attack from the
 * sender's main hand. The unit codec sends nothing, and handle passes the server player to
 * IceBladeCombatEvents.fireFromMainHand on the server thread.
 */
package com.melnomex.celestemod.network;

import com.melnomex.celestemod.events.IceBladeCombatEvents;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record IceBladeAttackPayload() implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<IceBladeAttackPayload> TYPE = new CustomPacketPayload.Type<>(
			ResourceLocation.fromNamespaceAndPath("celestemod", "ice_blade_attack"));
	public static final StreamCodec<RegistryFriendlyByteBuf, IceBladeAttackPayload> CODEC =
			StreamCodec.unit(new IceBladeAttackPayload());

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(IceBladeAttackPayload payload, IPayloadContext context) {
		context.enqueueWork(() -> {
			// Only a ServerPlayer sender is passed on, and any other context player is ignored.
			if (context.player() instanceof ServerPlayer player) {
				IceBladeCombatEvents.fireFromMainHand(player);
			}
		});
	}
}
