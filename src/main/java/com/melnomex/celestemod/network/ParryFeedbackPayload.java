/*
 * Client-bound parry event for one player. It carries an event kind, the full and remaining
 * cooldown in milliseconds, an impact point, a unit direction and a spark flag. The convenience
 * constructors fill in a default direction or clear the flag. Every path, decoding included, goes
 * through the compact canonical constructor, which normalizes the direction. handle forwards each
 * field to ParryFeedbackClient.handle on the client's main thread.
 */
package com.melnomex.celestemod.network;

import com.melnomex.celestemod.client.ParryFeedbackClient;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ParryFeedbackPayload(int playerId, byte kind, int cooldownMs,
		int remainingCooldownMs, double impactX, double impactY, double impactZ,
		double directionX, double directionY, double directionZ, boolean weaponSparks) implements CustomPacketPayload {
	/**
	 * These are the values for kind, which the wire carries as a single byte.
	 */
	public static final byte START = 0;
	public static final byte SUCCESS = 1;
	public static final byte COMBO = 2;
	public static final byte FALL = 3;
	public static final byte END = 4;
	public static final byte CANCEL = 5;

	public static final CustomPacketPayload.Type<ParryFeedbackPayload> TYPE = new CustomPacketPayload.Type<>(
			ResourceLocation.fromNamespaceAndPath("celestemod", "parry_feedback"));
	public static final StreamCodec<RegistryFriendlyByteBuf, ParryFeedbackPayload> CODEC = StreamCodec.of(
			(buffer, payload) -> {
				buffer.writeVarInt(payload.playerId);
				buffer.writeByte(payload.kind);
				buffer.writeVarInt(payload.cooldownMs);
				buffer.writeVarInt(payload.remainingCooldownMs);
				buffer.writeDouble(payload.impactX);
				buffer.writeDouble(payload.impactY);
				buffer.writeDouble(payload.impactZ);
				buffer.writeDouble(payload.directionX);
				buffer.writeDouble(payload.directionY);
				buffer.writeDouble(payload.directionZ);
				buffer.writeBoolean(payload.weaponSparks);
			},
			buffer -> new ParryFeedbackPayload(buffer.readVarInt(), buffer.readByte(), buffer.readVarInt(),
					buffer.readVarInt(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
					buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readBoolean()));

	public ParryFeedbackPayload(int playerId, byte kind, int cooldownMs, int remainingCooldownMs,
			double impactX, double impactY, double impactZ) {
		// Fills in a default direction: straight up for FALL and along +Z for every other kind.
		// These are the same vectors the compact constructor uses for degenerate input.
		this(playerId, kind, cooldownMs, remainingCooldownMs, impactX, impactY, impactZ,
				0D, kind == FALL ? 1D : 0D, kind == FALL ? 0D : 1D, false);
	}

	public ParryFeedbackPayload(int playerId, byte kind, int cooldownMs, int remainingCooldownMs,
			double impactX, double impactY, double impactZ, double directionX,
			double directionY, double directionZ) {
		// This constructor passes false for the spark flag, whatever the kind.
		this(playerId, kind, cooldownMs, remainingCooldownMs, impactX, impactY, impactZ,
				directionX, directionY, directionZ, false);
	}

	// Sparks only for successful parries; the direction is normalized, with a default for degenerate vectors.
	public ParryFeedbackPayload {
		// Any kind other than SUCCESS or COMBO clears a requested spark flag, so a START payload
		// built with true still carries false.
		weaponSparks &= kind == SUCCESS || kind == COMBO;
		// Nested hypot gives the Euclidean length without overflow in the intermediate squares.
		// For (3, 0, 4), hypot(3, 0) = 3, then hypot(3, 4) = 5.
		double length = Math.hypot(Math.hypot(directionX, directionY), directionZ);
		// A zero, near-zero, NaN or infinite length falls back to the same defaults the
		// seven-argument constructor uses.
		if (!Double.isFinite(length) || length <= 1.0E-6D) {
			directionX = 0D;
			directionY = kind == FALL ? 1D : 0D;
			directionZ = kind == FALL ? 0D : 1D;
		} else {
			// Continuing the example, (3, 0, 4) divided by 5 becomes (0.6, 0, 0.8).
			directionX /= length;
			directionY /= length;
			directionZ /= length;
		}
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(ParryFeedbackPayload payload, IPayloadContext context) {
		context.enqueueWork(() -> ParryFeedbackClient.handle(payload.playerId, payload.kind,
				payload.cooldownMs, payload.remainingCooldownMs, payload.impactX, payload.impactY,
				payload.impactZ, payload.directionX, payload.directionY, payload.directionZ,
				payload.weaponSparks));
	}
}
