// Stand-in for NeoForge's ViewportEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client.event;

public class ViewportEvent {
    public static class ComputeFogColor {
    }
    public static class RenderFog {
    }
}
