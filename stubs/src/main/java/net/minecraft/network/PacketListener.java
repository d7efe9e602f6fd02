// Stand-in for Minecraft's PacketListener (not served by a registry): the side that handles a packet.
package net.minecraft.network;

public interface PacketListener {
}
