/*
 * Snapshot of what the client needs to open an NPC dialogue or shop: shop id, NPC entity id, game
 * day, night flag and shop eligibility. The server builds it with forPlayer and writes it into the
 * open packet; the client rebuilds it with read, which must consume fields in exactly the order
 * write produces them.
 */
package com.melnomex.celestemod.screen;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Player;

public record NpcShopOpeningData(String shopId, int entityId, long gameDay, boolean night, NpcShopOffers.ShopContext eligibility) {
    /**
     * Without a session the defaults are shop id "arms_dealer" and entity id −1; the game day is
     * the day time divided by 24000, e.g. 50000 gives day 2, and negative times count as day 0.
     */
    public static NpcShopOpeningData forPlayer(final Player player, final NpcInteractionSession interactionSession) {
        return new NpcShopOpeningData(
                interactionSession == null ? "arms_dealer" : interactionSession.shopId(),
                interactionSession == null ? -1 : interactionSession.entityId(),
                Math.floorDiv(Math.max(0L, player.level().getDayTime()), 24_000L),
                player.level().isNight(),
                NpcShopOffers.contextFor(player)
        );
    }

    public void write(final RegistryFriendlyByteBuf buffer) {
        // Writing fails if the shop id is longer than 64 characters.
        buffer.writeUtf(this.shopId, 64);
        buffer.writeInt(this.entityId);
        buffer.writeLong(this.gameDay);
        buffer.writeBoolean(this.night);
        // The three eligibility flags are written as hardmode, blood moon, flare gun.
        buffer.writeBoolean(this.eligibility.hardmode());
        buffer.writeBoolean(this.eligibility.bloodMoon());
        buffer.writeBoolean(this.eligibility.hasFlareGun());
    }

    public static NpcShopOpeningData read(final RegistryFriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so fields are read in write order and the three
        // flags reach ShopContext in the order they were written.
        return new NpcShopOpeningData(
                buffer.readUtf(64),
                buffer.readInt(),
                buffer.readLong(),
                buffer.readBoolean(),
                new NpcShopOffers.ShopContext(buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean())
        );
    }
}
