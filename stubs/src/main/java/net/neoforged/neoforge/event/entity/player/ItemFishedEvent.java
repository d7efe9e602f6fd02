// Stand-in for NeoForge's ItemFishedEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity.player;

public class ItemFishedEvent {
}
