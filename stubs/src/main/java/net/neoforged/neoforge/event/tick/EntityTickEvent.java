// Stand-in for NeoForge's EntityTickEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.tick;

public class EntityTickEvent {
    public static class Post<T, U> {
    }
    public static class Pre {
    }
}
