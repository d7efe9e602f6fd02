// Stand-in for NeoForge's RenderFrameEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client.event;

public class RenderFrameEvent {
    public static class Pre {
    }
}
