/*
 * Ties one player's interaction to one shopkeeper NPC in a server level, holding both by UUID so
 * each check looks them up again. isValid decides whether menus built on the session may stay
 * open. shopId and entityId supply the values copied into the data sent to the client.
 */
package com.melnomex.celestemod.screen;

import com.melnomex.celestemod.entity.npc.ShopkeeperNpc;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public record NpcInteractionSession(ServerLevel level, UUID customerId, UUID merchantId) {
    public static final double MAX_DISTANCE_SQUARED = 64.0D;

    /**
     * Fails for a different level or player, or a dead, spectating or disconnected player;
     * otherwise the merchant must be present, a shopkeeper, alive, not removed and within 8
     * blocks: 6 blocks away gives 36 and passes, 9 gives 81 and fails.
     */
    public boolean isValid(final Player player) {
        if (player.level() != this.level
                || !this.customerId.equals(player.getUUID())
                || !player.isAlive()
                || player.isSpectator()
                || (player instanceof ServerPlayer serverPlayer && serverPlayer.hasDisconnected())) {
            return false;
        }
        Entity entity = this.level.getEntity(this.merchantId);
        return entity instanceof LivingEntity merchant
                && merchant instanceof ShopkeeperNpc
                && merchant.level() == this.level
                && merchant.isAlive()
                && !merchant.isRemoved()
                && player.distanceToSqr(merchant) <= MAX_DISTANCE_SQUARED;
    }

    public String shopId() {
        Entity entity = this.level.getEntity(this.merchantId);
        // Falls back to "arms_dealer" when the merchant is not found or has no shop id.
        return entity instanceof ShopkeeperNpc merchant && merchant.shopId() != null ? merchant.shopId() : "arms_dealer";
    }

    public int entityId() {
        Entity entity = this.level.getEntity(this.merchantId);
        // The numeric id is what the client uses to find the entity; −1 marks a merchant that was
        // not found.
        return entity == null ? -1 : entity.getId();
    }
}
