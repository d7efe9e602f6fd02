// Stand-in for NeoForge's IPayloadContext (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.network.handling;

public class IPayloadContext {
}
