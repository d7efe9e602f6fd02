/*
 * Describes one projectile impact at a point in a dimension: a kind code, a position, two int
 * colours, a critical flag and a seed. The codec writes the fields in component order and reads
 * them back the same way. Handling passes the decoded payload to ProjectileImpactClient.receive
 * via enqueueWork.
 */
package com.melnomex.celestemod.network;

import com.melnomex.celestemod.client.ProjectileImpactClient;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ProjectileImpactPayload(
    ResourceLocation dimension,
    byte kind,
    double x,
    double y,
    double z,
    int trailColor,
    int coreColor,
    boolean critical,
    long seed) implements CustomPacketPayload {

    /**
     * Kind codes run from 0 to 3 with no gaps, and isValid depends on that contiguous range, so a
     * new kind must extend it past GEM_ROBE.
     */
    public static final byte GEM = 0;
    public static final byte BULLET_ENTITY = 1;
    public static final byte BULLET_BLOCK = 2;
    public static final byte GEM_ROBE = 3;
    public static final Type<ProjectileImpactPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("celestemod", "projectile_impact"));

    /**
     * After the dimension id, the fixed-size fields add up to 42 bytes: one byte, three doubles,
     * two ints, a boolean and a long.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ProjectileImpactPayload> CODEC = StreamCodec.of(
        (buffer, payload) -> {
            buffer.writeResourceLocation(payload.dimension);
            buffer.writeByte(payload.kind);
            buffer.writeDouble(payload.x);
            buffer.writeDouble(payload.y);
            buffer.writeDouble(payload.z);
            buffer.writeInt(payload.trailColor);
            buffer.writeInt(payload.coreColor);
            buffer.writeBoolean(payload.critical);
            buffer.writeLong(payload.seed);
        },
        buffer -> new ProjectileImpactPayload(
            buffer.readResourceLocation(),
            buffer.readByte(),
            buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
            buffer.readInt(), buffer.readInt(),
            buffer.readBoolean(),
            buffer.readLong()));

    public boolean isValid() {
        // Decoding accepts any byte and any double, so the range check happens here; for example,
        // kind 4, or an x of NaN or infinity, gives false.
        return kind >= GEM && kind <= GEM_ROBE
            && Double.isFinite(x)
            && Double.isFinite(y)
            && Double.isFinite(z);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ProjectileImpactPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ProjectileImpactClient.receive(payload));
    }
}
