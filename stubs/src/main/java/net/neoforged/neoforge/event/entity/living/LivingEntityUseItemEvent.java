// Stand-in for NeoForge's LivingEntityUseItemEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity.living;

public class LivingEntityUseItemEvent {
    public static class Start {
    }
}
