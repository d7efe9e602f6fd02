package com.melnomex.celestemod.items.custom;

import net.minecraft.world.item.Item;

/** Illegal gun parts: a crafting material. */
public class IllegalGunPartsItem extends Item {
    public IllegalGunPartsItem(Properties properties) {
        super(properties);
    }
}
