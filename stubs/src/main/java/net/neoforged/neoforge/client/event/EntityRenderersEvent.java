// Stand-in for NeoForge's EntityRenderersEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client.event;

public class EntityRenderersEvent {
    public static class RegisterRenderers {
    }
}
