// Stand-in for NeoForge's AttackEntityEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity.player;

public class AttackEntityEvent {
}
