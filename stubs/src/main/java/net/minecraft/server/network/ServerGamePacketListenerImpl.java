// Stand-in for Minecraft's ServerGamePacketListenerImpl (not served by a registry): only what celestemod uses.
package net.minecraft.server.network;

public class ServerGamePacketListenerImpl {
}
