/*
 * Tests a merchant's full flow: a right-click opens a dialogue, a dialogue button opens the shop,
 * and a direct-buy button takes coins and stock. The test spawns a merchant and a registered
 * buyer, sets the day time so the shop's stock is full, then picks the offer that runs out after
 * the fewest purchases. It checks a purchase one coin short, each purchase until the stock is
 * gone, and a purchase after that. The finally block restores the day time, closes the menu and
 * removes both entities.
 */
package com.melnomex.celestemod.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.TestHost;
import com.melnomex.celestemod.entity.ModEntities;
import com.melnomex.celestemod.entity.npc.MerchantEntity;
import com.melnomex.celestemod.mechanics.currency.CoinEconomy;
import com.melnomex.celestemod.screen.NpcDialogueMenu;
import com.melnomex.celestemod.screen.NpcShopMenu;
import com.melnomex.celestemod.screen.NpcShopOffer;
import com.melnomex.celestemod.screen.NpcShopOffers;

import java.util.UUID;

import host.Launcher;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;

/** J20: right-click a merchant, open the shop from the dialogue, buy with coins until the stock runs out. */
class MerchantShopTest {
    /**
     * Sums the item's count over every inventory slot, so items split across several stacks are
     * still counted.
     */
    private static int count(ServerPlayer player, Item item) {
        int total = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (player.getInventory().getItem(slot).is(item)) total += player.getInventory().getItem(slot).getCount();
        }
        return total;
    }

    @Test
    void merchantDialogueOpensTheShopAndPurchasesTakeCoinsAndStock() {
        Launcher game = TestHost.game();
        ServerLevel level = game.server.overworld();
        MerchantEntity merchant = ModEntities.MERCHANT.get().create(level);
        merchant.setPos(2300.5, 65, 300.5);
        level.addFreshEntity(merchant);
        ServerPlayer buyer = new ServerPlayer(game.server, level, UUID.randomUUID(), "Buyer");
        buyer.setPos(2302.5, 65, 300.5);
        // The buyer is registered like a real player, so interactOn can open menus for it.
        game.server.getPlayerList().placeNewPlayer(buyer);
        level.addNewPlayer(buyer);
        // The day time is saved because the test moves it far ahead and must restore it.
        long dayTime = level.getDayTime();
        try {
            // A refresh period later than any earlier run's, so the stock is full (the ledger is kept with the world).
            level.setDayTime(24_000L * NpcShopOffers.getConfig("merchant").refreshIntervalDays() * (System.currentTimeMillis() / 1000L));
            buyer.interactOn(merchant, InteractionHand.MAIN_HAND);
            NpcDialogueMenu dialogue = assertInstanceOf(NpcDialogueMenu.class, buyer.containerMenu);
            assertEquals("merchant", dialogue.shopId());
            // The dialogue must report the merchant shop and accept the open-shop button, which
            // swaps the open menu for the shop.
            assertTrue(dialogue.clickMenuButton(buyer, NpcDialogueMenu.BUTTON_OPEN_SHOP));
            NpcShopMenu shop = assertInstanceOf(NpcShopMenu.class, buyer.containerMenu);
            assertTrue(shop.offerCount() > 0);

            // The offer whose stock runs out first.
            int index = 0;
            for (int i = 1; i < shop.offerCount(); i++) {
                if (shop.availableStock(i) / shop.offerForIndex(i).orElseThrow().count()
                        < shop.availableStock(index) / shop.offerForIndex(index).orElseThrow().count()) index = i;
            }
            NpcShopOffer offer = shop.offerForIndex(index).orElseThrow();
            Item item = offer.item().get().asItem();
            // The number of purchases the chosen offer allows before its stock falls below one
            // purchase.
            int units = shop.availableStock(index) / offer.count();
            int button = NpcShopMenu.directBuyButtonForOffer(index);
            assertTrue(units > 0 && offer.buyPrice() > 0);

            // One coin below the price must refuse the purchase and change neither the items nor
            // the coins.
            CoinEconomy.replacePlayerCoins(buyer, offer.buyPrice() - 1);
            assertFalse(shop.clickMenuButton(buyer, button));
            assertEquals(0, count(buyer, item));
            assertEquals(offer.buyPrice() - 1, CoinEconomy.getPlayerCoinValue(buyer));

            // Coins for every purchase plus 7 left over; each purchase must take exactly the price
            // and add exactly count items.
            CoinEconomy.replacePlayerCoins(buyer, offer.buyPrice() * units + 7);
            for (int bought = 1; bought <= units; bought++) {
                assertTrue(shop.clickMenuButton(buyer, button));
                assertEquals(bought * offer.count(), count(buyer, item));
                assertEquals(offer.buyPrice() * (units - bought) + 7, CoinEconomy.getPlayerCoinValue(buyer));
            }
            // After the last purchase the stock is below one offer's count.
            assertTrue(shop.availableStock(index) < offer.count());
            CoinEconomy.replacePlayerCoins(buyer, offer.buyPrice() * 2);
            // Even with coins for two more, the emptied offer refuses, and the items and coins
            // stay as they were.
            assertFalse(shop.clickMenuButton(buyer, button));
            assertEquals(units * offer.count(), count(buyer, item));
            assertEquals(offer.buyPrice() * 2, CoinEconomy.getPlayerCoinValue(buyer));
        } finally {
            // The day time is restored and the buyer closed, removed from the player list and
            // discarded, along with the merchant.
            level.setDayTime(dayTime);
            buyer.closeContainer();
            game.server.getPlayerList().remove(buyer);
            buyer.discard();
            merchant.discard();
        }
    }
}
