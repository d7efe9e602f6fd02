// Stand-in for NeoForge's RenderGuiEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client.event;

public class RenderGuiEvent {
    public static class Post<T, U> {
    }
    public static class Pre {
    }
}
