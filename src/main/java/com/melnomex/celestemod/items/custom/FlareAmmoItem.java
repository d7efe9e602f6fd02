/*
 * A bullet item with one extra flag, blue, which is set at construction and read through isBlue.
 */
package com.melnomex.celestemod.items.custom;

import net.minecraft.world.item.Item;

public final class FlareAmmoItem extends BulletItem {
    private final boolean blue;

    public FlareAmmoItem(BulletStats stats, boolean blue, Item.Properties properties) {
        super(stats, properties);
        this.blue = blue;
    }

    public boolean isBlue() {
        return blue;
    }
}
