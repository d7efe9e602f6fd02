// Stand-in for NeoForge's ClientTickEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client.event;

public class ClientTickEvent {
    public static class Post<T, U> {
    }
}
