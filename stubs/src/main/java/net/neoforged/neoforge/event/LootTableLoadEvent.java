// Stand-in for NeoForge's LootTableLoadEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event;

public class LootTableLoadEvent {
}
