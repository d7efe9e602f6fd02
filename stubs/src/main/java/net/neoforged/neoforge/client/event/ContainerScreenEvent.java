// Stand-in for NeoForge's ContainerScreenEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client.event;

public class ContainerScreenEvent {
    public static class Render {
        public static class Background {
        }
    }
}
