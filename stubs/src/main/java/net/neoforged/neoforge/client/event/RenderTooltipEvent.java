// Stand-in for NeoForge's RenderTooltipEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client.event;

public class RenderTooltipEvent {
    public static class Color {
    }
    public static class GatherComponents {
    }
}
