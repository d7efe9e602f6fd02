// Stand-in for NeoForge's LivingDropsEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity.living;

public class LivingDropsEvent {
}
