// Stand-in for NeoForge's RegisterMenuScreensEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client.event;

public class RegisterMenuScreensEvent {
}
