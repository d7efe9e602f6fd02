// Stand-in for Minecraft's ItemSupplier (not served by a registry): only what celestemod uses.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

public interface ItemSupplier {
    ItemStack getItem();
}
