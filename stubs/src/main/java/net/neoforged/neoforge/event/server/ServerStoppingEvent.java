// Stand-in for NeoForge's ServerStoppingEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.event.server;

public class ServerStoppingEvent {
}
