package com.melnomex.celestemod.items.custom;

import net.minecraft.world.item.Item;

/** A fallen star: a crafting material that FallingStarEvents spawns at night and clears by day. */
public class FallingStarItem extends Item {
    public FallingStarItem(Properties properties) {
        super(properties);
    }
}
