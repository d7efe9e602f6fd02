// Stand-in for NeoForge's PacketDistributor (not served by a registry): only what celestemod uses.
package net.neoforged.neoforge.network;

public class PacketDistributor {
}
