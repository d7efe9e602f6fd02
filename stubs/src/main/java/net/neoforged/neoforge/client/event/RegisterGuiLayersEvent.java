// Stand-in for NeoForge's RegisterGuiLayersEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client.event;

public class RegisterGuiLayersEvent {
}
