// Stand-in for NeoForge's PlayerTickEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.tick;

public class PlayerTickEvent {
    public static class Post<T, U> {
    }
    public static class Pre {
    }
}
