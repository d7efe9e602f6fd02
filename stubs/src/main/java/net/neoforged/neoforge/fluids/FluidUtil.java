// Stand-in for NeoForge's FluidUtil (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.fluids;

public class FluidUtil {
}
