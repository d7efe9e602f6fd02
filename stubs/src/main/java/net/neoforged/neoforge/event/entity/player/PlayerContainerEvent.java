// Stand-in for NeoForge's PlayerContainerEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity.player;

public class PlayerContainerEvent {
    public static class Close {
    }
    public static class Open {
    }
}
