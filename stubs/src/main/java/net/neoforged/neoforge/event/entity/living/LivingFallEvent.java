// Stand-in for NeoForge's LivingFallEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity.living;

public class LivingFallEvent {
}
