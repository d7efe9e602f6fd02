// Stand-in for NeoForge's RenderLevelStageEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client.event;

public class RenderLevelStageEvent {
    public static class Stage {
    }
}
