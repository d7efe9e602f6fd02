/*
 * Carries shot feedback as three floats: pitch recoil, yaw recoil and crosshair bloom. On the
 * receiving side, the handler turns the local player's view and passes the bloom to
 * FirearmFeedbackState. encode and decode write and read the floats in the same order.
 */
package com.melnomex.celestemod.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record FirearmFeedbackPayload(float recoilPitch, float recoilYaw,
        float crosshairBloom) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<FirearmFeedbackPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(
                    "celestemod", "firearm_feedback"));

    public static final StreamCodec<RegistryFriendlyByteBuf,
            FirearmFeedbackPayload> CODEC =
                    StreamCodec.of(FirearmFeedbackPayload::encode,
                            FirearmFeedbackPayload::decode);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(FirearmFeedbackPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            // A negative x rotation looks up, so subtracting the pitch recoil raises the view. The
            // result is clamped to the range -90 to 90. For example, 10 minus 3 gives 7, while -89
            // minus 3 gives -92, which is clamped to -90.
            player.setXRot(Mth.clamp(player.getXRot() - payload.recoilPitch(),
                    -90.0F, 90.0F));
            // Yaw recoil is added with no clamp.
            player.setYRot(player.getYRot() + payload.recoilYaw());
            FirearmFeedbackState.onShot(payload.crosshairBloom());
        });
    }

    private static void encode(RegistryFriendlyByteBuf buf,
                               FirearmFeedbackPayload payload) {
        buf.writeFloat(payload.recoilPitch());
        buf.writeFloat(payload.recoilYaw());
        buf.writeFloat(payload.crosshairBloom());
    }

    private static FirearmFeedbackPayload decode(RegistryFriendlyByteBuf buf) {
        // The floats are read in the order they were written: pitch, yaw, bloom.
        return new FirearmFeedbackPayload(buf.readFloat(), buf.readFloat(),
                buf.readFloat());
    }
}
