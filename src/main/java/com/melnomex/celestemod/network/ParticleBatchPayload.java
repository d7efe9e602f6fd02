/*
 * Bundles up to 64 particle emissions for one dimension into a single payload. The codec writes
 * the dimension id, a VarInt count, then each Emission's fields in a fixed order, and the decoder
 * reads them back in that order. The compact constructor enforces the cap and freezes the list,
 * whichever path builds the record. Handling passes the payload to ParticleBatchClient.receive
 * inside enqueueWork.
 */
package com.melnomex.celestemod.network;

import com.melnomex.celestemod.client.ParticleBatchClient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ParticleBatchPayload(ResourceLocation dimension, List<Emission> emissions) implements CustomPacketPayload {

    public static final int MAX_EMISSIONS = 64;
    public static final Type<ParticleBatchPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("celestemod", "particle_batch"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ParticleBatchPayload> CODEC = StreamCodec.of(
        (buffer, payload) -> {
            buffer.writeResourceLocation(payload.dimension);
            buffer.writeVarInt(payload.emissions.size());
            for (Emission emission : payload.emissions) {
                ParticleTypes.STREAM_CODEC.encode(buffer, emission.particle());
                buffer.writeDouble(emission.x());
                buffer.writeDouble(emission.y());
                buffer.writeDouble(emission.z());
                // Each emission takes the particle's own encoding, seven doubles and one long (64
                // bytes), plus the count VarInt; for example, a count of 5 gives 65 bytes.
                buffer.writeVarInt(emission.count());
                buffer.writeDouble(emission.dx());
                buffer.writeDouble(emission.dy());
                buffer.writeDouble(emission.dz());
                buffer.writeDouble(emission.speed());
                buffer.writeLong(emission.seed());
            }
        },
        buffer -> {
            ResourceLocation dimension = buffer.readResourceLocation();
            int size = buffer.readVarInt();
            // The count is checked before the ArrayList is sized, so a negative or oversized count
            // read from the stream fails here rather than being used for the allocation.
            if (size < 0 || size > MAX_EMISSIONS) {
                throw new IllegalArgumentException("Invalid particle batch size");
            }
            List<Emission> emissions = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                // Java evaluates these arguments left to right, so the reads follow the write
                // order above and land in x, y, z, count, dx, dy, dz, speed and seed.
                emissions.add(new Emission(
                    ParticleTypes.STREAM_CODEC.decode(buffer),
                    buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                    buffer.readVarInt(),
                    buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                    buffer.readLong()));
            }
            return new ParticleBatchPayload(dimension, emissions);
        });

    public ParticleBatchPayload {
        if (emissions.size() > MAX_EMISSIONS) {
            throw new IllegalArgumentException("Particle batch too large");
        }
        // List.copyOf gives an unmodifiable list, so later changes to the caller's list do not
        // reach the record; it throws on null elements.
        emissions = List.copyOf(emissions);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ParticleBatchPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ParticleBatchClient.receive(payload));
    }

    public record Emission(
        ParticleOptions particle,
        double x, double y, double z,
        int count,
        double dx, double dy, double dz,
        double speed,
        long seed) {
    }
}
