// Stand-in for NeoForge's ServerTickEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.tick;

public class ServerTickEvent {
    public static class Post<T, U> {
    }
}
