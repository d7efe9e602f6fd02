// Stand-in for NeoForge's InputEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client.event;

public class InputEvent {
    public static class InteractionKeyMappingTriggered {
    }
}
