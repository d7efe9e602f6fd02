// Stand-in for NeoForge's UseItemOnBlockEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity.player;

public class UseItemOnBlockEvent {
}
