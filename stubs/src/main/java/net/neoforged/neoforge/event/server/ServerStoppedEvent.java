// Stand-in for NeoForge's ServerStoppedEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.server;

public class ServerStoppedEvent {
}
