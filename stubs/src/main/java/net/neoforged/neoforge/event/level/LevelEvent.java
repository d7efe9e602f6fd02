// Stand-in for NeoForge's LevelEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.level;

public class LevelEvent {
    public static class Unload {
    }
}
