/*
 * Server-bound request to fire or pull back a grappling hook, carrying a single retractOnly flag.
 * On the server thread, handle either calls GrapplingHooks.retract or looks up a usable hook with
 * HookSelection. When a hook is found, its hand and variant go to GrapplingHooks.use.
 */
package com.melnomex.celestemod.network;

import com.melnomex.celestemod.mechanics.grappling.GrapplingHooks;
import com.melnomex.celestemod.mechanics.grappling.HookSelection;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record HookActionPayload(boolean retractOnly) implements CustomPacketPayload {
	public static final Type<HookActionPayload> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("celestemod", "hook_action"));
	public static final StreamCodec<RegistryFriendlyByteBuf, HookActionPayload> CODEC = StreamCodec.of(
			(buffer, payload) -> buffer.writeBoolean(payload.retractOnly),
			buffer -> new HookActionPayload(buffer.readBoolean()));

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(HookActionPayload payload, IPayloadContext context) {
		context.enqueueWork(() -> {
			// Senders that are not server players, are dead, or are spectating are ignored.
			if (!(context.player() instanceof ServerPlayer player) || !player.isAlive() || player.isSpectator()) return;
			// A request with retractOnly set retracts, and so does any request while a hook is
			// already active for the player. A plain press therefore toggles between firing and
			// retracting.
			if (payload.retractOnly || GrapplingHooks.activeFor(player) != null) {
				GrapplingHooks.retract(player);
				return;
			}
			// If HookSelection finds no hook, the request has no effect.
			HookSelection.find(player).ifPresent(hook -> GrapplingHooks.use(player, hook.hand(), hook.variant()));
		});
	}
}
