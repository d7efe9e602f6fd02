/*
 * Syncs the world's progression stage and the game time at which it last changed. current reads
 * both values from WorldProgressionData for a ServerLevel. The codec sends the stage as its id
 * string, followed by the time as a long. handle maps the id back through Stage.byId and passes
 * it, with the time, to ClientWorldProgression.update inside enqueueWork.
 */
package com.melnomex.celestemod.network;

import com.melnomex.celestemod.mechanics.mobs.WorldProgressionData;
import com.melnomex.celestemod.mechanics.progression.ClientWorldProgression;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record WorldProgressionSyncPayload(String stageId, long changedAtGameTime)
        implements CustomPacketPayload {

    public static final Type<WorldProgressionSyncPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("celestemod", "world_progression_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, WorldProgressionSyncPayload> CODEC =
            StreamCodec.of(WorldProgressionSyncPayload::encode, WorldProgressionSyncPayload::decode);

    /**
     * Builds the payload from two lookups on the same level: the stage comes from getStage and is
     * sent as its id, and the change time comes from the object that get returns.
     */
    public static WorldProgressionSyncPayload current(ServerLevel level) {
        WorldProgressionData data = WorldProgressionData.get(level);
        return new WorldProgressionSyncPayload(
                WorldProgressionData.getStage(level).id(),
                data.changedAtGameTime());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(WorldProgressionSyncPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> ClientWorldProgression.update(
                WorldProgressionData.Stage.byId(payload.stageId()),
                payload.changedAtGameTime()));
    }

    /**
     * The field order here must match decode: the UTF string first, then the long.
     */
    private static void encode(RegistryFriendlyByteBuf buffer, WorldProgressionSyncPayload payload) {
        buffer.writeUtf(payload.stageId());
        buffer.writeLong(payload.changedAtGameTime());
    }

    private static WorldProgressionSyncPayload decode(RegistryFriendlyByteBuf buffer) {
        return new WorldProgressionSyncPayload(buffer.readUtf(), buffer.readLong());
    }
}
