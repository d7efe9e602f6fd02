/*
 * Forwards a weapon-action press to the CelesteWeaponActionItem in the main hand, or else in the
 * off hand. Nothing happens when neither hand holds one, and no state is kept between presses.
 */
package com.melnomex.celestemod.handlers;

import com.melnomex.celestemod.items.custom.CelesteWeaponActionItem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public final class WeaponActionHandler {
    private WeaponActionHandler() {}

    public static void press(ServerPlayer player) {
        InteractionHand hand = findWeaponActionHand(player);
        if (hand == null) return;

        ItemStack stack = player.getItemInHand(hand);
        if (!(stack.getItem() instanceof CelesteWeaponActionItem item)) return;

        item.onWeaponAction(player, hand);
    }

    /**
     * The main hand is checked first; null means neither hand qualifies.
     */
    private static InteractionHand findWeaponActionHand(ServerPlayer player) {
        if (player.getMainHandItem().getItem() instanceof CelesteWeaponActionItem) return InteractionHand.MAIN_HAND;
        if (player.getOffhandItem().getItem() instanceof CelesteWeaponActionItem) return InteractionHand.OFF_HAND;
        return null;
    }
}
