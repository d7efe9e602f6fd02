// Stand-in for Minecraft's ItemLike (not served by a registry): only what celestemod uses.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
