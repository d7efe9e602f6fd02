// Stand-in for NeoForge's RecipesUpdatedEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client.event;

public class RecipesUpdatedEvent {
}
