// Stand-in for NeoForge's LevelTickEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.tick;

public class LevelTickEvent {
    public static class Post<T, U> {
    }
}
