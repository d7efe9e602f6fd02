// Stand-in for NeoForge's BlockDropsEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.level;

public class BlockDropsEvent {
}
