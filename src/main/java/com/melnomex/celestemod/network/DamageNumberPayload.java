/*
 * Carries one floating damage number from the server to the client. CODEC writes and reads the
 * record's fields in a fixed order. On receipt, handle passes the payload to
 * DamageNumbersClient.receive on the client's main thread. isValid checks the style range and that
 * the numbers are finite, and handle does not call it itself.
 */
package com.melnomex.celestemod.network;

import com.melnomex.celestemod.client.damage.DamageNumbersClient;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server → client floating damage number at a point in one dimension. style is 0 for a normal
 * hit, 1 for a critical hit and 2 for an immune hit.
 */
public record DamageNumberPayload(ResourceLocation dimension, double x, double y, double z, double damage, byte style)
        implements CustomPacketPayload {
    /**
     * Channel id celestemod:damage_number. Payloads are matched to this record by this id.
     */
    public static final Type<DamageNumberPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("celestemod", "damage_number"));

    /**
     * Wire order is dimension, x, y, z, damage, style, and the reader consumes values in the same
     * order. A field added to one lambda must be added at the same position in the other, or every
     * later value is read misaligned.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DamageNumberPayload> CODEC = StreamCodec.of(
            (buffer, payload) -> {
                buffer.writeResourceLocation(payload.dimension);
                buffer.writeDouble(payload.x);
                buffer.writeDouble(payload.y);
                buffer.writeDouble(payload.z);
                buffer.writeDouble(payload.damage);
                buffer.writeByte(payload.style);
            },
            buffer -> new DamageNumberPayload(buffer.readResourceLocation(),
                    buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                    buffer.readDouble(), buffer.readByte()));

    /** Rejects styles outside 0–2 and non-finite coordinates or damage. */
    public boolean isValid() {
        // Double.isFinite rejects both NaN and the infinities. For example, a damage of 1.0/0.0
        // fails even with a valid style.
        return style >= 0 && style <= 2
                && Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z)
                && Double.isFinite(damage);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(DamageNumberPayload payload, IPayloadContext context) {
        // Payload handlers may run off the main thread. enqueueWork defers receive to the main
        // thread so it can touch client state.
        context.enqueueWork(() -> DamageNumbersClient.receive(payload));
    }
}
