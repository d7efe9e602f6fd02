// Stand-in for NeoForge's LivingGetProjectileEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity.living;

public class LivingGetProjectileEvent {
}
