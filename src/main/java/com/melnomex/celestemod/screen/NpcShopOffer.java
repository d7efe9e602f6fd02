/*
 * Describes one shop listing: item and count, current and base buy and sell prices, and current
 * and previous price change percentages.
 */
package com.melnomex.celestemod.screen;

import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public record NpcShopOffer(Supplier<? extends ItemLike> item, int count, long buyPrice, long sellPrice, long baseBuyPrice, long baseSellPrice, int priceChangePercent, int previousPriceChangePercent) {
    public ItemStack resultStack() {
        // Builds a new stack on each call, resolving the supplier at that moment.
        return new ItemStack(this.item.get(), this.count);
    }
}
