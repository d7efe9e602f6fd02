// Stand-in for NeoForge's CriticalHitEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity.player;

public class CriticalHitEvent {
}
