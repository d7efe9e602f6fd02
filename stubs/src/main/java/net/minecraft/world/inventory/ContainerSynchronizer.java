// Stand-in for Minecraft's ContainerSynchronizer (not served by a registry): only what the host uses, told a server menu's slots and carried stack.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public interface ContainerSynchronizer {
    void sendContents(AbstractContainerMenu menu, NonNullList<ItemStack> items, ItemStack carried);
}
