// Stand-in for FML's ModConfigEvent (not served by a registry): only what celestemod uses.
package net.neoforged.fml.event.config;

public class ModConfigEvent {
    public static class Loading {
    }
    public static class Reloading {
    }
}
