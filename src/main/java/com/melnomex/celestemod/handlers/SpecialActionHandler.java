/*
 * Sends a special-action press or release to the CelesteSpecialItem held by the player, checking
 * the main hand before the off hand. For continuous items, press records the hand under the
 * player's UUID in ACTIVE_HANDS. Each server tick then calls onSpecialTick for that hand until the
 * entry is removed. Removal happens on release, logout, death, the item leaving the hand, or the
 * item no longer being continuous.
 */
package com.melnomex.celestemod.handlers;

import com.melnomex.celestemod.items.custom.CelesteSpecialItem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "celestemod")
public final class SpecialActionHandler {
    /**
     * Maps a player's UUID to the hand whose continuous special is running; a plain HashMap shared
     * by every static method here.
     */
    private static final Map<UUID, InteractionHand> ACTIVE_HANDS = new HashMap<>();

    private SpecialActionHandler() {}

    public static void press(ServerPlayer player) {
        InteractionHand hand = findSpecialHand(player);
        if (hand == null) return;

        ItemStack stack = player.getItemInHand(hand);
        if (!(stack.getItem() instanceof CelesteSpecialItem item)) return;

        item.onSpecialPressed(player, hand);
        // Only continuous specials are tracked; pressing again overwrites the recorded hand.
        if (item.isContinuousSpecial()) ACTIVE_HANDS.put(player.getUUID(), hand);
    }

    public static void release(ServerPlayer player) {
        // Release prefers the hand recorded at press, so the same hand is released even if the
        // other hand now also holds a special item. For non-continuous items it falls back to
        // searching the hands again.
        InteractionHand hand = ACTIVE_HANDS.remove(player.getUUID());
        if (hand == null) {
            hand = findSpecialHand(player);
        }
        if (hand == null) return;

        ItemStack stack = player.getItemInHand(hand);
        // If the item in that hand is no longer a special item, no release callback is made.
        if (stack.getItem() instanceof CelesteSpecialItem item) {
            item.onSpecialReleased(player, hand);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        InteractionHand hand = ACTIVE_HANDS.get(player.getUUID());
        if (hand == null) return;

        ItemStack stack = player.getItemInHand(hand);
        // Tracking stops here without calling onSpecialReleased, so items should not rely on a
        // release after death or swapping.
        if (!player.isAlive() || !(stack.getItem() instanceof CelesteSpecialItem item) || !item.isContinuousSpecial()) {
            ACTIVE_HANDS.remove(player.getUUID());
            return;
        }

        item.onSpecialTick(player, hand);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops the entry so that state is not left behind for players who are offline.
        ACTIVE_HANDS.remove(event.getEntity().getUUID());
    }

    /**
     * The main hand takes precedence; null means neither hand holds a special item.
     */
    private static InteractionHand findSpecialHand(ServerPlayer player) {
        if (player.getMainHandItem().getItem() instanceof CelesteSpecialItem) return InteractionHand.MAIN_HAND;
        if (player.getOffhandItem().getItem() instanceof CelesteSpecialItem) return InteractionHand.OFF_HAND;
        return null;
    }
}
