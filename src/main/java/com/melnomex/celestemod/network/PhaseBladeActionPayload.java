/*
 * Tells the server which hand to use for a phase blade action, encoded as one boolean where true
 * means the off hand. On the thread enqueueWork schedules, the handler resolves the hand and reads
 * the item held there at that moment. It calls PhaseBladeItem.activate only if that item is one.
 */
package com.melnomex.celestemod.network;

import com.melnomex.celestemod.items.custom.PhaseBladeItem;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record PhaseBladeActionPayload(boolean offHand) implements CustomPacketPayload {

    public static final Type<PhaseBladeActionPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("celestemod", "phase_blade_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, PhaseBladeActionPayload> CODEC = StreamCodec.of(
        (buffer, payload) -> buffer.writeBoolean(payload.offHand()),
        buffer -> new PhaseBladeActionPayload(buffer.readBoolean()));

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PhaseBladeActionPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // Only server players are handled; any other context player makes the task return with
            // no effect.
            if (!(context.player() instanceof ServerPlayer player)) return;

            InteractionHand hand = payload.offHand() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
            Item heldItem = player.getItemInHand(hand).getItem();
            // If the player switched items before the queued task ran, this check fails and
            // nothing is activated.
            if (heldItem instanceof PhaseBladeItem phaseBlade) {
                phaseBlade.activate(player, hand);
            }
        });
    }
}
