// Stand-in for NeoForge's FluidStack (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.fluids;

public class FluidStack {
}
