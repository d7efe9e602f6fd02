// Stand-in for NeoForge's RenderLivingEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client.event;

public class RenderLivingEvent {
    public static class Post<T, U> {
    }
}
