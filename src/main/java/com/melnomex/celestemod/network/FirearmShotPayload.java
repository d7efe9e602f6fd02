/*
 * Carries one firearm discharge from server to client so the client can play its effects. It holds
 * the shooter's entity id, dimension, hand, weapon id, muzzle position, aim direction, power,
 * smoke count and a seed. The codec writes the fields with encode and reads them back with decode
 * in the same order. handle defers to the client's main thread, where isValid screens the values
 * before FirearmShotEffects.onShot sees them.
 */
package com.melnomex.celestemod.network;

import com.melnomex.celestemod.client.events.FirearmShotEffects;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record FirearmShotPayload(int shooterId, ResourceLocation dimension, InteractionHand hand,
		ResourceLocation weapon, Vec3 muzzle, Vec3 direction, float power, int smokeCount,
		long seed) implements CustomPacketPayload {
	public static final CustomPacketPayload.Type<FirearmShotPayload> TYPE = new CustomPacketPayload.Type<>(
			ResourceLocation.fromNamespaceAndPath("celestemod", "firearm_shot"));
	public static final StreamCodec<RegistryFriendlyByteBuf, FirearmShotPayload> CODEC = StreamCodec.of(
			FirearmShotPayload::encode, FirearmShotPayload::decode);

	// Rejects malformed or out-of-range shots before any effects are spawned.
	public boolean isValid() {
		// The three muzzle coordinates and the squared direction length are summed, so one
		// isFinite call catches a NaN or infinity in any of them. A direction of (0, 0, 1) has
		// squared length 1 and passes, while (0, 0, 2) gives 4 and fails the strict upper bound.
		return shooterId >= 0 && dimension != null && hand != null && weapon != null &&
				muzzle != null && direction != null &&
				Double.isFinite(muzzle.x + muzzle.y + muzzle.z + direction.lengthSqr()) &&
				direction.lengthSqr() > 1.0E-8D && direction.lengthSqr() < 4D &&
				Float.isFinite(power) && power >= 0.5F && power <= 2.5F &&
				smokeCount >= 0 && smokeCount <= 4;
	}

	@Override
	public Type<FirearmShotPayload> type() {
		return TYPE;
	}

	public static void handle(FirearmShotPayload payload, IPayloadContext context) {
		context.enqueueWork(() -> {
			// Shots that fail isValid are dropped silently, and the check runs inside the queued
			// work.
			if (payload.isValid()) FirearmShotEffects.onShot(payload);
		});
	}

	/**
	 * The buffer carries no field tags, so this write order must match decode's argument order
	 * exactly.
	 */
	private static void encode(RegistryFriendlyByteBuf buffer, FirearmShotPayload shot) {
		buffer.writeVarInt(shot.shooterId);
		buffer.writeResourceLocation(shot.dimension);
		buffer.writeEnum(shot.hand);
		buffer.writeResourceLocation(shot.weapon);
		buffer.writeDouble(shot.muzzle.x);
		buffer.writeDouble(shot.muzzle.y);
		buffer.writeDouble(shot.muzzle.z);
		buffer.writeDouble(shot.direction.x);
		buffer.writeDouble(shot.direction.y);
		buffer.writeDouble(shot.direction.z);
		buffer.writeFloat(shot.power);
		buffer.writeVarInt(shot.smokeCount);
		buffer.writeLong(shot.seed);
	}

	private static FirearmShotPayload decode(RegistryFriendlyByteBuf buffer) {
		return new FirearmShotPayload(buffer.readVarInt(), buffer.readResourceLocation(),
				buffer.readEnum(InteractionHand.class), buffer.readResourceLocation(),
				new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
				new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
				buffer.readFloat(), buffer.readVarInt(), buffer.readLong());
	}
}
