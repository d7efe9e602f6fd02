// Stand-in for NeoForge's ArrowLooseEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity.player;

public class ArrowLooseEvent {
}
