// Stand-in for NeoForge's BlockEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.level;

public class BlockEvent {
    public static class BreakEvent {
    }
}
