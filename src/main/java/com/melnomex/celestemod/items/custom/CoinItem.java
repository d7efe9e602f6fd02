/*
 * An item whose maximum stack size is set per instance through the constructor, and the same value
 * is returned for every stack.
 */
package com.melnomex.celestemod.items.custom;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class CoinItem extends Item {
    private final int maxStackSize;

    public CoinItem(Properties properties, int maxStackSize) {
        super(properties);
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize(ItemStack stack) {
        return this.maxStackSize;
    }
}
