// Stand-in for Minecraft's Stats (not served by a registry): only what celestemod uses.
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public class Stats {
    public static final StatType<Item> ITEM_USED = new StatType<>("minecraft:used");
}
