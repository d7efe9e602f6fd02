/*
 * Gives CelesteSpecialInventory the player's special container through a Player cast.
 */
package com.melnomex.celestemod.mechanics.inventory;

import net.minecraft.world.Container;

public interface CelesteSpecialInventoryAccess {
	Container celestemod$getSpecialInventory();
}
