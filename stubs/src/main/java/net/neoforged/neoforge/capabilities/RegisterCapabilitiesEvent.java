// Stand-in for NeoForge's RegisterCapabilitiesEvent (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.capabilities;

public class RegisterCapabilitiesEvent {
}
