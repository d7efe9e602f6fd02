// Stand-in for NeoForge's IFluidHandlerItem (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.fluids.capability;

import net.minecraft.world.item.ItemStack;

public interface IFluidHandlerItem extends IFluidHandler {
    ItemStack getContainer();
}
