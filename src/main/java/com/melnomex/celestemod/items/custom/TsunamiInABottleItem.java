package com.melnomex.celestemod.items.custom;

import net.minecraft.world.item.Item;

/** Tsunami in a Bottle: a Curios accessory that grants one extra jump in the air (TsunamiBottleEvents). */
public class TsunamiInABottleItem extends Item {
    public TsunamiInABottleItem(Properties properties) {
        super(properties);
    }
}
