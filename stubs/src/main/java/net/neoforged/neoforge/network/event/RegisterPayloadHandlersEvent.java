// Stand-in for NeoForge's RegisterPayloadHandlersEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.network.event;

public class RegisterPayloadHandlersEvent {
}
