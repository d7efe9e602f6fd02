// Stand-in for NeoForge's LivingKnockBackEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity.living;

public class LivingKnockBackEvent {
}
