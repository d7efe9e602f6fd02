/*
 * Hooks for items with a special key: a required press handler, plus release and per-tick hooks
 * and a continuous flag that default to doing nothing or false.
 */
package com.melnomex.celestemod.items.custom;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

public interface CelesteSpecialItem {
    void onSpecialPressed(ServerPlayer player, InteractionHand hand);

    default void onSpecialReleased(ServerPlayer player, InteractionHand hand) {
    }

    default void onSpecialTick(ServerPlayer player, InteractionHand hand) {
    }

    default boolean isContinuousSpecial() {
        return false;
    }
}
