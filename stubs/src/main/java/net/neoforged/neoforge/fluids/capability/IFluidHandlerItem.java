// Stand-in for NeoForge's IFluidHandlerItem (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.fluids.capability;

public interface IFluidHandlerItem {
}
