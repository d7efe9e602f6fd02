// Stand-in for NeoForge's RegisterColorHandlersEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client.event;

public class RegisterColorHandlersEvent {
    public static class Item {
    }
}
