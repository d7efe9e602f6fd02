// Stand-in for NeoForge's ItemTooltipEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.entity.player;

public class ItemTooltipEvent {
}
