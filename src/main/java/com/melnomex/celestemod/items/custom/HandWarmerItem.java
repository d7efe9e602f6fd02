package com.melnomex.celestemod.items.custom;

import net.minecraft.world.item.Item;

/** The hand warmer: a Curios accessory that keeps the wearer safe from cold water (ColdWaterEvents). */
public class HandWarmerItem extends Item {
    public HandWarmerItem(Properties properties) {
        super(properties);
    }
}
