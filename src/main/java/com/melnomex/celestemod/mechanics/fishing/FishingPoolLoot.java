package com.melnomex.celestemod.mechanics.fishing;

import net.minecraft.world.item.Item;

/** One weighted item of a fishing pool; a catch gives one of it. */
public class FishingPoolLoot {
    private final Item item;
    private final int weight;

    public FishingPoolLoot(Item item, int weight) {
        this.item = item;
        this.weight = weight;
    }

    public Item getItem() {
        return item;
    }

    public int getWeight() {
        return weight;
    }
}
