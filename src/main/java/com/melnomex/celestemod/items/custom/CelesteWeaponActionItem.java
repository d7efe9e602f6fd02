/*
 * A callback run on the server when a player triggers an item's weapon action.
 */
package com.melnomex.celestemod.items.custom;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

public interface CelesteWeaponActionItem {
    void onWeaponAction(ServerPlayer player, InteractionHand hand);
}
