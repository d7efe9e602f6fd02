// Stand-in for NeoForge's LivingHealEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity.living;

public class LivingHealEvent {
}
