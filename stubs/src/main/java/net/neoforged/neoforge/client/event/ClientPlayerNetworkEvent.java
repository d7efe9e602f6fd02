// Stand-in for NeoForge's ClientPlayerNetworkEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client.event;

public class ClientPlayerNetworkEvent {
    public static class LoggingOut {
    }
}
