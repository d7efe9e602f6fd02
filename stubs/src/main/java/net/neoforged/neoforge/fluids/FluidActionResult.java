// Stand-in for NeoForge's FluidActionResult (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.fluids;

public class FluidActionResult {
}
