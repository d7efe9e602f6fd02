// Stand-in for NeoForge's ItemEntityPickupEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity.player;

public class ItemEntityPickupEvent {
    public static class Post<T, U> {
    }
    public static class Pre {
    }
}
