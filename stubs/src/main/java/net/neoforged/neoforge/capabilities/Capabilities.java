// Stand-in for NeoForge's Capabilities (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.capabilities;

public class Capabilities {
    public static class FluidHandler {
    }
}
