// Stand-in for NeoForge's ChunkEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.level;

public class ChunkEvent {
    public static class Load {
    }
    public static class Unload {
    }
}
