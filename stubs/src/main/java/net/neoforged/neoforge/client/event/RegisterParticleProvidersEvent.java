// Stand-in for NeoForge's RegisterParticleProvidersEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.client.event;

public class RegisterParticleProvidersEvent {
}
